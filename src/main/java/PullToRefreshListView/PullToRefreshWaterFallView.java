/*
 * Puts a MultiColumnListView inside the pull-to-refresh base and uses the list's own scroll offset
 * to decide when either end may be pulled.
 */
package PullToRefreshListView;

import WaterFallListView.MultiColumnListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull to refresh over a two-column list: pulls from the start when the list is scrolled to its
 * top, and from the end when it is scrolled to its bottom.
 */
public class PullToRefreshWaterFallView extends PullToRefreshBase<MultiColumnListView> {

	public PullToRefreshWaterFallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MultiColumnListView createRefreshableView(Context context, AttributeSet attrs) {
		// Called from the base constructor, before this class's constructor body runs; attrs are
		// not passed on to the list.
		return new MultiColumnListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().isAtTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return getRefreshableView().isAtBottom();
	}
}
