/*
 * Children are always ordered headers first, then adapter items, so a child's index equals its
 * list position for the base class's scroll reporting. fillItems rebuilds the item children from
 * the adapter and, when asked to reuse, hands old views back as convert views. It runs on adapter
 * changes, on a new adapter, on reattachment to a window, and whenever onMeasure finds the count
 * has changed. Headers are measured to the full inner width and items to one column;
 * layoutChildren then stacks them, or only computes the height when place is false.
 */
package WaterFallListView;

import WaterFallListView.internal.PLA_AbsListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-column list. The header views span the width, one under the other; below them each adapter
 * view goes to the shorter column (the left one on a tie). Every item view is made at once, which
 * suits the few tens of items a page holds; on notifyDataSetChanged the view made for a position
 * is given back to getView as its convertView when the view type is the same.
 */
public class MultiColumnListView extends PLA_AbsListView {

	private static final int COLUMNS = 2;

	/**
	 * mItems and mItemTypes run in parallel: entry i holds the view and the view type made for
	 * adapter position i.
	 */
	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mItems = new ArrayList<View>();
	private final List<Integer> mItemTypes = new ArrayList<Integer>();
	private ListAdapter mAdapter;
	/**
	 * True while mObserver is registered on mAdapter, so the observer is never registered twice or
	 * unregistered when absent.
	 */
	private boolean mObserving;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems(true);
		}

		@Override
		public void onInvalidated() {
			fillItems(false);
		}
	};

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// Inserted at index mHeaders.size(), ahead of every item, so headers keep child indices 0
		// to n-1.
		addView(v, mHeaders.size());
		mHeaders.add(v);
	}

	/** A new adapter starts from the top, with new views. */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null && mObserving) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mObserving = adapter != null;
		if (mObserving) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillItems(false);
		scrollTo(0, 0);
	}

	private void fillItems(boolean reuse) {
		// Copies are taken before clearing, so the old views can be offered back by position.
		List<View> old = new ArrayList<View>(mItems);
		List<Integer> oldTypes = new ArrayList<Integer>(mItemTypes);
		for (View v : old) {
			removeView(v);
		}
		mItems.clear();
		mItemTypes.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			// A view is reused only for the same position and the same type; for example, after an
			// insert at the top, the view made for old position 0 is offered to new position 0.
			View convert = reuse && i < old.size() && oldTypes.get(i) == type ? old.get(i) : null;
			View v = mAdapter.getView(i, convert, this);
			addView(v);
			mItems.add(v);
			mItemTypes.add(type);
		}
	}

	// A view taken off a window gives up its adapter watch, so a fragment that keeps its adapter
	// for a new list does not keep the old list alive; the list refills when it is shown again.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAdapter != null && mObserving) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mObserving = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAdapter != null && !mObserving) {
			mAdapter.registerDataSetObserver(mObserver);
			mObserving = true;
			post(new Runnable() {
				@Override
				public void run() {
					fillItems(true);
				}
			});
		}
	}

	private void measureChild(View child, int width) {
		// Fixed heights are kept exactly. MATCH_PARENT, WRAP_CONTENT and missing params (all
		// negative) are measured unbounded, as tall as the content.
		int h = child.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : child.getLayoutParams().height;
		int hSpec = h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
	}

	private int getColumnWidth(int width) {
		// Integer division: an inner width of 1081 gives columns of 540, leaving 1 pixel unused at
		// the right.
		return (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// as a ListView does, each layout pass reads the adapter's count again
		if (mAdapter != null && mAdapter.getCount() != mItems.size()) {
			fillItems(true);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (View v : mHeaders) {
			if (v.getVisibility() != GONE) {
				measureChild(v, width - getPaddingLeft() - getPaddingRight());
			}
		}
		for (View v : mItems) {
			if (v.getVisibility() != GONE) {
				measureChild(v, getColumnWidth(width));
			}
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The height is computed from the content only when the parent leaves it open; otherwise
		// the view takes the offered height and scrolls.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = layoutChildren(width, false);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The base class clamps scrolling to mContentHeight. The scrollTo then re-clamps the
		// current offset in case the content has shrunk.
		mContentHeight = layoutChildren(r - l, true);
		scrollTo(0, getScrollY());
		reportScroll();
	}

	/** Places the headers, then each item under the shorter column; returns the content height. */
	private int layoutChildren(int width, boolean place) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (View v : mHeaders) {
			if (v.getVisibility() != GONE) {
				if (place) {
					v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
				}
				top += v.getMeasuredHeight();
			}
		}
		int columnWidth = getColumnWidth(width);
		int[] bottoms = new int[COLUMNS];
		for (int c = 0; c < COLUMNS; c++) {
			bottoms[c] = top;
		}
		for (View v : mItems) {
			if (v.getVisibility() == GONE) {
				continue;
			}
			int column = 0;
			for (int c = 1; c < COLUMNS; c++) {
				if (bottoms[c] < bottoms[column]) {
					column = c;
				}
			}
			int x = left + column * columnWidth;
			if (place) {
				// For example, if headers end at 100 and items are 200, 150 and 80 tall, the first
				// goes left (100 to 300), the second right (100 to 250), and the third right again
				// (250 to 330) because 250 < 300.
				v.layout(x, bottoms[column], x + v.getMeasuredWidth(), bottoms[column] + v.getMeasuredHeight());
			}
			bottoms[column] += v.getMeasuredHeight();
		}
		int bottom = top;
		for (int c = 0; c < COLUMNS; c++) {
			bottom = Math.max(bottom, bottoms[c]);
		}
		return bottom + getPaddingBottom();
	}
}
