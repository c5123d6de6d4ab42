package com.umeng.update;

/** Stand-in for the Umeng update SDK's download listener type (see UmengUpdateAgent). */
public interface UmengDownloadListener {
	/**
	 * Only the end callback exists here, while Umeng's listener also has start and progress
	 * callbacks.
	 */
	void OnDownloadEnd(int result, String file);
}
