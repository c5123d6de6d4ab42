/*
 * A view group that lays out three children: a header label just above its top edge, the
 * refreshable view filling it, and a footer label just below its bottom edge. Touches go to the
 * inner view until checkStartPull sees a vertical drag toward an end the subclass reports ready.
 * From then on, onInterceptTouchEvent takes the gesture and onTouchEvent scrolls the whole group
 * to reveal a label. mRefreshing, mPullDirection and mDragging carry the pull from the drag
 * through the release to onRefreshComplete.
 */
package PullToRefreshListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds a refreshable view with a header above it and a footer below it, both out of sight. A drag
 * down while the view is at its start (or up while it is at its end), when the mode allows that
 * end, pulls the header (footer) into sight. Let go past the header's height it stays in sight
 * saying it is refreshing, and the listener is called, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final String TEXT_PULL = "Pull to refresh";
	static final String TEXT_RELEASE = "Release to refresh";
	static final String TEXT_REFRESHING = "Refreshing...";
	/**
	 * Finger travel is divided by this, so the label moves half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	/** 1 when the header is pulled, -1 when the footer is, else 0. */
	private int mPullDirection;
	private boolean mDragging;
	private float mDownX, mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = makeLabel(context);
		mFooter = makeLabel(context);
		// This runs inside the base constructor, so a subclass's own fields are not yet
		// initialized when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView);
		addView(mFooter);
	}

	private TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		label.setText(TEXT_PULL);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Puts the header and footer out of sight again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPullDirection = 0;
		mHeader.setText(TEXT_PULL);
		mFooter.setText(TEXT_PULL);
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(exactWidth, free);
		mFooter.measure(exactWidth, free);
		// Header and footer take their natural height, while the inner view takes the whole
		// height, so the labels show only when the group is scrolled.
		mRefreshableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		// The negative top places the header above the visible area; a scrollTo with negative y
		// brings it into view, and a positive y reveals the footer.
		mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
		mRefreshableView.layout(0, 0, width, height);
		mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
	}

	/** Starts a pull when a drag past the touch slop goes toward an end the view is at. */
	private boolean checkStartPull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// Small jitters and mostly sideways moves leave the gesture with the inner view.
		if (mRefreshing || Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
			return false;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mPullDirection = 1;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mPullDirection = -1;
		}
		mDragging = mPullDirection != 0;
		if (mDragging) {
			// mDownY moves to where the pull begins, so the slop distance is not counted in the
			// pull.
			mDownY = ev.getY();
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a pull has started, every later move is intercepted, so this group's
			// onTouchEvent receives it.
			return mDragging || checkStartPull(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		TextView label;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !checkStartPull(ev)) {
				return true;
			}
			// The pull is measured in the pull's own direction, halved and never negative. For
			// example, a header pull with the finger 300 px below the start gives pull 150 and
			// scrollTo(0, -150); a move back above the start gives 0.
			int pull = Math.max(0, (int) ((ev.getY() - mDownY) * mPullDirection / FRICTION));
			label = mPullDirection > 0 ? mHeader : mFooter;
			// The label switches to the release text once the pull reaches the label's own height.
			label.setText(pull >= label.getHeight() ? TEXT_RELEASE : TEXT_PULL);
			scrollTo(0, -pull * mPullDirection);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				label = mPullDirection > 0 ? mHeader : mFooter;
				// A refresh starts only on a release, not a cancel, and only with the label fully
				// in view. The group then settles at exactly the label's height, and mRefreshing
				// blocks new pulls until onRefreshComplete.
				if (Math.abs(getScrollY()) >= label.getHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					label.setText(TEXT_REFRESHING);
					scrollTo(0, -label.getHeight() * mPullDirection);
					if (mListener != null) {
						if (mPullDirection > 0) {
							mListener.onPullDownToRefresh(this);
						} else {
							mListener.onPullUpToRefresh(this);
						}
					}
				} else {
					// A short pull or a cancel springs back at once, through the same reset used
					// after a refresh.
					onRefreshComplete();
				}
			}
			return true;
		}
		return true;
	}
}
