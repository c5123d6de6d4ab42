package cn.sharesdk.onekeyshare;

/** Stand-in for the ShareSDK callback type that customises content per platform (see OnekeyShare). */
public interface ShareContentCustomizeCallback {
	/**
	 * Takes the platform and params as String and Object, unlike ShareSDK's typed Platform and
	 * ShareParams.
	 */
	void onShare(String platform, Object paramsToShare);
}
