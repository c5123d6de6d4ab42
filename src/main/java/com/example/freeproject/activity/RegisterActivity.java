/*
 * Collects an account, password and display name and registers them on a background task. On
 * success it stores the returned token and the entered name in the application object, then opens
 * the profile screen for a result. The code that screen returns decides what this screen reports
 * to its own caller: onActivityResult sets registerSuccess, and finish turns that flag into a
 * result code. Every exit path (login link, back icon, completed profile) goes through finish.
 */
package com.example.freeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.dordalix.fair.R;

public class RegisterActivity extends BaseActivity {

	/**
	 * Set only in onActivityResult and read only by finish, so it is false for every exit except a
	 * return from the profile screen.
	 */
	boolean registerSuccess=false;
	EditText register_username,register_useraccount,register_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		register_username=(EditText)findViewById(R.id.register_username);
		register_useraccount=(EditText)findViewById(R.id.register_useraccount);
		register_password=(EditText)findViewById(R.id.register_password);
		findViewById(R.id.login_activity_register_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		findViewById(R.id.register_activity_register_content_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FreeAsyncTask<Void, Void, Object> registerTask = new FreeAsyncTask<Void, Void, Object>(RegisterActivity.this,true) {
					@Override
					protected void doOnSuccess(Object object) {
						BaseAo ao = (BaseAo)object;
						// When success is false this branch does nothing, so the screen stays open
						// for another attempt.
						if(ao.success){
							((FreeApplication) getApplication()).token=ao.token;
							((FreeApplication) getApplication()).username=register_username.getText().toString();
							// continue with the profile details screen
							startActivityForResult(new Intent(RegisterActivity.this,RegisterContentActivity.class), 0);
						}
					}
					@Override
					protected Object doInBackground() throws Exception {
						// Arguments go in the order account, password, name, which is not the
						// order of the fields declared above.
						return APIManager.getInstance().Register(
								register_useraccount.getText().toString(), 
								register_password.getText().toString(), 
								register_username.getText().toString());
					}
				};
				registerTask.execute();
				
			}
		});
		findViewById(R.id.register_activity_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
	}
	@Override
	public void finish() {
		// This branch runs on every close, so a plain back or login-link click reports
		// RedisterCancel to the caller.
		if(registerSuccess){
			setResult(LoginActivity.RedisterSuccess);
		}else {
			setResult(LoginActivity.RedisterCancel);
		}
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegisterContentActivity.finish always sets RedisterSuccess, so any normal return from
		// the profile screen marks registration successful here and closes this screen too.
		if(resultCode==LoginActivity.RedisterSuccess){
			registerSuccess=true;
			finish();
		}
	}
}
