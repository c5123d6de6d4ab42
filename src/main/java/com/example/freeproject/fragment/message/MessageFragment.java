package com.example.freeproject.fragment.message;

import com.example.freeproject.fragment.BaseFragment;

// SKELETON: finished by its issue.
public class MessageFragment extends BaseFragment {

	@Override
	public void setNavigation() {
	}

	@Override
	public void reLoadView() {
	}
}
