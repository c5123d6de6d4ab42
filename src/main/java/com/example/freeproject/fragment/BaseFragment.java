/*
 * Lets each hosted screen reach its NavigationController, MainActivity and FreeApplication by
 * casting, and set the shared header through forwarding helpers. The casts assume the fragment
 * sits inside a NavigationController within MainActivity; otherwise they throw ClassCastException.
 * Subclasses supply setNavigation, which builds their header, and reLoadView.
 */
package com.example.freeproject.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;

/**
 * Base of every screen hosted by NavigationController. The header helpers forward to the
 * NavigationController, which overrides them. push() and selectTab() do not call
 * setNavigation(), so it is called here when a fragment is first shown.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Set once setNavigation has run, so later resumes of the same instance do not rebuild the
	 * header.
	 */
	private boolean navigationSet = false;

	public NavigationController getNavigationController() {
		// Gives null when the fragment has no parent fragment; the header helpers below would then
		// throw, so call them only from a hosted fragment.
		return (NavigationController) getParentFragment();
	}

	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	public FreeApplication getApplication() {
		// getActivity() is null once the fragment is detached, so call this only while it is
		// attached.
		return (FreeApplication) getActivity().getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is skipped and tried again on its next resume while visible; a
		// fragment without a NavigationController never sets its header here.
		if (!navigationSet && getNavigationController() != null && !isHidden()) {
			navigationSet = true;
			setNavigation();
		}
	}

	public void setLeftButton(int resourceDrawable, View.OnClickListener onclickListener) {
		getNavigationController().setLeftButton(resourceDrawable, onclickListener);
	}

	public void setLeft2Button(int resourceDrawable, View.OnClickListener onclickListener) {
		getNavigationController().setLeft2Button(resourceDrawable, onclickListener);
	}

	public void setRightButton(int resourceDrawable, View.OnClickListener onclickListener) {
		getNavigationController().setRightButton(resourceDrawable, onclickListener);
	}

	public void setRightButton2(int resourceDrawablebackground, String string, View.OnClickListener onclickListener) {
		getNavigationController().setRightButton2(resourceDrawablebackground, string, onclickListener);
	}

	public void setCentreButton(int resourceDrawable, View.OnClickListener onclickListener) {
		getNavigationController().setCentreButton(resourceDrawable, onclickListener);
	}

	public void setCentreText(String lable, View.OnClickListener onclickListener) {
		getNavigationController().setCentreText(lable, onclickListener);
	}

	public abstract void setNavigation();

	public abstract void reLoadView();
}
