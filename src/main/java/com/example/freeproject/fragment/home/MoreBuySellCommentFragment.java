package com.example.freeproject.fragment.home;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class MoreBuySellCommentFragment extends BaseFragment {

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
