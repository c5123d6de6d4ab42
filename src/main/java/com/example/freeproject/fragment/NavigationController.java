/*
 * Hosts the app's bottom tab bar, a shared top navigation bar and a stack of child fragments
 * inside one content container. selectTab builds a fresh root fragment for a tab, tagged with the
 * tab's string, and drops any pushed fragments. push hides the current top and adds a new
 * fragment, recording its tag in historyList; pop, popToRooFragment and handlerBack unwind that
 * list, re-show the fragment beneath and call its setNavigation. Top-bar setters show a view and
 * set a flag in the static NacigationSetting; reSetNavigationStart clears the flags and
 * reSetNavigationEnd hides every view not set between those two calls. Two overlays are also
 * managed: a create picker that pushes a CreateFragment with arguments, and an apply form sent in
 * the background through APIManager.
 */
package com.example.freeproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.create.CreateFragment;
import com.example.freeproject.fragment.home.HomeFragemt;
import com.example.freeproject.fragment.home.ProductDetailFragment;
import com.example.freeproject.fragment.message.MessageFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.fragment.search.SearchFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.view.TabbarView;
import com.dordalix.fair.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavigationController extends BaseFragment {
	/**
	 * Tags of fragments pushed above the current tab's root, oldest first. Each push tags its
	 * fragment KEY_PREFIX + "_" + the list size, so after two pushes the list holds KEY_PREFIX_0
	 * and KEY_PREFIX_1, and the next push uses KEY_PREFIX_2.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();

	private TextView centreText;
	private TextView rightText;

	private TabbarView homeTabButton;
	private TabbarView searchTabButton;
	private TabbarView createTabButton;
	private TabbarView myTabButton;
	private TabbarView messageTabButton;

	private ImageView rightButtonView;
	private Button rightButtonView2;
	private ImageView centreButtonView;
	private ImageView leftButtonView;
	private CircleImageViewB leftButton2View;


	/**
	 * Null until the first selectTab. The tab root is tagged with
	 * getKeyStringBySelectKey(currentTab), so pop, popToRooFragment and getCurrentFragment find
	 * the root through this field.
	 */
	private SelectTabKey currentTab;
	/**
	 * Static, so one instance of the flags is shared by every NavigationController and outlives a
	 * recreated view. It is created only if null in onCreateView and replaced by
	 * reSetNavigationStart. The setters dereference it, so one of those must have run first.
	 */
	private static NacigationSetting nacigationSetting;
	private String KEY_PREFIX = "KEY_PREFIX";

	public enum SelectTabKey {
		HOME, SEARCH, CREATE, MY , MESSAGE
	}

	private RelativeLayout mCreateView;
	private RelativeLayout mApplyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.navigation_controller, container, false);
		navigation_bottom=(LinearLayout)view.findViewById(R.id.navigation_bottom);
		mApplyView = (RelativeLayout)view.findViewById(R.id.navigation_apply_view_ly);
		// Tapping the apply overlay's backdrop closes it; handlerBack also closes it.
		mApplyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mApplyView.setVisibility(View.GONE);
			}
		});
		navigation_apply_view_edit_company_name = (EditText) view.findViewById(R.id.navigation_apply_view_edit_company_name);
		navigation_apply_view_edit_company_linkman = (EditText) view.findViewById(R.id.navigation_apply_view_edit_company_linkman);
		navigation_apply_view_company_phone = (EditText) view.findViewById(R.id.navigation_apply_view_company_phone);
		navigation_create_view_picker_1 = (TextView) view.findViewById(R.id.navigation_create_view_picker_1);
		navigation_create_view_picker_2 = (TextView) view.findViewById(R.id.navigation_create_view_picker_2);
		navigation_apply_view_edit_company_send = (TextView) view.findViewById(R.id.navigation_apply_view_edit_company_send);
		// Hides the keyboard, then sends the three form fields in the background. The overlay
		// closes with a toast only when the returned BaseAo reports success; otherwise it stays
		// open with the input intact.
		navigation_apply_view_edit_company_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMainActivity().KeyBoardCancle();
				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
					@Override
					protected void doOnSuccess(Object object) {
						if (((BaseAo)object).success) {
							Toast.makeText(getActivity(), getString(R.string.tips_apply_success), Toast.LENGTH_SHORT).show();
							mApplyView.setVisibility(View.GONE);
						}
					}
					@Override
					protected Object doInBackground() throws Exception {
						return APIManager.getInstance().apply_charge_server(navigation_apply_view_edit_company_name.getText().toString(),navigation_apply_view_edit_company_linkman.getText().toString(),navigation_apply_view_company_phone.getText().toString());
					}
				};
				task.execute();

			}
		});
		mCreateView = (RelativeLayout)view.findViewById(R.id.navigation_create_view_ly);
		navigation_create_selectphoto = (LinearLayout)view.findViewById(R.id.navigation_create_selectphoto);
		navigation_create_takephoto = (LinearLayout)view.findViewById(R.id.navigation_create_takephoto);
		navigation_create_erwei = (LinearLayout)view.findViewById(R.id.navigation_create_erwei);
		navigation_create_view_picker_ly = (LinearLayout)view.findViewById(R.id.navigation_create_view_picker_ly);

		// Tapping the create overlay's backdrop closes it, resets the create tab button and hides
		// the picker row.
		mCreateView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createTabButton.setClose();
				mCreateView.setVisibility(View.GONE);
				navigation_create_view_picker_ly.setVisibility(View.GONE);

			}
		});

		// Shows a toast and closes the overlay; no fragment is opened from this row.
		navigation_create_erwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "打开二维码", Toast.LENGTH_SHORT).show();
				mCreateView.setVisibility(View.GONE);
				createTabButton.setClose();

			}
		});
		// Both option rows show the picker and rebind its two items. setOnClickListener replaces
		// the earlier listener, so the row tapped last decides the type: this row passes "want",
		// the select-photo row passes "sell". picker_1 always passes BUNDLEKEY_TAKE and picker_2
		// always passes BUNDLEKEY_SELECT; for example, selectphoto then picker_2 gives
		// BUNDLEKEY_SELECT with "sell".
		navigation_create_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				navigation_create_view_picker_ly.setVisibility(View.VISIBLE);
				navigation_create_view_picker_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CreateFragment createFragment = new CreateFragment();
						Bundle b = new Bundle();
						b.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_TAKE);
						b.putString(CreateFragment.BUNDLEKEY_Type,"want");
						createFragment.setArguments(b);
						// The CreateFragment is pushed onto the current tab's stack; the CREATE
						// tab is not selected.
						push(createFragment);
						mCreateView.setVisibility(View.GONE);
						createTabButton.setClose();
						navigation_create_view_picker_ly.setVisibility(View.GONE);
					}
				});
				navigation_create_view_picker_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CreateFragment createFragment = new CreateFragment();
						Bundle b = new Bundle();
						b.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_SELECT);
						b.putString(CreateFragment.BUNDLEKEY_Type,"want");
						createFragment.setArguments(b);
						push(createFragment);
						mCreateView.setVisibility(View.GONE);
						createTabButton.setClose();
						navigation_create_view_picker_ly.setVisibility(View.GONE);
					}
				});
			}
		});

		navigation_create_selectphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				navigation_create_view_picker_ly.setVisibility(View.VISIBLE);
				navigation_create_view_picker_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CreateFragment createFragment = new CreateFragment();
						Bundle b = new Bundle();
						b.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_TAKE);
						b.putString(CreateFragment.BUNDLEKEY_Type,"sell");
						createFragment.setArguments(b);
						push(createFragment);
						mCreateView.setVisibility(View.GONE);
						createTabButton.setClose();
						navigation_create_view_picker_ly.setVisibility(View.GONE);
					}
				});
				navigation_create_view_picker_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						CreateFragment createFragment = new CreateFragment();
						Bundle b = new Bundle();
						b.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_SELECT);
						b.putString(CreateFragment.BUNDLEKEY_Type,"sell");
						createFragment.setArguments(b);
						push(createFragment);
						mCreateView.setVisibility(View.GONE);
						createTabButton.setClose();
						navigation_create_view_picker_ly.setVisibility(View.GONE);
					}
				});
			}
		});





		homeTabButton = (TabbarView) view
				.findViewById(R.id.navigation_Tab_home);
		searchTabButton = (TabbarView) view
				.findViewById(R.id.navigation_Tab_search);
		createTabButton = (TabbarView) view
				.findViewById(R.id.navigation_Tab_create);
		myTabButton = (TabbarView) view.findViewById(R.id.navigation_Tab_my);
		messageTabButton = (TabbarView) view.findViewById(R.id.navigation_Tab_message);

		centreButtonView = (ImageView) view.findViewById(R.id.navigation_centre);
		leftButtonView = (ImageView) view
				.findViewById(R.id.navigation_left_button);
		leftButton2View = (CircleImageViewB) view
				.findViewById(R.id.navigation_left_button2);
		rightButtonView = (ImageView) view
				.findViewById(R.id.navigation_right_button);
		rightButtonView2 = (Button) view
				.findViewById(R.id.navigation_right_button2);
		centreText = (TextView) view.findViewById(R.id.navigation_centre_text);
		rightText = (TextView) view.findViewById(R.id.navigation_right_text);

		// Each tab gets its own listener instance; onTabbarOnclickListener dispatches on the view
		// id.
		homeTabButton.setOnClickListener(new onTabbarOnclickListener());
		searchTabButton.setOnClickListener(new onTabbarOnclickListener());
		createTabButton.setOnClickListener(new onTabbarOnclickListener());
		myTabButton.setOnClickListener(new onTabbarOnclickListener());
		messageTabButton.setOnClickListener(new onTabbarOnclickListener());

		// Restores the tab saved by onSaveInstanceState. A string matching no tab selects nothing.
		// With no saved value, HOME is selected. currentTab is still null here, so selectTab always
		// builds the root.
		if (savedInstanceState != null&& savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT) != null) {
			if (savedInstanceState.getString(
					FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("home")) {
				selectTab(SelectTabKey.HOME);
			} else if (savedInstanceState.getString(
					FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("search")) {
				selectTab(SelectTabKey.SEARCH);
			} else if (savedInstanceState.getString(
					FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("create")) {
				selectTab(SelectTabKey.CREATE);
			} else if (savedInstanceState.getString(
					FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("my")) {
				selectTab(SelectTabKey.MY);
			}
			else if (savedInstanceState.getString(
					FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("message")) {
				selectTab(SelectTabKey.MESSAGE);
			}
		} else {
			selectTab(SelectTabKey.HOME);
		}

		// Kept across recreated views, so flags set by an earlier instance remain until
		// reSetNavigationStart replaces the object.
		if (nacigationSetting == null) {
			nacigationSetting = new NacigationSetting();
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Before any tab is selected, currentTab is null and "" is saved.
		outState.putString(FreeConstants.BUNDLE_NAVIGATION_SELECT,
				getKeyStringBySelectKey(currentTab));
	}

	LinearLayout navigation_bottom;
	EditText navigation_apply_view_edit_company_name;
	EditText navigation_apply_view_edit_company_linkman;
	EditText navigation_apply_view_company_phone;
	TextView navigation_apply_view_edit_company_send;
	private TextView navigation_create_view_picker_1;
	private TextView navigation_create_view_picker_2;
	private LinearLayout navigation_create_selectphoto;
	private LinearLayout navigation_create_takephoto;
	private LinearLayout navigation_create_erwei;
	private LinearLayout navigation_create_view_picker_ly;
	/**
	 * Maps a tab to the tag of its root fragment and to the string saved in onSaveInstanceState. A
	 * null tab maps to "", which matches no branch of the restore code in onCreateView.
	 */
	private String getKeyStringBySelectKey(SelectTabKey tab) {
		String tag = "";
		if (tab == SelectTabKey.HOME) {
			tag = "home";
		} else if (tab == SelectTabKey.SEARCH) {
			tag = "search";
		} else if (tab == SelectTabKey.CREATE) {
			tag = "create";
		} else if (tab == SelectTabKey.MY) {
			tag = "my";
		}
		else if (tab == SelectTabKey.MESSAGE) {
			tag = "message";
		}
		return tag;
	}
	/**
	 * Passes isGoToBack as true, so tapping the tab that is already current pops back to its root
	 * instead of rebuilding it.
	 */
	public void selectTab(SelectTabKey key) {
		selectTab(key, true);
	}
	/**
	 * If key is the current tab and isGoToBack is true, only the pushed fragments are removed and
	 * the existing root stays. Otherwise every tab highlight is cleared, a new root fragment is
	 * created and highlighted, and each pushed fragment is removed by tag. The content is then
	 * replaced with the new root, tagged with the tab string. commitAllowingStateLoss lets this
	 * run even after the state has been saved.
	 */
	public void selectTab(SelectTabKey key, boolean isGoToBack) {
		if (key == currentTab && isGoToBack) {
			popToRooFragment();
		} else {
			if (homeTabButton.select) {
				homeTabButton.selectStype(false);
			}
			if (searchTabButton.select) {
				searchTabButton.selectStype(false);
			}
			if (createTabButton.select) {
				createTabButton.selectStype(false);
			}
			if (myTabButton.select) {
				myTabButton.selectStype(false);
			}
			if (messageTabButton.select) {
				messageTabButton.selectStype(false);
			}
			String rootkey = getKeyStringBySelectKey(key);
			BaseFragment fragment = null;
			if (key == SelectTabKey.HOME) {
				fragment = new HomeFragemt();
				currentTab = SelectTabKey.HOME;
				homeTabButton.selectStype(true);

			} else if (key == SelectTabKey.SEARCH) {
				fragment = new SearchFragment();
				currentTab = SelectTabKey.SEARCH;
				searchTabButton.selectStype(true);
			} else if (key == SelectTabKey.CREATE) {
				fragment = new CreateFragment();
				currentTab = SelectTabKey.CREATE;
				createTabButton.selectStype(true);
			} else if (key == SelectTabKey.MY) {
				fragment = new MyFragment();
				currentTab = SelectTabKey.MY;
				myTabButton.selectStype(true);
			}
			else if (key == SelectTabKey.MESSAGE) {
				fragment = new MessageFragment();
				currentTab = SelectTabKey.MESSAGE;
				messageTabButton.selectStype(true);
			}
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

			for (int i = 0; i < historyList.size(); i++) {
				Fragment removeFragment = getChildFragmentManager()
						.findFragmentByTag(historyList.get(i));
				transaction.remove(removeFragment);
			}
			// Clearing the list makes the next push start again at KEY_PREFIX_0.
			historyList.clear();
			
			transaction.replace(R.id.navigation_content, fragment,
					rootkey);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the top fragment, which is the last pushed one or, with an
		// empty stack, the tab root.
		if (getCurrentFragment() != null) {
			getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The tag comes from the list size before adding. The previous top is hidden, not removed, so
	 * its state is kept and pop can show it again. The key is recorded after the commit so that
	 * pop and getCurrentFragment look up this same tag.
	 */
	public void push(Fragment fragment) {
		String key = KEY_PREFIX + "_" + historyList.size();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left);
		BaseFragment previousfragment = getCurrentFragment();
		if (previousfragment != null) {
			transaction.hide(previousfragment);
		}
		transaction.add(R.id.navigation_content, fragment, key);
		transaction.commitAllowingStateLoss();
		historyList.add(key);

	}

	public void pop() {
		pop(false);
	}

	/**
	 * Does nothing when the stack is empty. Otherwise it removes the top fragment and shows the
	 * one beneath: the new top, or the tab root when the list has emptied. It then calls
	 * setNavigation on that fragment so it rebuilds the bar. With [KEY_PREFIX_0, KEY_PREFIX_1],
	 * pop removes _1 and reveals _0.
	 */
	public void pop(boolean reload) {
		getMainActivity().KeyBoardCancle();
		if (historyList.size() > 0) {
			Fragment fragment = getChildFragmentManager().findFragmentByTag(
					historyList.get(historyList.size() - 1));
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_right);
			transaction.remove(fragment);
			historyList.remove(historyList.size() - 1);
			if (historyList.size() > 0) {
				transaction.show(getChildFragmentManager().findFragmentByTag(
						historyList.get(historyList.size() - 1)));
				((BaseFragment)getChildFragmentManager().findFragmentByTag(
						historyList.get(historyList.size() - 1))).setNavigation();
				// A revealed ProductDetailFragment always reloads; any other fragment reloads only
				// when reload is true.
				if (reload || getChildFragmentManager().findFragmentByTag(
						historyList.get(historyList.size() - 1)) instanceof ProductDetailFragment) {
					((BaseFragment)getChildFragmentManager().findFragmentByTag(
							historyList.get(historyList.size() - 1))).reLoadView();
				}
			} else {
				transaction.show(getChildFragmentManager().findFragmentByTag(
						getKeyStringBySelectKey(currentTab)));
				((BaseFragment)getChildFragmentManager().findFragmentByTag(
						getKeyStringBySelectKey(currentTab))).setNavigation();
				// The tab root reloads only on request, never because of its type.
				if (reload ) {
					((BaseFragment)getChildFragmentManager().findFragmentByTag(
							getKeyStringBySelectKey(currentTab))).reLoadView();
				}
			}

			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Removes all pushed fragments in one transaction, then shows the tab root and calls its
	 * setNavigation. It is reached from selectTab when the current tab is tapped again. Unlike
	 * pop, it never calls reLoadView.
	 */
	private void popToRooFragment() {
		getMainActivity().KeyBoardCancle();
		if (historyList.size() > 0) {
			List<String> removeKeyList = new ArrayList<String>();
			if (historyList.size() > 0) {

				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				for (int i = 0; i < historyList.size(); i++) {
					String tag = historyList.get(i);
					removeKeyList.add(tag);
					Fragment fragment = getChildFragmentManager().findFragmentByTag(
							tag);
					transaction.remove(fragment);
				}
				// removeAll with a copy of every tag empties historyList, just as clear would.
				historyList.removeAll(removeKeyList);
				if (historyList.size() > 0) {
					transaction.show(getChildFragmentManager().findFragmentByTag(
							historyList.get(historyList.size() - 1)));
					((BaseFragment)getChildFragmentManager().findFragmentByTag(
							historyList.get(historyList.size() - 1))).setNavigation();
				} else {
					transaction
							.show(getChildFragmentManager().findFragmentByTag(
									getKeyStringBySelectKey(currentTab)));
					((BaseFragment)getChildFragmentManager().findFragmentByTag(
							getKeyStringBySelectKey(currentTab))).setNavigation();
				}
				transaction.commitAllowingStateLoss();
			}
		}

	}

	/**
	 * Returns the top of the stack, or the root looked up by the currentTab tag. It returns null
	 * when findFragmentByTag finds nothing, which push and onActivityResult check.
	 */
	private BaseFragment getCurrentFragment() {
		BaseFragment fragment = null;
		if (historyList.size() > 0) {
			String currentKey = historyList.get(historyList.size() - 1);
			fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(
					currentKey);
		} else if (historyList.size() == 0) {
			fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(
					getKeyStringBySelectKey(currentTab));
		}
		return fragment;
	}

	/**
	 * Returns true only when nothing was consumed, leaving the back press to the caller. An open
	 * apply overlay is closed first; otherwise a non-empty stack is popped without reload.
	 */
	public boolean handlerBack() {
		boolean unhandled = false;
		if (mApplyView.getVisibility() == View.VISIBLE) {
			mApplyView.setVisibility(View.GONE);
		}else {
			if (historyList.size() > 0) {
				pop();
			} else {
				unhandled = true;
			}
		}
		return unhandled;
	}

	/**
	 * Each top-bar setter shows its view, binds the listener and sets its flag, so a later
	 * reSetNavigationEnd leaves that view visible.
	 */
	@Override
	public void setLeftButton(int resourceDrawable,
			android.view.View.OnClickListener onclickListener) {
		leftButtonView.setImageResource(resourceDrawable);
		leftButtonView.setOnClickListener(onclickListener);
		leftButtonView.setVisibility(View.VISIBLE);
		nacigationSetting.left = true;
	}

	@Override
	public void setLeft2Button(int resourceDrawable,
			android.view.View.OnClickListener onclickListener) {
		leftButton2View.setImageResource(resourceDrawable);
		leftButton2View.setOnClickListener(onclickListener);
		leftButton2View.setVisibility(View.VISIBLE);
		nacigationSetting.left2 = true;
	}
	/**
	 * Marks and shows the second left button but sets no image or listener; the caller configures
	 * the returned view.
	 */
	public ImageView getLeft2ImageView() {
		nacigationSetting.left2 = true;
		leftButton2View.setVisibility(View.VISIBLE);
		return leftButton2View;
	}

	@Override
	public void setRightButton(int resourceDrawable,
			android.view.View.OnClickListener onclickListener) {
		rightButtonView.setImageResource(resourceDrawable);
		rightButtonView.setOnClickListener(onclickListener);
		rightButtonView.setVisibility(View.VISIBLE);
		nacigationSetting.right = true;
	}

	@Override
	public void setRightButton2(int resourceDrawablebackground, String string,
			android.view.View.OnClickListener onclickListener) {
		rightButtonView2.setBackgroundResource(resourceDrawablebackground);
		rightButtonView2.setOnClickListener(onclickListener);
		rightButtonView2.setText(string);
		rightButtonView2.setVisibility(View.VISIBLE);
		nacigationSetting.right2 = true;
	}

	/**
	 * The centre image and the centre text exclude each other: each setter hides the other view.
	 * If both are set in one cycle, both flags are true, so hideAllNavigationButton hides neither
	 * and the last call decides what is shown.
	 */
	@Override
	public void setCentreButton(int resourceDrawable,
			android.view.View.OnClickListener onclickListener) {
		centreButtonView.setVisibility(View.VISIBLE);
		centreText.setVisibility(View.GONE);
		centreButtonView.setImageResource(resourceDrawable);
		centreButtonView.setOnClickListener(onclickListener);
		nacigationSetting.centreImg = true;
	}

	@Override
	public void setCentreText(String lable,
			android.view.View.OnClickListener onclickListener) {
		centreButtonView.setVisibility(View.GONE);
		centreText.setVisibility(View.VISIBLE);
		centreText.setText(lable);
		centreText.setOnClickListener(onclickListener);
		nacigationSetting.centreText = true;
	}

	/**
	 * An empty string hides the label without setting its flag; any other text shows it and sets
	 * the flag. s must not be null, because equals is called on it.
	 */
	public void setRightText(String s) {
		if (s.equals("")) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setText(s);
			rightText.setVisibility(View.VISIBLE);
			nacigationSetting.rightText = true;
		}
	}

	/**
	 * The controller itself adds no bar items; setNavigation is called on child fragments by pop
	 * and popToRooFragment.
	 */
	@Override
	public void setNavigation() {
	}

	/**
	 * Begins a bar rebuild by clearing every flag; the setters called afterwards mark what should
	 * stay.
	 */
	public void reSetNavigationStart() {
		nacigationSetting = new NacigationSetting();
	}

	/**
	 * Ends a bar rebuild: anything not set since reSetNavigationStart is hidden.
	 */
	public void reSetNavigationEnd() {
		hideAllNavigationButton();
	}

	/**
	 * Always closes the create overlay, whatever the flags say. Each bar view is hidden only if
	 * its flag is false, so views set during this cycle keep the visibility their setter gave
	 * them.
	 */
	private void hideAllNavigationButton() {
		mCreateView.setVisibility(View.GONE);
		if (!nacigationSetting.centreImg) {
			centreButtonView.setVisibility(View.GONE);
		}
		if (!nacigationSetting.centreText) {
			centreText.setVisibility(View.GONE);
		}
		if (!nacigationSetting.right) {
			rightButtonView.setVisibility(View.GONE);
		}
		if (!nacigationSetting.left) {
			leftButtonView.setVisibility(View.GONE);
		}
		if (!nacigationSetting.left2) {
			leftButton2View.setVisibility(View.GONE);
		}
		if (!nacigationSetting.rightText) {
			rightText.setVisibility(View.GONE);
		}
		if (!nacigationSetting.right2) {
			rightButtonView2.setVisibility(View.GONE);
		}
	}

	/**
	 * One flag per top-bar element; true means its setter ran since the last reSetNavigationStart.
	 */
	class NacigationSetting implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean left = false;
		private boolean left2 = false;
		private boolean right = false;
		private boolean centreText = false;
		private boolean rightText = false;
		private boolean centreImg = false;
		private boolean right2 = false;
	}

	/**
	 * Opens the apply form. It closes on a backdrop tap, a successful send or a back press through
	 * handlerBack.
	 */
	public void showApplyView() {
		mApplyView.setVisibility(View.VISIBLE);

	}

	@Override
	public void reLoadView() {
	}
	class onTabbarOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.navigation_Tab_home:
					selectTab(SelectTabKey.HOME);
					break;
				case R.id.navigation_Tab_search:
					selectTab(SelectTabKey.SEARCH);
					break;
				case R.id.navigation_Tab_create:
					// the create tab toggles its overlay instead of switching tabs
					if (SelectTabKey.CREATE != currentTab) {
						// While CREATE is the current tab, tapping this button does nothing;
						// CREATE becomes current only through selectTab, for example when restored
						// from a saved state.
						if (mCreateView.getVisibility() == View.VISIBLE) {
							mCreateView.setVisibility(View.GONE);
							createTabButton.setClose();
							navigation_create_view_picker_ly.setVisibility(View.GONE);
						} else {
							mCreateView.setVisibility(View.VISIBLE);
							createTabButton.setOpen();
						}
					}
					break;
				case R.id.navigation_Tab_my:
					selectTab(SelectTabKey.MY);
					break;
				case R.id.navigation_Tab_message:
					selectTab(SelectTabKey.MESSAGE);
					break;
				default:
			}
		}
	}

	/**
	 * Gives callers the bottom tab bar view itself, so they can change it beyond visibility.
	 */
	public LinearLayout getBottonBar() {
		return navigation_bottom;
	}
	/**
	 * GONE removes the bar from layout, so the content area can take its space, rather than just
	 * making it invisible.
	 */
	public void setBottomBarVisiblity(boolean b) {
		navigation_bottom.setVisibility(b?View.VISIBLE:View.GONE);
	}
}
