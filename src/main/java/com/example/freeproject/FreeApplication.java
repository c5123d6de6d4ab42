/*
 * Holds the login session for the whole process and starts shared services when the process
 * launches. onCreate initialises ScienTools first, because the device-ID lookup needs its stored
 * Application. It then restores token, username and userid from a LoginUserAo kept as Base64 under
 * key "FreeApplication" in the "shared_file" preferences. saveLoginInformation writes that entry
 * and logoutInformation clears it, and activities read the public token to decide whether the user
 * is logged in.
 */
package com.example.freeproject;

import BitmapTools.BitmapTools_2;

import ImageLoader.ImageLoader_2;

import Tools.ScienTools;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.LoginUserAo;

public class FreeApplication extends Application {
	/**
	 * An empty string, not null, means no session; logoutInformation resets only this field, so
	 * username and userid keep their last values.
	 */
	public String token = "";
	public String deviceid = "";
	public String username = "";
	public String userid = "";
	ImageLoader_2 mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		ScienTools.init(this);
		BitmapTools_2.init();
		deviceid = ScienTools.getInstance().getDeviceID();
		LoginUserAo savedLogin = getLoginInformation();
		if (savedLogin != null) {
			token = savedLogin.token;
			username = savedLogin.user_name;
			userid = savedLogin.user_id;
			Log.i("token", "recreate token >" + token);
		}

		APIManager.init(this);
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader_2(this);
		}
		
		JPushInterface.setDebugMode(false); 	// 关闭调试日志
        JPushInterface.init(this); 
	}

	public void saveLoginInformation(LoginUserAo ao) {
		SharedPreferences settings = getSharedPreferences("shared_file", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FreeApplication", ScienTools.objectToString(ao));
		editor.commit();
		token = ao.token;
		username = ao.user_name;
		userid = ao.user_id;
		Log.i("token", "create token >" + token);
	}

	public void logoutInformation() {
		SharedPreferences settings = getSharedPreferences("shared_file", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("FreeApplication");
		editor.commit();
		token = "";
	}

	public LoginUserAo getLoginInformation() {
		SharedPreferences settings = getSharedPreferences("shared_file", MODE_PRIVATE);
		String objectString = settings.getString("FreeApplication", null);
		if (objectString != null) {
			// Returns null when the entry is absent or cannot be deserialized.
			return (LoginUserAo) ScienTools.stringToObject(objectString);
		}
		return null;
	}

	public void DisplayImage(String url, ImageView imageView) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader_2(this);
		}
		// Clears the previous bitmap before the loader fills the view; this overload always passes
		// false as the last flag.
		imageView.setImageBitmap(null);
		mImageLoader.DisplayImage(url, imageView, false,false);
	}
	public void DisplayImage(String url, ImageView imageView,boolean inscale) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader_2(this);
		}
		imageView.setImageBitmap(null);
		mImageLoader.DisplayImage(url, imageView, false,inscale);
	}
}
