package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import com.example.freeproject.api.ao.PersonCategoryAo;

// SKELETON: finished by its issue.
public class MyFragmentListCell extends android.widget.LinearLayout {
	public MyFragmentListCell(Context context) {
		super(context);
	}

	public MyFragmentListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PersonCategoryAo item, boolean self) {
	}
}
