/*
 * Collects a picture, a name, a description and a category, then posts them through APIManager
 * inside FreeAsyncTask. The category list loads when the view is created, and the photo arrives
 * through onActivityResult into photo. The header's right button runs send. send checks the input,
 * asks check_pay_company first for a sell post, writes the bitmap to a file and passes its path to
 * product_add. The reply leads to a success toast with pop, a failure dialog, or the apply
 * overlay.
 */
package com.example.freeproject.fragment.create;

import BitmapTools.BitmapTools_2;
import PhotoPicker.PhotoPickerTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.CategoryAo;
import com.example.freeproject.api.ao.CategoryList;
import com.example.freeproject.fragment.BaseFragment;
import com.dordalix.fair.R;

import java.util.List;

/**
 * Posts a product the member wants to buy ("want") or to sell ("sell"), as BUNDLEKEY_Type says.
 * On open it starts the photo request BUNDLEKEY_TAKE_SELECT asks for; the results come back
 * through MainActivity and NavigationController to onActivityResult. With no arguments (the
 * CREATE tab root) no request is started: tapping the picture asks for one.
 */
public class CreateFragment extends BaseFragment {
	/**
	 * Argument key whose value, BUNDLEKEY_TAKE or BUNDLEKEY_SELECT, picks the camera or the
	 * gallery on first open.
	 */
	public static String BUNDLEKEY_TAKE_SELECT = "BUNDLEKEY_TAKE_SELECT";
	public static String BUNDLEKEY_TAKE = "BUNDLEKEY_TAKE";
	public static String BUNDLEKEY_SELECT = "BUNDLEKEY_SELECT";
	public static String BUNDLEKEY_Type = "BUNDLEKEY_Type";

