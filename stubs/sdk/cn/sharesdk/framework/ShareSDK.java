package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework, which cannot be had here: there is nothing to initialise.
 * The share panel itself is cn.sharesdk.onekeyshare.OnekeyShare.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
