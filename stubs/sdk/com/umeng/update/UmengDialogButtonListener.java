package com.umeng.update;

/** Stand-in for the Umeng update SDK's dialog button listener type (see UmengUpdateAgent). */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
