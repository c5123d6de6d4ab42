package com.example.freeproject.fragment.create;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class CreateFragment extends BaseFragment {
	public static String BUNDLEKEY_TAKE_SELECT = "BUNDLEKEY_TAKE_SELECT";
	public static String BUNDLEKEY_TAKE = "BUNDLEKEY_TAKE";
	public static String BUNDLEKEY_SELECT = "BUNDLEKEY_SELECT";
	public static String BUNDLEKEY_Type = "BUNDLEKEY_Type";

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
