/*
 * Gives every activity a modal loading indicator, a message dialog and soft-keyboard hiding. It
 * also registers itself with MessageAlert on create and on resume, so MessageAlert is handed the
 * activity that last came to the front.
 */
package com.example.freeproject.activity;

import View.MessageAlert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.dordalix.fair.R;

/**
 * Base of the app's activities: a modal loading indicator, a message dialog, hiding the soft
 * keyboard, and handing MessageAlert the activity that is running.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * At most one loading dialog at a time; null before the first showLoading and after
	 * closeLoading.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageAlert.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called again on resume because another activity's onCreate or onResume may have passed
		// itself to init in the meantime.
		MessageAlert.init(this);
	}

	public void showLoading() {
		// Skips when a dialog is already showing, so repeated calls don't stack dialogs, and when
		// the activity is finishing, where no new window should be added.
		if (LoadingIsExist() || isFinishing()) {
			return;
		}
		loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setContentView(new ProgressBar(this));
		// Not cancelable, so the back key cannot dismiss it; only closeLoading does.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void closeLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so LoadingIsExist reports false and the next showLoading builds a new
			// dialog.
			loadingDialog = null;
		}
	}

	public boolean LoadingIsExist() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	public void showMessageDialog(String message) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(getString(R.string.alert_ok), null).show();
	}

	public void KeyBoardCancle() {
		View view = getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
