package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.example.freeproject.api.ao.UserAo;

import java.util.List;

// SKELETON: finished by its issue.
public class ProductDetailMore extends android.widget.LinearLayout {
	public ProductDetailMore(Context context) {
		super(context);
	}

	public ProductDetailMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnUserClickListener {
		void onClick(String member_id);
	}

	public void setData(List<UserAo> users) {
	}

	public void setCountTextAndMoreOnClick(String count, String label, View.OnClickListener onMore) {
	}

	public void setOnUserClickListener(OnUserClickListener l) {
	}
}
