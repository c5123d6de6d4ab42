package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push service SDK, which cannot be had here: a plain stand-in that logs
 * the calls and answers the alias callback; no push message ever arrives.
 */
public class JPushInterface {
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		log("init");
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		log("alias set");
		if (callback != null) {
			// Always answers at once with code 0; the real SDK answers asynchronously.
			callback.gotResult(0, newAlias, null);
		}
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	private static void log(String s) {
		if (debug) {
			Log.d("JPush", s);
		}
	}
}
