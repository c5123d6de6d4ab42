package com.example.freeproject.fragment.my;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class CompanyFragment extends BaseFragment {
	public static String BUNDLEKEY_COMPANYID = "BUNDLEKEY_COMPANYID";

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
