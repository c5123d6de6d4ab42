/*
 * Binds one HomeProductionAo to an inflated grid cell and lets the user toggle its like, buy and
 * sell states. The constructor caches every child view once, and setData fills those views and
 * attaches click listeners. Each listener sends APIManager.product_set with its own code ("3"
 * like, "1" buy, "2" sell) through a FreeAsyncTask. On success it flips the matching flag on the
 * same ao object and repaints, so that ao is state shared between the cell and its listeners.
 * getContext() is cast to MainActivity throughout, so the cell must be built with that activity as
 * its context.
 */
package com.example.freeproject.view;

import ScienHttp.ScException;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.util.CircleImageViewB;
import com.dordalix.fair.R;

public class WaterFallCell extends LinearLayout {
	/**
	 * View references are looked up once in the constructor and reused by setData, its listeners
	 * and the listener setters below.
	 */
	ImageView imageView;
	ImageView cell_waterfall_imageView_url_icon;
	ImageView cell_waterfall_imageView_like;
	ImageView home_buy_img;
	ImageView home_sell_img;
	TextView day_textview;
	TextView home_sell_txt;
	TextView home_buy_txt;
	TextView cell_waterfall_name;
	TextView cell_waterfall_imageView_url;
	TextView cell_waterfall_buy_count;
	TextView cell_waterfall_cell_count;
	TextView cell_waterfall_like_count;
	TextView cell_waterfall_user_name;
	TextView cell_waterfall_user_description;
	LinearLayout home_buy_ly;
	LinearLayout home_sell_ly;
	LinearLayout cell_waterfall_imageView_url_ly;
	LinearLayout cell_waterfall_user_layout;
	CircleImageViewB cell_waterfall_user_head;

	public WaterFallCell(Context context) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children under this LinearLayout,
		// which is why the findViewById calls that follow resolve on this.
		layoutInflater.inflate(R.layout.cell_waterfall, this);

		imageView = (ImageView) findViewById(R.id.cell_waterfall_imageView);
		cell_waterfall_user_head = (CircleImageViewB) findViewById(R.id.cell_waterfall_user_head);
		cell_waterfall_imageView_url_icon = (ImageView) findViewById(R.id.cell_waterfall_imageView_url_icon);
		cell_waterfall_imageView_like = (ImageView) findViewById(R.id.cell_waterfall_imageView_like);
		home_buy_img = (ImageView) findViewById(R.id.home_buy_img);
		home_sell_img = (ImageView) findViewById(R.id.home_sell_img);

		day_textview = (TextView) findViewById(R.id.day_textview);
		home_sell_txt = (TextView) findViewById(R.id.home_sell_txt);
		home_buy_txt = (TextView) findViewById(R.id.home_buy_txt);
		cell_waterfall_name = (TextView) findViewById(R.id.cell_waterfall_name);
		cell_waterfall_imageView_url = (TextView) findViewById(R.id.cell_waterfall_imageView_url);
		cell_waterfall_buy_count = (TextView) findViewById(R.id.cell_waterfall_buy_count);
		cell_waterfall_cell_count = (TextView) findViewById(R.id.cell_waterfall_cell_count);
		cell_waterfall_like_count = (TextView) findViewById(R.id.cell_waterfall_like_count);
		cell_waterfall_user_name = (TextView) findViewById(R.id.cell_waterfall_user_name);
		cell_waterfall_user_description = (TextView) findViewById(R.id.cell_waterfall_user_description);

