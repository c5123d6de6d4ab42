package com.example.freeproject.fragment.create;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class ReportFragment extends BaseFragment {
	public static String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";
	public static String BUNDLE_KEY_NAME = "BUNDLE_KEY_NAME";
	public static String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
