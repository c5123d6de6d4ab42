package com.example.freeproject.fragment.home;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class LikeHomeFragemt extends BaseFragment {
	public static String BUNDLEIDKEYTITLE = "BUNDLEIDKEYTITLE";
	public static String BUNDLEIDKEYDATA = "BUNDLEIDKEYDATA";
	public static String personData = "personData";
	public static String categoryData = "categoryData";
	public static String searchData = "searchData";
	public static String BUNDLEIDKEYDATA_PERSON_TYPE = "BUNDLEIDKEYDATA_PERSON_TYPE";
	public static String BUNDLEIDKEYDATA_PERSON_IMAGE = "BUNDLEIDKEYDATA_PERSON_IMAGE";
	public static String BUNDLEIDKEYDATA_PERSON_COUNT = "BUNDLEIDKEYDATA_PERSON_COUNT";
	public static String BUNDLEIDKEYDATA_PERSON_ID = "BUNDLEIDKEYDATA_PERSON_ID";
	public static String BUNDLEIDKEYDATA_CATEGORY_ID = "BUNDLEIDKEYDATA_CATEGORY_ID";
	public static String BUNDLEIDKEYTYPE = "BUNDLEIDKEYTYPE";
	public static String BUNDLEIDKEYID = "BUNDLEIDKEYID";

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
