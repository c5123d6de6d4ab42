/*
 * Edits one of the signed-in member's products, or deletes it. onCreateView starts a task that
 * fetches the product and the full category list, then fills the name and description and builds
 * one radio button per category, checking the product's own. The title bar's save button requires
 * a name and a category, sends save_pro_edit, and pops with a reload on success. The delete button
 * asks for confirmation and calls delete, which on success restarts the currently selected tab.
 * Every request reads the product id from BUNDLEKEY_PRO_ID in the arguments.
 */
package com.example.freeproject.fragment.my;

import View.MessageAlert;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.CategoryAo;
import com.example.freeproject.api.ao.CategoryList;
import com.example.freeproject.api.ao.GetEditProductionAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.NavigationController;
import com.example.freeproject.view.TabbarView;
import com.dordalix.fair.R;

/**
 * Edits the name, description and category of one's own product (id in BUNDLEKEY_PRO_ID), or
 * deletes it.
 */
public class EditProductionFragment extends BaseFragment {
	public static String BUNDLEKEY_PRO_ID = "BUNDLEKEY_PRO_ID";

	EditText edit_production_fragment_name, edit_production_fragment_des;
	RadioGroup edit_production_fragment_category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.edit_production_fragment, container, false);
		edit_production_fragment_name = (EditText) view.findViewById(R.id.edit_production_fragment_name);
		edit_production_fragment_des = (EditText) view.findViewById(R.id.edit_production_fragment_des);
		edit_production_fragment_category = (RadioGroup) view.findViewById(R.id.edit_production_fragment_category);
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			// Both results are kept as the task's own fields because doInBackground returns null;
			// doOnSuccess reads these fields, not its argument.
			GetEditProductionAo product;
			CategoryList categories;

			@Override
			protected void doOnSuccess(Object object) {
				edit_production_fragment_name.setText(product.pro_name);
				edit_production_fragment_des.setText(product.pro_des);
				// One radio button a category, its tag the category id.
				for (CategoryAo category : categories.info) {
					RadioButton button = new RadioButton(getActivity());
					button.setText(category.category_name);
					button.setTag(category.category_id);
					edit_production_fragment_category.addView(button);
					// The button whose tag equals pro_category is checked; when no category id
					// matches, none is checked and save refuses until the user picks one.
					button.setChecked(category.category_id.equals(product.pro_category));
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				// The product and the category list are fetched one after the other on the same
				// background thread, before doOnSuccess runs.
				product = APIManager.getInstance().get_pro_edit(getArguments().getString(BUNDLEKEY_PRO_ID));
				categories = APIManager.getInstance().get_category();
				return null;
			}
		};
		task.execute();
		view.findViewById(R.id.edit_production_fragment_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirmation dialog: the cancel button gets a null listener, so only the OK
				// button leads to delete.
				MessageAlert.getInstance().showMessageAlert(getString(R.string.alert_delete_product), getString(R.string.alert_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				}, getString(R.string.alert_cancle), null);
			}
		});
		return view;
	}

	/**
	 * Sends pro_del for the product id; when success is false nothing happens and the screen
	 * stays.
	 */
	void delete() {
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {
				if (((BaseAo) object).success) {
					Toast.makeText(getActivity(), getString(R.string.tips_delete_success), Toast.LENGTH_SHORT).show();
					// The product is gone, so the tab starts again from a fresh root (the detail
					// under this screen would fail to reload).
					int[] tabs = { R.id.navigation_Tab_home, R.id.navigation_Tab_search, R.id.navigation_Tab_create, R.id.navigation_Tab_my, R.id.navigation_Tab_message };
					// The tabs array must follow the order of NavigationController.SelectTabKey,
					// because index i picks values()[i]; for example, with the search tab
					// selected, i is 1 and SelectTabKey.values()[1] is reselected. If no tab
					// reports select, only the toast appears.
					for (int i = 0; i < tabs.length; i++) {
						if (((TabbarView) getNavigationController().getBottonBar().findViewById(tabs[i])).select) {
							getNavigationController().selectTab(NavigationController.SelectTabKey.values()[i], false);
							break;
						}
					}
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				return APIManager.getInstance().pro_del(getArguments().getString(BUNDLEKEY_PRO_ID));
			}
		};
		task.execute();
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getString(R.string.title_edit_production), null);
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2, getString(R.string.edit_production_save), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId gives -1 when nothing is checked, and the lookup then
				// yields null, which the next check catches.
				View checked = edit_production_fragment_category.findViewById(edit_production_fragment_category.getCheckedRadioButtonId());
				// A name made only of spaces counts as empty, but the untrimmed text is what
				// save_pro_edit receives.
				if (edit_production_fragment_name.getText().toString().trim().length() == 0 || checked == null) {
					getMainActivity().showMessageDialog(getString(R.string.one));
					return;
				}
				// The tag is the category id set when the buttons were built in onCreateView.
				final String category = (String) checked.getTag();
				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

					@Override
					protected void doOnSuccess(Object object) {
						if (((BaseAo) object).success) {
							getNavigationController().pop(true);
						}
					}

					@Override
					protected Object doInBackground() throws Exception {
						return APIManager.getInstance().save_pro_edit(getArguments().getString(BUNDLEKEY_PRO_ID), edit_production_fragment_name.getText().toString(),
								edit_production_fragment_des.getText().toString(), category);
					}
				};
				// The keyboard is closed before the request starts.
				getMainActivity().KeyBoardCancle();
				task.execute();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

	/**
	 * Nothing is reloaded here; product and categories are fetched only in onCreateView.
	 */
	@Override
	public void reLoadView() {
	}
}
