/*
 * Reuses ProductDetailMore's header layout and adds two comment rows inflated from
 * cell_more_buy_sell_comment, which setData refills each time rather than rebuilding. setTalk
 * fills a row through the static setRow, which works on any view of that cell layout, and then
 * gives the row a click listener. That listener reads the current OnTalkUserClickListener at tap
 * time. The header text comes from a string resource with a "**" placeholder.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.ao.UserAo;
import com.dordalix.fair.R;

/**
 * The comments of a product on its detail screen: a "count comments" line with a "more" control
 * over the first two comments. A tap on a comment gives its writer's id to the
 * OnTalkUserClickListener.
 */
public class ProductDetailTalk extends LinearLayout {
	TextView view_product_detail_more_count, view_product_detail_more_more;
	/**
	 * Made once in the constructor and refilled by every setData call.
	 */
	View first, second;
	OnTalkUserClickListener mOnTalkUserClickListener;

	public ProductDetailTalk(Context context) {
		this(context, null);
	}

	public ProductDetailTalk(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_product_detail_more, this);
		view_product_detail_more_count = (TextView) findViewById(R.id.view_product_detail_more_count);
		view_product_detail_more_more = (TextView) findViewById(R.id.view_product_detail_more_more);
		// Inflating with this as root but not attached gives the rows layout params made by this
		// LinearLayout; adding them after the header makes the order header, first, second.
		first = inflater.inflate(R.layout.cell_more_buy_sell_comment, this, false);
		second = inflater.inflate(R.layout.cell_more_buy_sell_comment, this, false);
		addView(first);
		addView(second);
	}

	public interface OnTalkUserClickListener {
		void onClick(String member_id);
	}

	/** Either comment may be null; its row then hides. */
	public void setData(UserAo first, UserAo second) {
		setTalk(this.first, first);
		setTalk(this.second, second);
	}

	private void setTalk(View row, final UserAo user) {
		setRow(row, user);
		// The listener is set even for a null user; the row is then GONE, and a GONE view receives
		// no taps.
		row.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnTalkUserClickListener != null) {
					mOnTalkUserClickListener.onClick(user.member_id);
				}
			}
		});
	}

	/**
	 * Shows a member, with their comment and its time when it has one, in a
	 * cell_more_buy_sell_comment row; a null member hides the row.
	 */
	public static void setRow(View row, UserAo user) {
		row.setVisibility(user == null ? GONE : VISIBLE);
		if (user != null) {
			((TextView) row.findViewById(R.id.cell_more_buy_sell_comment_name)).setText(user.member_name);
			TextView time = (TextView) row.findViewById(R.id.cell_more_buy_sell_comment_time);
			TextView text = (TextView) row.findViewById(R.id.cell_more_buy_sell_comment_text);
			time.setText(user.comment_time);
			text.setText(user.comment);
			// For a non-null member the name and head always show; only the time and the comment
			// text hide when there is no comment.
			time.setVisibility(user.comment == null ? GONE : VISIBLE);
			text.setVisibility(user.comment == null ? GONE : VISIBLE);
			((FreeApplication) row.getContext().getApplicationContext()).DisplayImage(user.member_headpic, (ImageView) row.findViewById(R.id.cell_more_buy_sell_comment_head));
		}
	}

	public void setCountTextAndOnmoreOnClick(int count, View.OnClickListener onMore) {
		// Every "**" in the resource text is replaced by the count, so a count of 4 puts "4" where
		// "**" stood.
		view_product_detail_more_count.setText(getResources().getString(R.string.production_view_comment_count).replace("**", count + ""));
		view_product_detail_more_more.setOnClickListener(onMore);
	}

	public void setOnUserClickListener(OnTalkUserClickListener l) {
		mOnTalkUserClickListener = l;
	}
}
