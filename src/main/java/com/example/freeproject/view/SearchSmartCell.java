package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: finished by its issue.
public class SearchSmartCell extends android.widget.LinearLayout {
	public SearchSmartCell(Context context) {
		super(context);
	}

	public SearchSmartCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(String keyword, View.OnClickListener l) {
	}
}
