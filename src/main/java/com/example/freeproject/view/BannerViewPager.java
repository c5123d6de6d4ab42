package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import WaterFallListView.MultiColumnListView;

// SKELETON: finished by its issue.
public class BannerViewPager extends android.support.v4.view.ViewPager {
	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(MultiColumnListView lv) {
	}
}
