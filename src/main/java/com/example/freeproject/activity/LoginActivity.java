/*
 * Drives sign-in: the login button sends the typed account and password to APIManager in a
 * background task, saves the returned LoginUserAo on success and moves on to MainActivity.
 * Registration comes back here through onActivityResult. onCreate also wires the forgot-password
 * and register buttons and configures the update check. If a stored token longer than ten
 * characters exists, it skips straight to MainActivity. Push tracking is paired in onResume and
 * onPause.
 */
package com.example.freeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.LoginUserAo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dordalix.fair.R;

public class LoginActivity extends BaseActivity {
	/**
	 * These are compared against resultCode in onActivityResult; only RedisterSuccess changes
	 * screens.
	 */
	public static int RedisterSuccess = 1821;
	public static int RedisterCancel = 1811;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		findViewById(R.id.login_activity_forgot_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(LoginActivity.this,
								WebViewActivity.class));
					}
				});
		findViewById(R.id.login_activity_login_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								LoginActivity.this, true) {
							// Set in doInBackground and read later in doOnSuccess, so the network
							// result reaches the UI step through this field.
							LoginUserAo login;

							@Override
							protected Object doInBackground() throws Exception {
								login = APIManager.getInstance().Login(
										((EditText) LoginActivity.this.findViewById(R.id.login_activity_account))
												.getText().toString(),
										((EditText) LoginActivity.this.findViewById(R.id.login_activity_password))
												.getText().toString());
								// Saving happens on the background thread, so the session is
								// stored before doOnSuccess opens MainActivity; a failed login
								// leaves the user on this screen.
								if (login.success) {
									((FreeApplication) LoginActivity.this.getApplication())
											.saveLoginInformation(login);
								}
								return new Object();
							}

							@Override
							protected void doOnSuccess(Object object) {
								if (login.success) {
									LoginActivity.this.startActivity(new Intent(LoginActivity.this,
											MainActivity.class));
									LoginActivity.this.finish();
								}
							}

						};
						task.execute();

					}
				});
		findViewById(R.id.login_activity_register_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(LoginActivity.this,
								RegisterActivity.class), 0);
					}
				});
		
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(null);
		
		UmengUpdateAgent.setDialogListener(null);
		
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
			  // Only status 0 shows the dialog; every other status is ignored.
			  switch (updateStatus) {
		        case 0: // has update
		            UmengUpdateAgent.showUpdateDialog(LoginActivity.this, updateResponse);
		            break;

		        }
				
			}
		});
		// Runs after the update agent is set up, so that configuration happens even when an
		// existing session closes this screen at once.
		if(((FreeApplication) getApplication()).token!=null&&((FreeApplication) getApplication()).token.length()>10){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result carrying RedisterSuccess opens MainActivity.
		if (resultCode == RedisterSuccess) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
