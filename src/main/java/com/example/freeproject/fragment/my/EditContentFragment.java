package com.example.freeproject.fragment.my;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class EditContentFragment extends BaseFragment {

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
