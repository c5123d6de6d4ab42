/*
 * Shows a panel for one product at a time: showSmartButtonView stores the product in ao, paints
 * the three buttons from its is_buy, is_sell and is_collect flags and makes the view visible, and
 * hideSmartButtonView hides it. Each button carries an OnAction that sends its type for the
 * product shown at tap time on a FreeAsyncTask. On success the action flips the matching flag on
 * that product object, shows a toast, repaints if the product is still shown and calls Refresh.
 * showSmartButtonView must have run before any button is tapped, since OnAction reads ao.
 */
package com.example.freeproject.view;

import ScienHttp.ScException;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.dordalix.fair.R;

/**
 * The smart buttons over a waterfall list: for the long-pressed product its name and the card's
 * actions (want-buy, want-sell, collect), each sent with APIManager.product_set. Only the panel
 * takes touches; the rest of the view lets them through to the list, whose taps and scrolls hide it.
 */
public class SmartTouchView extends RelativeLayout {
	TextView smart_touch_name;
	TextView smart_touch_buy;
	TextView smart_touch_sell;
	TextView smart_touch_collect;
	/**
	 * The product last shown; OnAction flips its flags in place.
	 */
	HomeProductionAo ao;
	GotoApply gotoApply;
	Refresh refresh;

	public SmartTouchView(Context context) {
		this(context, null);
	}

	public SmartTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_smart_touch, this);
		smart_touch_name = (TextView) findViewById(R.id.smart_touch_name);
		smart_touch_buy = (TextView) findViewById(R.id.smart_touch_buy);
		smart_touch_sell = (TextView) findViewById(R.id.smart_touch_sell);
		smart_touch_collect = (TextView) findViewById(R.id.smart_touch_collect);
		smart_touch_buy.setOnClickListener(new OnAction("1"));
		smart_touch_sell.setOnClickListener(new OnAction("2"));
		smart_touch_collect.setOnClickListener(new OnAction("3"));
	}

	/**
	 * Tracks whether the panel is visible: true after showSmartButtonView, false after
	 * hideSmartButtonView.
	 */
	public boolean showed = false;

	/** Opens the apply overlay when the server refuses a want-sell (errID 52013140). */
	public interface GotoApply {
		void action();
	}

	/** Redraws the list after a product changed here. */
	public interface Refresh {
		void go();
	}

	public void setGotoApply(GotoApply g) {
		gotoApply = g;
	}

	public void setRefresh(Refresh r) {
		refresh = r;
	}

	public void showSmartButtonView(HomeProductionAo ao) {
		this.ao = ao;
		smart_touch_name.setText(ao.name);
		paint();
		setVisibility(View.VISIBLE);
		showed = true;
	}

	public void hideSmartButtonView() {
		setVisibility(View.GONE);
		showed = false;
	}

	private void paint() {
		paint(smart_touch_buy, ao.is_buy);
		paint(smart_touch_sell, ao.is_sell);
		paint(smart_touch_collect, ao.is_collect);
	}

	/**
	 * A set flag gives the blue background with white text, an unset one the grey background with
	 * the title colour.
	 */
	private void paint(TextView button, boolean on) {
		button.setBackgroundResource(on ? R.drawable.round_back_ground_blue_4788c0
				: R.drawable.round_back_ground_gary_eef0f2);
		button.setTextColor(getResources().getColor(on ? R.color.fontcolor_white : R.color.fontcolot_title));
	}

	/** A button's action: type "1" want-buy, "2" want-sell, "3" collect, as WaterFallCell sends them. */
	class OnAction implements View.OnClickListener {
		final String type;

		OnAction(String type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// The product is captured now, so a reply that arrives after another product is shown
			// still changes the one that was tapped.
			final HomeProductionAo item = ao;
			// As on the card, want-buy and want-sell exclude each other: a press is not sent while
			// the other one is set.
			if (type.equals("1") && item.is_sell || type.equals("2") && item.is_buy) {
				return;
			}
			// The cast requires the view to live in a BaseActivity.
			new FreeAsyncTask<Void, Void, Object>((BaseActivity) getContext(), true) {

				@Override
				protected Object doInBackground() throws Exception {
					return APIManager.getInstance().product_set(item.id, type);
				}

				@Override
				protected void doOnSuccess(Object object) {
					// An unsuccessful reply changes no flag and shows no toast.
					if (!((BaseAo) object).success) {
						return;
					}
					boolean on;
					int tips;
					if (type.equals("1")) {
						// The chained assignment flips the flag and keeps its new value: false
						// becomes true, so on is true and the add message is chosen.
						on = item.is_buy = !item.is_buy;
						tips = on ? R.string.tips_add_wantbuy_success : R.string.tips_cancle_wantbuy_success;
					} else if (type.equals("2")) {
						on = item.is_sell = !item.is_sell;
						tips = on ? R.string.tips_add_wantsell_success : R.string.tips_cancle_wantsell_success;
					} else {
						on = item.is_collect = !item.is_collect;
						tips = on ? R.string.tips_add_wantsort_success : R.string.tips_cancle_wantsort_success;
					}
					// The name is cut to 5 characters plus "..." in the "***" place, as on the card.
					String name = item.name.length() > 5 ? item.name.substring(0, 5) + "..." : item.name;
					// For example, "Hydraulic pump" becomes "Hydra...", while a name of five
					// characters or fewer stays whole.
					Toast.makeText(getContext(), getContext().getString(tips).replace("***", name),
							Toast.LENGTH_SHORT).show();
					// Repaint only if the panel still shows this product; otherwise its buttons
					// belong to another one.
					if (item == ao) {
						paint();
					}
					if (refresh != null) {
						refresh.go();
					}
				}

				@Override
				public boolean handlerException(ScException e) {
					if (e.getErrID() == 52013140) {
						if (gotoApply != null) {
							gotoApply.action();
						}
						// True marks that id as handled; every other error id returns false.
						return true;
					}
					return false;
				}
			}.execute();
		}
	}
}
