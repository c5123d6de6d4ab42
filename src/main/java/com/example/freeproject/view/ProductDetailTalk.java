package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.example.freeproject.api.ao.UserAo;

// SKELETON: finished by its issue.
public class ProductDetailTalk extends android.widget.LinearLayout {
	public ProductDetailTalk(Context context) {
		super(context);
	}

	public ProductDetailTalk(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTalkUserClickListener {
		void onClick(String member_id);
	}

	public void setData(UserAo first, UserAo second) {
	}

	public void setCountTextAndOnmoreOnClick(int count, View.OnClickListener onMore) {
	}

	public void setOnUserClickListener(OnTalkUserClickListener l) {
	}
}
