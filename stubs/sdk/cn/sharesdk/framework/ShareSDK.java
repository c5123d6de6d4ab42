package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework, which cannot be had here: it only records that it was
 * initialised. The share panel itself is cn.sharesdk.onekeyshare.OnekeyShare.
 */
public class ShareSDK {
	private static boolean initialised;

	public static void initSDK(Context context) {
		initialised = true;
	}

	public static boolean isInitialised() {
		return initialised;
	}
}
