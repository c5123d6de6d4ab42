package com.example.freeproject.fragment.my;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class EditProductionFragment extends BaseFragment {
	public static String BUNDLEKEY_PRO_ID = "BUNDLEKEY_PRO_ID";

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