		home_buy_ly = (LinearLayout) findViewById(R.id.home_buy_ly);
		home_sell_ly = (LinearLayout) findViewById(R.id.home_sell_ly);
		cell_waterfall_imageView_url_ly = (LinearLayout) findViewById(R.id.cell_waterfall_imageView_url_ly);
		cell_waterfall_user_layout = (LinearLayout) findViewById(R.id.cell_waterfall_user_layout);
	}

	/**
	 * ao must be non-null, and ao.source and ao.name are dereferenced, so they must be non-null
	 * too. Listeners are replaced on each call, so a reused cell acts only on the latest ao.
	 */
	public void setData(final HomeProductionAo ao) {

		cell_waterfall_name.setText(ao.name);
		cell_waterfall_imageView_url.setText(ao.source);
		// Appending "" turns the count into a String, so setText shows it as text; an int would
		// otherwise pick the setText(int) overload and be treated as a resource id.
		cell_waterfall_buy_count.setText(ao.buy_stat + "");
		cell_waterfall_cell_count.setText(ao.sell_stat + "");
		cell_waterfall_like_count.setText(ao.collect_stat + "");

		// 设置时间差显示
		if (ao.verified == 9) {
			// INVISIBLE rather than GONE keeps the label's space, so cells with verified 9 keep
			// the same height as the others.
			day_textview.setVisibility(View.INVISIBLE);
		} else {
			day_textview.setVisibility(View.VISIBLE);

			// Verified 1 shows the fixed homeday1 text; any other value except 9 falls through to
			// the elapsed-time text below.
			if (ao.verified == 1) {
				day_textview
						.setText(getContext().getString(R.string.homeday1));
			} else {
				// The largest non-zero unit wins: day, then hour, then minute, then second. With
				// day "0" and hour "3", "**" in homeday2 becomes "3" and homeday2_hour is
				// appended. Non-null day, hour and minute must be numeric, because Integer.valueOf
				// parses them here.
				if (ao.day != null && Integer.valueOf(ao.day) > 0) {
					day_textview.setText(getContext().getString(
							R.string.homeday2).replace("**", ao.day)
							+ getContext()
									.getString(R.string.homeday2_day));
				} else if (ao.hour != null && Integer.valueOf(ao.hour) > 0) {
					day_textview.setText(getContext().getString(
							R.string.homeday2).replace("**", ao.hour)
							+ getContext().getString(
									R.string.homeday2_hour));
				} else if (ao.minute != null && Integer.valueOf(ao.minute) > 0) {
					day_textview.setText(getContext().getString(
							R.string.homeday2).replace("**", ao.minute)
							+ getContext().getString(
									R.string.homeday2_minute));
				} else if (ao.second != null) {
					day_textview.setText(getContext().getString(
							R.string.homeday2).replace("**", ao.second)
							+ getContext().getString(
									R.string.homeday2_second));
				}
			}
		}

		((FreeApplication) ((MainActivity) getContext()).getApplication())
				.DisplayImage(ao.source_icon_url,
						cell_waterfall_imageView_url_icon);
		((FreeApplication) ((MainActivity) getContext()).getApplication())
				.DisplayImage(ao.image_url, imageView, true);
		
		// The height scales to keep the image's aspect ratio at half the screen width minus 10 px.
		// On a 1080 px screen that is 530; an 800x600 image gives ratio 0.6625 and a height of
		// 397. A non-numeric size leaves the height unchanged.
		if (ao.image_width != null) {
			try {
				float widthPixels = getResources().getDisplayMetrics().widthPixels / 2.0f - 10.0f;
				float aoWidthPixels = Float.valueOf(ao.image_width);
				float ratio = widthPixels / aoWidthPixels;
				
				int heightPixels = (int) (ratio * Float.valueOf(ao.image_height));
				imageView.getLayoutParams().height = heightPixels;
			} catch (NumberFormatException ne) {}
		}

		// An empty source hides the whole source row; GONE also removes its space.
		if (ao.source.length() < 1) {
			cell_waterfall_imageView_url_ly.setVisibility(View.GONE);
		} else {
			cell_waterfall_imageView_url_ly.setVisibility(View.VISIBLE);
		}

		// The publisher row and its portrait appear only when a non-empty name exists.
		if (ao.publisher_name == null || ao.publisher_name.length() <= 0) {
			cell_waterfall_user_layout.setVisibility(View.GONE);
		} else {
			cell_waterfall_user_layout.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) getContext()).getApplication())
					.DisplayImage(ao.publisher_portrait_url.t,
							cell_waterfall_user_head);
			cell_waterfall_user_name.setText(ao.publisher_name);
		}

		// The initial heart icon reflects is_collect; the click handler below repaints it the same
		// way after a change.
		if (ao.is_collect) {
			cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_on);
		} else {
			cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_off);
		}

		// The listener captures the final ao, so it reads and flips the flags of whatever item was
		// bound when setData ran.
		cell_waterfall_imageView_like.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> doTask = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) getContext()), false) {

							@Override
							protected void doOnSuccess(Object object) {
								BaseAo result = (BaseAo) object;

								if (result.success) {
									// The flag flips only after the server reports success; on
									// failure the ao and icon stay as they were.
									ao.is_collect = !ao.is_collect;

									if (ao.is_collect) {
										Toast.makeText(
												getContext(),
												getContext()
														.getString(
																R.string.tips_add_wantsort_success),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												getContext(),
												getContext()
														.getString(
																R.string.tips_cancle_wantsort_success),
												Toast.LENGTH_SHORT).show();
									}
									if (ao.is_collect) {
										cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_on);
									} else {
										cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_off);
									}
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								// Code "3" is sent for both adding and removing, and the client
								// treats a successful reply as a toggle of is_collect.
								return APIManager.getInstance().product_set(
										ao.id, "3");
							}
						};
						doTask.execute();
					}
				});

		// The initial buy style uses inverted colours: a highlighted background with white text
		// when bought, and the reverse otherwise.
		if (ao.is_buy) {
			home_buy_ly.setBackgroundColor(getResources().getColor(
					R.color.background_home_select));
			home_buy_img.setImageResource(R.drawable.home_buy_icon_on);
			home_buy_txt.setTextColor(getResources().getColor(
					R.color.background_white));
		} else {
			home_buy_ly.setBackgroundColor(getResources().getColor(
					R.color.background_white));
			home_buy_img.setImageResource(R.drawable.home_buy_icon_off);
			home_buy_txt.setTextColor(getResources().getColor(
					R.color.background_home_select));
		}

		home_buy_ly.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> doTask = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) getContext()), true) {

							@Override
							protected void doOnSuccess(Object object) {
								BaseAo result = (BaseAo) object;
								if (result.success) {
									ao.is_buy = !ao.is_buy;

									if (ao.is_buy) {
										String tips = "";
										// Names longer than five characters are cut before filling
										// "***" in the tip; "Bicycle" becomes "Bicyc...".
										if (ao.name.length() > 5) {
											tips = getContext()
													.getString(
															R.string.tips_add_wantbuy_success)
													.replace(
															"***",
															ao.name.substring(
																	0, 5)
																	+ "...");
										} else {
											tips = getContext()
													.getString(
															R.string.tips_add_wantbuy_success)
													.replace("***", ao.name);
										}
										Toast.makeText(getContext(), tips,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												getContext(),
												getContext()
														.getResources()
														.getString(
																R.string.tips_cancle_wantbuy_success),
												Toast.LENGTH_SHORT).show();
									}

									// The repaint repeats the initial buy styling so that the cell
									// matches the flipped flag.
									if (ao.is_buy) {
										home_buy_ly.setBackgroundColor(getResources().getColor(
														R.color.background_home_select));
										home_buy_img.setImageResource(R.drawable.home_buy_icon_on);
										home_buy_txt.setTextColor(getResources().getColor(
														R.color.background_white));
									} else {
										home_buy_ly.setBackgroundColor(getResources().getColor(
														R.color.background_white));
										home_buy_img.setImageResource(R.drawable.home_buy_icon_off);
										home_buy_txt.setTextColor(getResources().getColor(
														R.color.background_home_select));
									}
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(
										ao.id, "1");
							}
						};
						// A buy request is sent only while the item is not marked for sale; the
						// sell listener has the mirror check, so both flags are never set from
						// this cell.
						if (!ao.is_sell) {
							doTask.execute();
						}
					}
				});

		home_sell_ly.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> doTask = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) getContext()), true) {

							@Override
							protected void doOnSuccess(Object object) {
								BaseAo result = (BaseAo) object;
								if (result.success) {
									ao.is_sell = !ao.is_sell;

									if (ao.is_sell) {
										String tips = "";
										// The same five-character truncation as the buy tip
										// applies before "***" is replaced in the sell tip.
										if (ao.name.length() > 5) {
											tips = getContext()
													.getResources()
													.getString(
															R.string.tips_add_wantsell_success)
													.replace(
															"***",
															ao.name.substring(
																	0, 5)
																	+ "...");
										} else {
											tips = getContext()
													.getResources()
													.getString(
															R.string.tips_add_wantsell_success)
													.replace("***", ao.name);
										}
										Toast.makeText(getContext(), tips,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												getContext(),
												getContext()
														.getResources()
														.getString(
																R.string.tips_cancle_wantsell_success),
												Toast.LENGTH_SHORT).show();
									}

									if (ao.is_sell) {
										home_sell_ly.setBackgroundColor(getResources().getColor(
														R.color.background_home_select));
										home_sell_img.setImageResource(R.drawable.home_sell_icon_on);
										home_sell_txt.setTextColor(getResources().getColor(
														R.color.background_white));
									} else {
										home_sell_ly.setBackgroundColor(getResources().getColor(
														R.color.background_white));
										home_sell_img.setImageResource(R.drawable.home_sell_icon_off);
										home_sell_txt.setTextColor(getResources().getColor(
														R.color.background_home_select));
									}
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(
										ao.id, "2");
							}

							// Error ID 52013140 is the one case answered with true; how
							// FreeAsyncTask treats true versus false is decided there.
							@Override
							public boolean handlerException(ScException e) {
								if (e.getErrID() == 52013140) {
									return true;
								}
								return false;
							}
						};

						// Mirrors the buy check: selling is blocked while is_buy is set.
						if (!ao.is_buy) {
							doTask.execute();
						}
					}
				});

		// The sell styling runs after the listeners are attached. Its order does not matter, since
		// the listeners read ao only when clicked.
		if (ao.is_sell) {
			home_sell_ly.setBackgroundColor(getResources().getColor(
					R.color.background_home_select));
			home_sell_img.setImageResource(R.drawable.home_sell_icon_on);
			home_sell_txt.setTextColor(getResources().getColor(
					R.color.background_white));
		} else {
			home_sell_ly.setBackgroundColor(getResources().getColor(
					R.color.background_white));
			home_sell_img.setImageResource(R.drawable.home_sell_icon_off);
			home_sell_txt.setTextColor(getResources().getColor(
					R.color.background_home_select));
		}
	}

	public void setUserOnClickListener(OnClickListener o) {
		// The view is looked up again by id, but it is the same view as the
		// cell_waterfall_user_layout field.
		LinearLayout layout = (LinearLayout) findViewById(R.id.cell_waterfall_user_layout);
		layout.setOnClickListener(o);
	}

	// 长按
	public void setPhotoLongClickListener(OnLongClickListener o) {
		// The long press is attached only to the main image, not to the whole cell.
		imageView.setOnLongClickListener(o);
	}

	/**
	 * The listener goes on both the cell and its main image, so taps on the image run the same
	 * handler as taps elsewhere in the cell.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		imageView.setOnClickListener(l);
	}

	public void setOnResourceCliekListener(OnClickListener o) {
		// Only the source row gets this listener; the source icon and text inside it share it.
		cell_waterfall_imageView_url_ly.setOnClickListener(o);
	}
}
