package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import com.example.freeproject.api.ao.FollowUserAo;

// SKELETON: finished by its issue.
public class FriendCell extends android.widget.LinearLayout {
	public FriendCell(Context context) {
		super(context);
	}

	public FriendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(FollowUserAo ao) {
	}
}
