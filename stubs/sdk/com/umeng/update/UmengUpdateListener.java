package com.umeng.update;

/** Stand-in for the Umeng update SDK's result listener (see UmengUpdateAgent). */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
