/*
 * Shares touches between a banner pager and the waterfall list that holds it, which is given
 * through setListView. dispatchTouchEvent records the down point and stops the list from
 * intercepting. On the first move beyond the touch slop it fixes direction and lets the list
 * intercept again if the move is vertical. onInterceptTouchEvent then claims the horizontal moves
 * for the pager.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import WaterFallListView.MultiColumnListView;

/**
 * The banner pager at the head of a waterfall list. Once a touch has moved past the touch slop it
 * is settled: a horizontal swipe pages the banner, a vertical one is given back to the list (and
 * its pull to refresh), which then scrolls.
 */
public class BannerViewPager extends android.support.v4.view.ViewPager {
	MultiColumnListView listView;
	float downX, downY;
	/** 0 while the touch is not settled, 1 for a horizontal swipe, -1 for a vertical one. */
	int direction;

	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(MultiColumnListView lv) {
		listView = lv;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a list set, the pager behaves as a plain ViewPager.
		if (listView != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				direction = 0;
				// The list waits until the swipe's direction is known.
				listView.requestDisallowInterceptTouchEvent(true);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0) {
				float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
				if (Math.max(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					// A tie counts as vertical. For example, with a slop of 8, dx 20 and dy 5 give
					// direction 1 and the list stays blocked. Once set, direction holds until the
					// next ACTION_DOWN.
					direction = dx > dy ? 1 : -1;
					listView.requestDisallowInterceptTouchEvent(direction > 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The pager's own rule wants a steeper swipe; a horizontal one is taken here as well.
		return super.onInterceptTouchEvent(ev) || direction > 0;
	}
}
