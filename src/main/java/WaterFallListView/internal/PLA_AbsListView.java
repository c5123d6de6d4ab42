/*
 * The view scrolls by its own scroll offset, which scrollTo clamps to between 0 and mContentHeight
 * minus the view height, so drags, flings and layouts all stay in range. Touches pass through
 * onInterceptTouchEvent until the finger moves past the touch slop. After that, a drag scrolls by
 * the finger's movement, and a fast release starts an OverScroller fling stepped by a posted
 * runnable. Every scroll change reports the visible positions through reportScroll. The state
 * moves between idle, touch scroll and fling through setScrollState, which notifies the listener
 * only on a change.
 */
package WaterFallListView.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A vertical scroller over its children. Child i is list position i (the headers first, then the
 * adapter items), so the scroll listener can report the positions in view. Subclasses place the
 * children and set mContentHeight in onLayout.
 */
public abstract class PLA_AbsListView extends ViewGroup {

	/** Layout params of the list's children. Heights other than a fixed size mean "as tall as needed". */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public interface OnScrollListener {
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static final int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	protected int mContentHeight;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMaxFling;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private float mDownY;
	private boolean mIsBeingDragged;

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Steps about every 16 ms, roughly one frame at 60 Hz, until the scroller finishes,
			// then returns to idle.
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				if (!mScroller.isFinished()) {
					postDelayed(this, 16);
					return;
				}
			}
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	};

	public PLA_AbsListView(Context context) {
		this(context, null);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
		setVerticalScrollBarEnabled(true);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
		reportScroll();
	}

	public boolean isAtTop() {
		// Also true when the content is shorter than the view, since the offset is then held at 0;
		// isAtBottom is true in that case too.
		return getScrollY() <= 0;
	}

	public boolean isAtBottom() {
		return getScrollY() >= getMaxScrollY();
	}

	protected int getMaxScrollY() {
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// x is ignored and y is clamped. For example, with content 3000 and height 1000 the
		// largest offset is 2000, so scrollTo(0, 2500) lands at 2000 and scrollTo(0, -10) lands at
		// 0.
		super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	/** Reports the first child in view (by position), how many are in view, and the total. */
	protected void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		// Children are laid out in content coordinates, so the part in view is the range from
		// scrollY up to, but not including, scrollY + height.
		int first = -1, count = 0, top = getScrollY(), bottom = top + getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() != GONE && c.getBottom() > top && c.getTop() < bottom) {
				if (first < 0) {
					first = i;
				}
				count++;
			}
		}
		// When nothing is in view, the first position is reported as 0 with a count of 0.
		mOnScrollListener.onScroll(this, Math.max(first, 0), count, getChildCount());
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/** A touch stops a fling; a drag then starts past the touch slop, as from rest. */
	private void stopFling() {
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	private void startDrag(float y) {
		mIsBeingDragged = true;
		mLastY = y;
		if (getParent() != null) {
			// Stops ancestors, such as the pull-to-refresh group, from taking over the gesture
			// once scrolling has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mIsBeingDragged = false;
			stopFling();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Intercepting once a drag starts takes the gesture away from the child the finger began
		// on.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is made lazily and released on up or cancel, so each gesture measures its
		// own velocity.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			stopFling();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			if (mIsBeingDragged) {
				// For example, a finger moving up 20 px raises the offset by 20, showing content
				// further down.
				scrollTo(0, getScrollY() + (int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = OnScrollListener.SCROLL_STATE_IDLE;
			if (mIsBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// Velocity is in pixels per second, capped at the system maximum. vy is negated
				// because moving the finger down means scrolling toward the top.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int vy = (int) mVelocityTracker.getYVelocity();
				// No fling starts when the content fits the view, because there is no room to
				// scroll.
				if (Math.abs(vy) > mMinFling && getMaxScrollY() > 0) {
					mScroller.fling(0, getScrollY(), 0, -vy, 0, 0, 0, getMaxScrollY());
					state = OnScrollListener.SCROLL_STATE_FLING;
					postDelayed(mFlingRunnable, 16);
				}
			}
			mIsBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			setScrollState(state);
			return true;
		}
		return true;
	}

	@Override
	protected int computeVerticalScrollRange() {
		// The range is at least the view height, so over short content the scrollbar shows as
		// full.
		return Math.max(mContentHeight, getHeight());
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams pass; ViewGroup's addView converts any other kind through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the width and are as tall as their content.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
}