	ImageView fragment_create_image;
	EditText fragment_create_name;
	EditText fragment_create_des;
	TextView fragment_create_category;
	/**
	 * The chosen picture, set only by onActivityResult; send refuses to post while it is null.
	 */
	private Bitmap photo;
	/**
	 * null until the first load succeeds; showCategories uses this to know it must load first.
	 */
	private List<CategoryAo> categories;
	/**
	 * The chosen category; while it is null, an empty id is sent.
	 */
	private CategoryAo category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create, container, false);
		fragment_create_image = (ImageView) view.findViewById(R.id.fragment_create_image);
		fragment_create_name = (EditText) view.findViewById(R.id.fragment_create_name);
		fragment_create_des = (EditText) view.findViewById(R.id.fragment_create_des);
		fragment_create_category = (TextView) view.findViewById(R.id.fragment_create_category);
		fragment_create_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// init is called before getInstance each time, handing PhotoPickerTools the
				// current activity.
				PhotoPickerTools.init(getActivity());
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		fragment_create_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategories();
			}
		});
		// Loaded on each view creation; doOnSuccess keeps a category that was already chosen.
		loadCategories();
		// Runs only on a fresh start with arguments: a recreated fragment has savedInstanceState
		// and must not launch the camera or gallery again.
		if (savedInstanceState == null && getArguments() != null) {
			PhotoPickerTools.init(getActivity());
			// Any other BUNDLEKEY_TAKE_SELECT value, or none, opens nothing.
			if (BUNDLEKEY_TAKE.equals(getArguments().getString(BUNDLEKEY_TAKE_SELECT))) {
				PhotoPickerTools.getInstance().doTakePhoto();
			} else if (BUNDLEKEY_SELECT.equals(getArguments().getString(BUNDLEKEY_TAKE_SELECT))) {
				PhotoPickerTools.getInstance().doPickPhotoFromGallery();
			}
		}
		return view;
	}

	private String getType() {
		// Arguments with BUNDLEKEY_Type "sell" give "sell"; "Sell", any other value or no
		// arguments give "want".
		return getArguments() != null && "sell".equals(getArguments().getString(BUNDLEKEY_Type)) ? "sell" : "want";
	}

	/** Fills the category picker; the first category is chosen until the member picks another. */
	private void loadCategories() {
		new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object result) {
				categories = ((CategoryList) result).info;
				// Only fills an empty choice, so a reload from showCategories does not replace the
				// member's pick; an empty list leaves category null.
				if (category == null && categories != null && !categories.isEmpty()) {
					setCategory(categories.get(0));
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				return APIManager.getInstance().get_category();
			}
		}.execute();
	}

	private void setCategory(CategoryAo c) {
		category = c;
		fragment_create_category.setText(c.category_name);
	}

	private void showCategories() {
		// Tapped before the list arrived: start a load and show nothing; a later tap shows the
		// dialog.
		if (categories == null) {
			loadCategories();
			return;
		}
		// names follows categories index for index, so which picks the matching category.
		String[] names = new String[categories.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = categories.get(i).category_name;
		}
		new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setCategory(categories.get(which));
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, crop or gallery leaves photo as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The camera's photo is cropped first; the crop and the gallery return the Bitmap.
		if (requestCode == PhotoPickerTools.CAMERA_WITH_DATA) {
			PhotoPickerTools.getInstance().doCropPhoto(PhotoPickerTools.mCurrentPhotoFile);
		} else if (requestCode == PhotoPickerTools.PHOTO_PICKED_WITH_DATA && data != null) {
			// The picture arrives as a Bitmap in the "data" extra; a missing extra sets photo to
			// null, which send reports as no picture.
			photo = (Bitmap) data.getParcelableExtra("data");
			fragment_create_image.setImageBitmap(photo);
		}
	}

	/**
	 * A name and a picture are needed. A sell post by a member whose company has not paid opens
	 * the apply overlay and posts nothing.
	 */
	private void send() {
		// Hides the keyboard before any dialog or request.
		getMainActivity().KeyBoardCancle();
		// The name is trimmed, so "  " counts as empty; the description is sent as typed.
		final String name = fragment_create_name.getText().toString().trim();
		final String des = fragment_create_des.getText().toString();
		final String type = getType();
		if (name.length() == 0 || photo == null) {
			// When both are missing the name message wins, one message per tap.
			getMainActivity().showMessageDialog(getString(name.length() == 0 ? R.string.create_no_name : R.string.create_no_picture));
			return;
		}
		new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object result) {
				// null comes only from doInBackground's unpaid sell check, so nothing was posted.
				if (result == null) {
					getNavigationController().showApplyView();
				} else if ((Boolean) result) {
					Toast.makeText(getActivity(), getString(R.string.create_success), Toast.LENGTH_SHORT).show();
					getNavigationController().pop(true);
				} else {
					getMainActivity().showMessageDialog(getString(R.string.post_prodect_fail_please_try));
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				// Want posts skip the payment check, because && never calls check_pay_company when
				// the type is not "sell".
				if (type.equals("sell") && !APIManager.getInstance().check_pay_company()) {
					return null;
				}
				// product_add takes a file path, so the bitmap is written to a file first, inside
				// doInBackground.
				String path = BitmapTools_2.getInstance().saveBitmapToSDCard(photo).getSavePath();
				// With no category yet (list not loaded, or empty), an empty id is sent.
				return APIManager.getInstance().product_add(path, name, des,
						category == null ? "" : category.category_id, type);
			}
		}.execute();
	}

	@Override
	public void setNavigation() {
		// Header changes are bracketed by reSetNavigationStart and reSetNavigationEnd.
		getNavigationController().reSetNavigationStart();
		// Only a pushed screen carries arguments and gets a back button; the CREATE tab root has
		// none.
		if (getArguments() != null) {
			setLeftButton(R.drawable.back, new View.OnClickListener() {
				public void onClick(View arg0) {
					getNavigationController().pop();
				}
			});
		}
		setCentreText(getString(getType().equals("sell") ? R.string.my_want_sell : R.string.my_want_buy), null);
		// This right button, labelled with tab_3, is the only caller of send.
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2, getString(R.string.tab_3), new View.OnClickListener() {
			public void onClick(View arg0) {
				send();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
	}
}
