/*
 * Lets the signed-in member edit their profile and change their password. onCreateView binds the
 * fields, sends taps on the head and logo to PhotoPickerTools, and starts a task that loads
 * get_person_info into mPersonAo and fills the form. Picked pictures come back through
 * onActivityResult, which stores them as headBitmap or logoBitmap according to photoTarget.
 * saveInfo, run from the title bar's save button, writes any stored bitmap to a file and sends its
 * path with all text fields to set_my_info. savePassword checks the three password fields before
 * calling set_my_password, and both saves end in done.
 */
package com.example.freeproject.fragment.my;

import BitmapTools.BitmapTools_2;

import PhotoPicker.PhotoPickerTools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.MemberInfor;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.dordalix.fair.R;

/**
 * The signed-in member's own details (get_person_info), saved with set_my_info together with a new
 * head picture or company logo, and a change-password part (set_my_password).
 */
public class EditContentFragment extends BaseFragment {
	CircleImageViewB edit_content_head;
	ImageView edit_content_logo;
	EditText edit_content_user_name, edit_content_company_name, edit_content_company_des,
			edit_content_link_man, edit_content_phone, edit_content_address,
			edit_content_old_password, edit_content_new_password, edit_content_repeat_password;
	/**
	 * Pictures picked during this visit; each stays null until a photo comes back, and saveInfo
	 * then sends an empty path for that picture.
	 */
	Bitmap headBitmap, logoBitmap;
	/** Which picture the pending photo request is for: 111 the head, 222 the company logo. */
	int photoTarget = -1;
	/**
	 * Set in doInBackground and read in doOnSuccess, which uses this field rather than its object
	 * argument; both refer to the same returned instance.
	 */
	PersonAo mPersonAo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_edit_content, container, false);
		// PhotoPickerTools is set up with the activity here, before either picture click calls its
		// getInstance().doPickPhotoAction.
		PhotoPickerTools.init(getActivity());
		edit_content_head = (CircleImageViewB) root.findViewById(R.id.edit_content_head);
		edit_content_logo = (ImageView) root.findViewById(R.id.edit_content_logo);
		edit_content_user_name = (EditText) root.findViewById(R.id.edit_content_user_name);
		edit_content_company_name = (EditText) root.findViewById(R.id.edit_content_company_name);
		edit_content_company_des = (EditText) root.findViewById(R.id.edit_content_company_des);
		edit_content_link_man = (EditText) root.findViewById(R.id.edit_content_link_man);
		edit_content_phone = (EditText) root.findViewById(R.id.edit_content_phone);
		edit_content_address = (EditText) root.findViewById(R.id.edit_content_address);
		edit_content_old_password = (EditText) root.findViewById(R.id.edit_content_old_password);
		edit_content_new_password = (EditText) root.findViewById(R.id.edit_content_new_password);
		edit_content_repeat_password = (EditText) root.findViewById(R.id.edit_content_repeat_password);

		edit_content_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target is recorded before the picker opens, so onActivityResult knows which
				// view the returned bitmap belongs to.
				photoTarget = 111;
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		edit_content_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoTarget = 222;
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		root.findViewById(R.id.edit_content_password_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePassword();
			}
		});

		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object object) {
				MemberInfor m = mPersonAo.member_info;
				getApplication().DisplayImage(m.user_portrait_url.s, edit_content_head);
				getApplication().DisplayImage(m.user_enterprise_image_url.t, edit_content_logo);
				edit_content_user_name.setText(m.user_name);
				edit_content_company_name.setText(m.user_enterprise_name);
				// The description field is filled from user_enterprise_tags; saveInfo sends this
				// field's text right after the company name.
				edit_content_company_des.setText(m.user_enterprise_tags);
				edit_content_link_man.setText(m.linkman);
				edit_content_phone.setText(m.telephone);
				edit_content_address.setText(m.address);
			}
			@Override
			protected Object doInBackground() throws Exception {
				mPersonAo = APIManager.getInstance().get_person_info();
				return mPersonAo;
			}
		};
		task.execute();
		return root;
	}

	/** Camera and gallery results reach here through MainActivity and NavigationController. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery action changes nothing: photoTarget and any stored bitmaps
		// stay as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A camera shot is not shown directly; it is handed to doCropPhoto with the file it was
		// saved to, and only a PHOTO_PICKED_WITH_DATA result delivers a bitmap here.
		if (requestCode == PhotoPickerTools.CAMERA_WITH_DATA) {
			PhotoPickerTools.getInstance().doCropPhoto(PhotoPickerTools.mCurrentPhotoFile);
		} else if (requestCode == PhotoPickerTools.PHOTO_PICKED_WITH_DATA) {
			// The picked bitmap travels as the "data" extra of the result intent.
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");
			// Any other photoTarget, such as the initial -1, drops the bitmap without showing it.
			if (photoTarget == 111) {
				headBitmap = photo;
				edit_content_head.setImageBitmap(photo);
			} else if (photoTarget == 222) {
				logoBitmap = photo;
				edit_content_logo.setImageBitmap(photo);
			}
		}
	}

	/**
	 * Both the bitmap files and the EditText values are read inside doInBackground. The result is
	 * a Boolean: true calls done with edit_saved, and false shows a retry message and keeps the
	 * screen.
	 */
	private void saveInfo() {
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object object) {
				if ((Boolean) object) {
					done(R.string.edit_saved);
				} else {
					getMainActivity().showMessageDialog(getString(R.string.post_prodect_fail_please_try));
				}
			}
			@Override
			protected Object doInBackground() throws Exception {
				// Each path stays empty when no new picture was picked for it in this visit.
				String headPath = "", logoPath = "";
				if (headBitmap != null) {
					headPath = BitmapTools_2.getInstance().saveBitmapToSDCard(headBitmap).getSavePath();
				}
				if (logoBitmap != null) {
					logoPath = BitmapTools_2.getInstance().saveBitmapToSDCard(logoBitmap).getSavePath();
				}
				return APIManager.getInstance().set_my_info(headPath, edit_content_user_name.getText().toString(),
						logoPath, edit_content_company_name.getText().toString(),
						edit_content_company_des.getText().toString(), edit_content_link_man.getText().toString(),
						edit_content_phone.getText().toString(), edit_content_address.getText().toString());
			}
		};
		task.execute();
	}

	/**
	 * Three checks run before any request. An empty old or new password shows edit_password_empty.
	 * A new password that differs from the repeat field shows edit_password_mismatch. Only then is
	 * the task started; for example old "a", new "b", repeat "c" shows the mismatch dialog and
	 * sends nothing.
	 */
	private void savePassword() {
		final String old = edit_content_old_password.getText().toString();
		final String password = edit_content_new_password.getText().toString();
		if (old.length() == 0 || password.length() == 0) {
			getMainActivity().showMessageDialog(getString(R.string.edit_password_empty));
		} else if (!password.equals(edit_content_repeat_password.getText().toString())) {
			getMainActivity().showMessageDialog(getString(R.string.edit_password_mismatch));
		} else {
			FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
				@Override
				protected void doOnSuccess(Object object) {
					// When success is false nothing is shown and the screen stays open with the
					// typed passwords.
					if (((BaseAo) object).success) {
						done(R.string.edit_password_saved);
					}
				}
				@Override
				protected Object doInBackground() throws Exception {
					return APIManager.getInstance().set_my_password(old, password);
				}
			};
			task.execute();
		}
	}

	/** Tells the member it worked and goes back; the screen below reloads. */
	private void done(int message) {
		Toast.makeText(getActivity(), getString(message), Toast.LENGTH_SHORT).show();
		getNavigationController().pop(true);
	}

	/**
	 * Nothing is reloaded here; the form is filled only once, in onCreateView.
	 */
	@Override
	public void reLoadView() {
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getString(R.string.edit_title), null);
		// The title bar's save button is the only caller of saveInfo; the password has its own
		// button inside the layout.
		setRightButton2(R.drawable.button_bg_white, getString(R.string.edit_save), new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}
}
