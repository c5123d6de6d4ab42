package com.example.freeproject.fragment.my;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class FriendListFragment extends BaseFragment {
	static String BUNDELKEYKEY = "BUNDELKEYKEY";
	static String BUNDELKEYFOLLOW = "BUNDELKEYFOLLOW";
	static String BUNDELKEYFANS = "BUNDELKEYFANS";

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
