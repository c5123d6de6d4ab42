package com.example.freeproject.fragment.home;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class ShareORFrament extends BaseFragment {
	public void setWebUrl(String url) {
	}

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
