/*
 * Routes at launch: a token longer than two characters opens MainActivity, anything else opens
 * LoginActivity, and finish() removes this screen so Back does not return to it.
 */
package com.example.freeproject.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.freeproject.FreeApplication;

public class HandlerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (((FreeApplication) getApplication()).token != null
				&& ((FreeApplication) getApplication()).token.length() > 2) {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(i);
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(i);
		}
		finish();
	}
}
