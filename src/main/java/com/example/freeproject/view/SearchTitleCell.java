package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.example.freeproject.api.ao.SearchAo;

// SKELETON: finished by its issue.
public class SearchTitleCell extends android.widget.LinearLayout {
	public SearchTitleCell(Context context) {
		super(context);
	}

	public SearchTitleCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public enum SearchTitleCellMoed {
		Group, Content
	}

	public void setSearchTitleCellMoed(SearchTitleCellMoed mode, SearchAo ao, View.OnClickListener l) {
	}
}
