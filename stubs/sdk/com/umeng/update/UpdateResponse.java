package com.umeng.update;

/** Stand-in for the Umeng update SDK's answer: the newest version the update endpoint reports. */
public class UpdateResponse {
	public boolean hasUpdate;
	public int versionCode;
	public String version;
	public String updateLog;
}
