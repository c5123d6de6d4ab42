/*
 * Shows a header line inflated from view_product_detail_more and, under it, a white row built in
 * code that setData fills with up to five member cells. Each cell loads its head picture through
 * FreeApplication.DisplayImage. On a tap, a cell passes the member's id to whatever
 * OnUserClickListener is set at that moment, so the listener may be set before or after setData.
 * The host sets the header text and the "more" action separately, through
 * setCountTextAndMoreOnClick.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.util.CircleImageViewB;
import com.dordalix.fair.R;

import java.util.List;

/**
 * The buyers or the sellers of a product on its detail screen: a "count label" line with a "more"
 * control over a row of the first members' heads and names. A tap on a member gives its id to the
 * OnUserClickListener.
 */
public class ProductDetailMore extends LinearLayout {
	TextView view_product_detail_more_count, view_product_detail_more_more;
	LinearLayout heads;
	/**
	 * Read at tap time; while it is null, taps on member cells do nothing.
	 */
	OnUserClickListener mOnUserClickListener;

	public ProductDetailMore(Context context) {
		this(context, null);
	}

	public ProductDetailMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attaching to this puts the header's views in first, so heads, added after them, sits
		// below; the findViewById calls only work once this has run.
		LayoutInflater.from(context).inflate(R.layout.view_product_detail_more, this);
		view_product_detail_more_count = (TextView) findViewById(R.id.view_product_detail_more_count);
		view_product_detail_more_more = (TextView) findViewById(R.id.view_product_detail_more_more);
		// Left at LinearLayout's default horizontal orientation, so the cells line up side by
		// side.
		heads = new LinearLayout(context);
		heads.setBackgroundColor(Color.WHITE);
		addView(heads);
	}

	public interface OnUserClickListener {
		void onClick(String member_id);
	}

	/** Shows the first five members, each as a head over a name. */
	public void setData(List<UserAo> users) {
		// Clearing first makes each call replace the cells instead of adding to them.
		heads.removeAllViews();
		// Sizes below are dp scaled by density and truncated: at density 1.5 the head is 60 px
		// square and a cell is 96 px wide.
		float d = getResources().getDisplayMetrics().density;
		// A null list leaves the row empty; with eight users, only indices 0 to 4 get cells.
		for (int i = 0; users != null && i < users.size() && i < 5; i++) {
			final UserAo user = users.get(i);
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(0, 0, 0, (int) (8 * d));
			CircleImageViewB head = new CircleImageViewB(getContext());
			item.addView(head, (int) (40 * d), (int) (40 * d));
			TextView name = new TextView(getContext());
			name.setText(user.member_name);
			name.setSingleLine(true);
			name.setTextSize(11);
			name.setGravity(Gravity.CENTER);
			item.addView(name, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			((FreeApplication) getContext().getApplicationContext()).DisplayImage(user.member_headpic, head);
			// The listener closes over this cell's user and looks up mOnUserClickListener only
			// when tapped.
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnUserClickListener != null) {
						mOnUserClickListener.onClick(user.member_id);
					}
				}
			});
			heads.addView(item, (int) (64 * d), LayoutParams.WRAP_CONTENT);
		}
	}

	/** label follows the count, e.g. "3" + " want to buy". */
	public void setCountTextAndMoreOnClick(String count, String label, View.OnClickListener onMore) {
		view_product_detail_more_count.setText(count + label);
		view_product_detail_more_more.setOnClickListener(onMore);
	}

	public void setOnUserClickListener(OnUserClickListener l) {
		mOnUserClickListener = l;
	}
}
