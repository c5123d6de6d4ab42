/*
 * Shows one product's detail screen and lets the viewer act on it. onCreateView inflates the
 * layout hidden, loads the product on a FreeAsyncTask using the id stored under BUNDLEIDKEY, then
 * its doOnSuccess fills texts, images and the buyer, seller and comment previews, and binds click
 * handlers that push other fragments onto the navigation controller. The loaded ProductionViewAo
 * kept in mProductionViewAo is the state every handler reads at click time; toggles send
 * product_set, flip the local flag only when the reply reports success, restyle, and usually call
 * reLoadView, which refetches and rebinds. setNavigation builds the back and share buttons, and
 * onDestroyView shows the bottom bar again after the load hid it.
 */
package com.example.freeproject.fragment.home;

import ScienHttp.ScException;

import Tools.ScienTools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.create.ReportFragment;
import com.example.freeproject.fragment.my.CompanyFragment;
import com.example.freeproject.fragment.my.EditProductionFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.view.ProductDetailMore;
import com.example.freeproject.view.ProductDetailMore.OnUserClickListener;
import com.example.freeproject.view.ProductDetailTalk;
import com.example.freeproject.view.ProductDetailTalk.OnTalkUserClickListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dordalix.fair.R;

import java.util.Hashtable;

/**
 * Screen fragment for a single product; the long field list below is only view references, all
 * looked up once in onCreateView and then restyled from mProductionViewAo by the two success
 * callbacks.
 */
public class ProductDetailFragment extends BaseFragment {

	/**
	 * Arguments key for the product id; both doInBackground methods read it, and when no arguments
	 * were set the id passed to getProductionView is null.
	 */
	public static String BUNDLEIDKEY = "BUNDLEIDKEY";

	ImageView product_detail_fragment_product_img;
	/**
	 * Note the binding in onCreateView: new_sell holds the view whose id is
	 * product_detail_fragment_product_new_buy and its click sends product_set code "2" for
	 * selling, while new_want sends code "1" for buying.
	 */
	TextView product_detail_fragment_product_new_sell, product_detail_fragment_product_new_want;
	TextView product_detail_fragment_product_sort, product_detail_fragment_product_sort_detail, product_detail_fragment_product_order_description;
	TextView product_detail_fragment_product_order_head, product_detail_fragment_product_order_author,// 报单作者名字
			product_detail_fragment_product_order_buton; // 报单状态
	/**
	 * Description text lives in product_detail_fragment_product_sort_detail instead; this field is
	 * never assigned in onCreateView, so it stays null.
	 */
	TextView product_detail_fragment_product_description;
	RelativeLayout product_detail_fragment_product_author_ly;
	CircleImageViewB product_detail_fragment_product_head;

	/**
	 * Labels inside the action buttons; each turns white on a blue background when its flag
	 * (is_buy, is_sell, is_collect) is true and takes the title colour on grey otherwise.
	 */
	TextView product_detail_fragment_product_action_wantbuy_text, product_detail_fragment_product_action_wantsell_text,
			product_detail_fragment_product_action_wantlike_text, product_detail_fragment_product_action_wantcomment_text, product_detail_fragment_product_action_comment_button;

	EditText product_detail_fragment_product_action_comment_text;

	/**
	 * action_ly is the row holding these buttons; both branches of the owner check set it to GONE,
	 * and the company row is hidden when the product has no company name.
	 */
	LinearLayout product_detail_fragment_product_action_wantbuy_btn, product_detail_fragment_product_action_wantsell_btn,
			product_detail_fragment_product_action_wantlike_btn, product_detail_fragment_product_action_wantmessage_btn, product_detail_fragment_product_action_ly,
			product_detail_fragment_product_company_ly; // 企业

	/**
	 * Preview strips for people who want to buy and to sell; each gets its list from setData and a
	 * count plus a "more" click from setCountTextAndMoreOnClick.
	 */
	ProductDetailMore product_detail_fragment_product_wantbuy, product_detail_fragment_product_wantsell;

	ImageView product_detail_fragment_imageView_like;

	/**
	 * Comment preview that takes at most two comments plus the total count.
	 */
	ProductDetailTalk product_detail_fragment_product_talk;

	Button product_detail_fragment_follow_btn;

	TextView product_detail_fragment_product_url, product_detail_fragment_product_editbtn;
	ImageView product_detail_fragment_product_url_icon, product_detail_fragment_product_company_icon;

	TextView product_detail_fragment_product_fail_time, product_detail_fragment_product_author// 报单作者名字
	, product_detail_fragment_product_company_name; // 企业名

	/**
	 * Square size in pixels for createImage, set in onCreateView to 80% of the screen width, so a
	 * 1080 px wide screen gives 864 by 864.
	 */
	int QR_WIDTH, QR_HEIGHT;

	/**
	 * Null until the first load's background step returns; each reLoadView replaces it with a
	 * fresh object, and because listeners read this field when clicked they always see the latest
	 * one.
	 */
	ProductionViewAo mProductionViewAo = null;

	/**
	 * Whether the description is currently expanded; the description click flips it.
	 */
	boolean show = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the returned view is attached by whatever hosts the
		// fragment, not here.
		final View view = inflater.inflate(R.layout.product_detail_fragment, null);

		// Cast after multiplying truncates, e.g. 1000 px wide gives 800.0f and so 800; the QR size
		// is only computed, the QR bitmap is built by createImage.
		QR_WIDTH = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
		QR_HEIGHT = QR_WIDTH;

		product_detail_fragment_product_new_sell = (TextView) view.findViewById(R.id.product_detail_fragment_product_new_buy);
		product_detail_fragment_product_new_want = (TextView) view.findViewById(R.id.product_detail_fragment_product_new_want);
		product_detail_fragment_product_action_wantbuy_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantbuy_text);
		product_detail_fragment_product_action_wantsell_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantsell_text);
		product_detail_fragment_product_action_wantlike_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantlike_text);
		product_detail_fragment_product_action_wantcomment_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantcomment_text);

		product_detail_fragment_product_action_comment_button = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_comment_button);
		product_detail_fragment_product_action_comment_text = (EditText) view.findViewById(R.id.product_detail_fragment_product_action_comment_text);

		product_detail_fragment_product_company_ly = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_company_ly);
		product_detail_fragment_product_action_ly = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_ly);
		product_detail_fragment_product_action_wantbuy_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantbuy_btn);
		product_detail_fragment_product_action_wantsell_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantsell_btn);
		product_detail_fragment_product_action_wantlike_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantlike_btn);
		product_detail_fragment_product_action_wantmessage_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantmessage_btn);

		product_detail_fragment_product_wantbuy = (ProductDetailMore) view.findViewById(R.id.product_detail_fragment_product_wantbuy);
		product_detail_fragment_product_wantsell = (ProductDetailMore) view.findViewById(R.id.product_detail_fragment_product_wantsell);

		product_detail_fragment_product_talk = (ProductDetailTalk) view.findViewById(R.id.product_detail_fragment_product_talk);

		product_detail_fragment_follow_btn = (Button) view.findViewById(R.id.product_detail_fragment_follow_btn);

		product_detail_fragment_product_url = (TextView) view.findViewById(R.id.product_detail_fragment_product_url);
		product_detail_fragment_product_url_icon = (ImageView) view.findViewById(R.id.product_detail_fragment_product_url_icon);

		product_detail_fragment_imageView_like = (ImageView) view.findViewById(R.id.product_detail_fragment_imageView_like);

		product_detail_fragment_product_sort = (TextView) view.findViewById(R.id.product_detail_fragment_product_sort);// 报单标题
		product_detail_fragment_product_sort_detail = (TextView) view.findViewById(R.id.product_detail_fragment_product_sort_detail);// 报单描述

		product_detail_fragment_product_fail_time = (TextView) view.findViewById(R.id.product_detail_fragment_product_fail_time);// 报单有效期

		product_detail_fragment_product_company_name = (TextView) view.findViewById(R.id.product_detail_fragment_product_company_name);// 企业名
		product_detail_fragment_product_company_icon = (ImageView) view.findViewById(R.id.product_detail_fragment_product_company_icon);// 企业头像
		product_detail_fragment_product_img = (ImageView) view.findViewById(R.id.product_detail_fragment_product_img); // 报单图片

		product_detail_fragment_product_author_ly = (RelativeLayout) view.findViewById(R.id.product_detail_fragment_product_author_ly); // 用户信息父布局
		product_detail_fragment_product_head = (CircleImageViewB) view.findViewById(R.id.product_detail_fragment_product_head);// 用户信息头像
		product_detail_fragment_product_author = (TextView) view.findViewById(R.id.product_detail_fragment_product_author);// 用户信息名字
		product_detail_fragment_product_editbtn = (TextView) view.findViewById(R.id.product_detail_fragment_product_editbtn);// 用户信息按钮

		// The whole screen stays hidden until doOnSuccess makes it visible, so no half-filled
		// layout with empty texts is ever shown.
		view.setVisibility(View.GONE);

		// 设置数据
		FreeAsyncTask<Void, Void, Object> asyncTaask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

			// Runs with mProductionViewAo already filled by doInBackground below; everything in
			// this callback reads that object, so it must not run before the fetch has stored it.
			@Override
			protected void doOnSuccess(Object object) {
				// Showing the root first means every later binding in this callback happens on a
				// visible screen.
				view.setVisibility(View.VISIBLE);
				// 原包请的链接
				product_detail_fragment_product_url.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The link opened is whatever the source text view shows when tapped,
						// which is productinfo.source set further down; the fragment is pushed
						// before its URL is set.
						WebViewFrament webViewFragment = new WebViewFrament();
						getNavigationController().push(webViewFragment);
						webViewFragment.setWebUrl(product_detail_fragment_product_url.getText().toString());
					}
				});

				/*
				 * 购买 销售
				 */
				product_detail_fragment_product_wantbuy.setData(mProductionViewAo.buy);
				// The total is turned into text with + "" and the label comes from a string
				// resource with its "**" placeholder stripped, so the count sits beside a fixed
				// label.
				product_detail_fragment_product_wantbuy.setCountTextAndMoreOnClick(mProductionViewAo.productinfo.buy_total + "", getResources().getString(R.string.production_view_buy_count).replace("**", ""), new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each "more" screen gets a title, an API link constant and the product
						// id; the buyer, seller and comment versions differ only in those first
						// two values.
						MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
						Bundle b = new Bundle();
						b.putString("BUNDLEKEY_TITLE", getString(R.string.title_more_buy));
						b.putString("BUNDLEKEY_LINK", APIConstants.get_product_buyer);
						b.putString("BUNDLEKEY_ID", mProductionViewAo.productinfo.id);

						mMoreBuySellCommentFragment.setArguments(b);
						getNavigationController().push(mMoreBuySellCommentFragment);
					}
				});
				// Tapping a person in the buyer strip opens that person's profile, passing the
				// member id the strip reports.
				product_detail_fragment_product_wantbuy.setOnUserClickListener(new OnUserClickListener() {

					@Override
					public void onClick(String member_id) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});

				// Seller strip mirrors the buyer strip, using the sell list, sell_total and the
				// seller API link.
				product_detail_fragment_product_wantsell.setData(mProductionViewAo.sell);
				product_detail_fragment_product_wantsell.setCountTextAndMoreOnClick(mProductionViewAo.productinfo.sell_total + "", getResources().getString(R.string.production_view_sell_count).replace("**", ""), new OnClickListener() {

					@Override
					public void onClick(View v) {
						MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
						Bundle b = new Bundle();
						b.putString("BUNDLEKEY_TITLE", getString(R.string.title_more_sell));
						b.putString("BUNDLEKEY_LINK", APIConstants.get_product_seller);
						b.putString("BUNDLEKEY_ID", mProductionViewAo.productinfo.id);

						mMoreBuySellCommentFragment.setArguments(b);
						getNavigationController().push(mMoreBuySellCommentFragment);
					}
				});
				product_detail_fragment_product_wantsell.setOnUserClickListener(new OnUserClickListener() {

					@Override
					public void onClick(String member_id) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});

				/*
				 * 评论
				 */
				product_detail_fragment_product_talk.setData(mProductionViewAo.comment.size() > 0 ? mProductionViewAo.comment.get(0) : null, mProductionViewAo.comment.size() > 1 ? mProductionViewAo.comment.get(1)
						: null);
				// Together with the call just before it, which passes comment entries 0 and 1 or
				// null for a missing slot (one comment gives the pair c0 and null, none gives two
				// nulls), this shows a short preview while the full list opens from the more
				// click.
				product_detail_fragment_product_talk.setCountTextAndOnmoreOnClick(mProductionViewAo.productinfo.comment_total, new OnClickListener() {

					@Override
					public void onClick(View v) {
						MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
						Bundle b = new Bundle();
						b.putString("BUNDLEKEY_TITLE", getString(R.string.title_more_comment));
						b.putString("BUNDLEKEY_LINK", APIConstants.get_product_comment);
						b.putString("BUNDLEKEY_ID", mProductionViewAo.productinfo.id);
						mMoreBuySellCommentFragment.setArguments(b);
						getNavigationController().push(mMoreBuySellCommentFragment);
					}
				});

				// Commenter taps open the commenter's profile, the same way the buyer and seller
				// strips do.
				product_detail_fragment_product_talk.setOnUserClickListener(new OnTalkUserClickListener() {

					@Override
					public void onClick(String member_id) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});

				/*
				 * 报单介绍
				 */
				product_detail_fragment_product_sort.setText(mProductionViewAo.productinfo.name);
				product_detail_fragment_product_sort_detail.setText(mProductionViewAo.productinfo.describe);

				// The source text is both shown and used as the URL by the click listener bound at
				// the top of this callback.
				product_detail_fragment_product_url.setText(mProductionViewAo.productinfo.source);
				getApplication().DisplayImage(mProductionViewAo.productinfo.source_icon_url, product_detail_fragment_product_url_icon);
				// Only values longer than two characters are treated as a Unix time and parsed
				// with Long.valueOf, which throws NumberFormatException for non-digit text;
				// shorter values such as "0" hide the row.
				if (mProductionViewAo.productinfo.failure_time.length() > 2) {
					product_detail_fragment_product_fail_time.setVisibility(View.VISIBLE);
					// The formatted time from ScienTools.getTimeForUnix replaces the "**"
					// placeholder in the expiry template.
					product_detail_fragment_product_fail_time.setText(getResources().getString(R.string.production_view_fail_time).replace("**", ScienTools.getTimeForUnix(Long.valueOf(mProductionViewAo.productinfo.failure_time))));
				} else {
					product_detail_fragment_product_fail_time.setVisibility(View.GONE);
				}

				// Both a Java null and the four-letter text "null" count as no company and hide
				// the company row; the icon load and click binding below still run either way.
				if (mProductionViewAo.productinfo.enterprise_name != null && mProductionViewAo.productinfo.enterprise_name.equals("null") == false) {
					product_detail_fragment_product_company_name.setText(mProductionViewAo.productinfo.enterprise_name);
				} else {
					product_detail_fragment_product_company_ly.setVisibility(View.GONE);
				}
				getApplication().DisplayImage(mProductionViewAo.productinfo.enterprise_image_url, product_detail_fragment_product_company_icon);

				product_detail_fragment_product_company_ly.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CompanyFragment companyFragment = new CompanyFragment();
						Bundle b = new Bundle();
						// Company screen is keyed by enterprise_id, independent of whether the row
						// is visible.
						b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mProductionViewAo.productinfo.enterprise_id);
						companyFragment.setArguments(b);
						getNavigationController().push(companyFragment);
					}
				});

				// The viewer owns the product when the app's userid equals publisher_id; only then
				// is the edit button shown, and it opens EditProductionFragment for this product
				// id.
				if (getApplication().userid.equals(mProductionViewAo.productinfo.publisher_id)) {
					product_detail_fragment_product_editbtn.setVisibility(View.VISIBLE);
					product_detail_fragment_product_action_ly.setVisibility(View.GONE);
					product_detail_fragment_product_editbtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							EditProductionFragment editProductionFragment = new EditProductionFragment();
							Bundle b = new Bundle();
							b.putString(EditProductionFragment.BUNDLEKEY_PRO_ID, mProductionViewAo.productinfo.id);
							editProductionFragment.setArguments(b);
							getNavigationController().push(editProductionFragment);
						}
					});
				} else {
					// For other viewers the edit button is hidden; note action_ly is set to GONE
					// in this branch too, so the styling below applies to buttons inside a hidden
					// row.
					product_detail_fragment_product_editbtn.setVisibility(View.GONE);
					product_detail_fragment_product_action_ly.setVisibility(View.GONE);

					// Like-button colours follow is_collect: blue with white text when collected,
					// grey with title colour when not.
					if (mProductionViewAo.productinfo.is_collect) {
						product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
						product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
					} else {
						product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
						product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
					}
					product_detail_fragment_product_action_wantlike_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Sends product_set with code "3" for the collect toggle; the local
							// flag is flipped only after a successful reply, so a failed call
							// leaves styling unchanged.
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected void doOnSuccess(Object object) {
									// The result is cast to BaseAo, so product_set must return a
									// BaseAo subtype or this cast fails.
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
										if (mProductionViewAo.productinfo.is_collect) {
											Toast.makeText(getActivity(), getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
											product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
											// After restyling, reLoadView refetches the product so
											// counts and previews reflect the change.
											reLoadView();
										} else {
											Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
											product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
											reLoadView();
										}

									}
								}

								@Override
								protected Object doInBackground() throws Exception {
									return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
								}

							};
							task.execute();
						}
					});

				}
				// The message button opens the comment screen (reLoadView binds it too).
				product_detail_fragment_product_action_wantmessage_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CommentFragment commentFragment = new CommentFragment();
						Bundle b = new Bundle();
						b.putString(CommentFragment.BUNDLE_RODECYTION_KEY, mProductionViewAo.productinfo.id);
						commentFragment.setArguments(b);
						getNavigationController().push(commentFragment);
					}
				});

				// buy
				if (mProductionViewAo.productinfo.is_buy) {
					product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_in);
					product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.fontcolor_white));
				} else {
					product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_out);
					product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.fontcolor_white111));
				}

				// sell
				if (mProductionViewAo.productinfo.is_sell) {
					product_detail_fragment_product_new_sell.setBackgroundResource(R.drawable.prodect_in);
					product_detail_fragment_product_new_sell.setTextColor(getResources().getColor(R.color.fontcolor_white));
				} else {
					product_detail_fragment_product_new_sell.setBackgroundResource(R.drawable.prodect_out);
					product_detail_fragment_product_new_sell.setTextColor(getResources().getColor(R.color.fontcolor_white111));
				}
				Log.i("adcadcadc", ">>>");
				// buy
				product_detail_fragment_product_new_want.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.i("", "doOnSuccess ====================11111 " + mProductionViewAo.productinfo.is_buy);
						// Buy toggle built with product_set code "1"; it is created on every tap
						// but only executed under the check at the end of this listener.
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									mProductionViewAo.productinfo.is_buy = !mProductionViewAo.productinfo.is_buy;
									if (mProductionViewAo.productinfo.is_buy) {
										String tips;
										// Names longer than five characters are cut to their first
										// five plus "...", e.g. "Headphones" becomes "Headp...",
										// while a five-letter name is shown whole; the result
										// replaces "***" in the tip.
										if (mProductionViewAo.productinfo.name.length() > 5) {
											tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
										} else {
											tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name);
										}
										Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
										product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_in);
										product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.fontcolor_white));
										// Both outcomes reload after restyling, so the buyer strip
										// and count are refreshed from the server.
										reLoadView();
									} else {
										Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantbuy_success), Toast.LENGTH_SHORT).show();
										product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_out);
										product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.fontcolor_white111));
										reLoadView();
									}
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "1");
							}

						};
						// The buy request is only sent while is_sell is false; when the product is
						// marked for sale the tap does nothing and shows no message, which keeps
						// the two flags from both being set from this control.
						if (!mProductionViewAo.productinfo.is_sell) {
							task.execute();
						}
					}
				});

				// The heart icon mirrors is_collect on load and is swapped again by its own click
				// below.
				if (mProductionViewAo.productinfo.is_collect) {
					product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
				} else {
					product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
				}
				product_detail_fragment_imageView_like.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Built with false as the second argument where the other tasks here pass
						// true; on success it only flips is_collect, shows a toast and swaps the
						// icon, with no reLoadView.
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
									if (mProductionViewAo.productinfo.is_collect) {
										Toast.makeText(getActivity(), getActivity().getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getActivity(), getActivity().getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
									}
									if (mProductionViewAo.productinfo.is_collect) {
										product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
									} else {
										product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
									}
								}

							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
							}
						};
						task.execute();

					}
				});
				// Styles the sell action button from is_sell; as with the like button, it is
				// inside the hidden action row.
				if (mProductionViewAo.productinfo.is_sell) {
					product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
					product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
				} else {
					product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
					product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
				}
				product_detail_fragment_product_new_sell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Sell toggle uses product_set code "2" and follows the same flip, toast,
						// restyle and reload steps as the buy toggle.
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									mProductionViewAo.productinfo.is_sell = !mProductionViewAo.productinfo.is_sell;
									if (mProductionViewAo.productinfo.is_sell) {
										String tips;
										if (mProductionViewAo.productinfo.name.length() > 5) {
											// Same five-character cut as the buy tip, filling the
											// "***" placeholder of the sell tip.
											tips = getActivity().getString(R.string.tips_add_wantsell_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
										} else {
											tips = getActivity().getString(R.string.tips_add_wantsell_success).replace("***", mProductionViewAo.productinfo.name);
										}
										Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
										product_detail_fragment_product_new_sell.setBackgroundResource(R.drawable.prodect_in);
										product_detail_fragment_product_new_sell.setTextColor(getResources().getColor(R.color.fontcolor_white));
										reLoadView();
									} else {
										Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsell_success), Toast.LENGTH_SHORT).show();
										product_detail_fragment_product_new_sell.setBackgroundResource(R.drawable.prodect_out);
										product_detail_fragment_product_new_sell.setTextColor(getResources().getColor(R.color.fontcolor_white111));
										reLoadView();
									}
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "2");
							}

							@Override
							public boolean handlerException(ScException e) {
								if (e.getErrID() == 52013140) {
									getNavigationController().showApplyView();
									return true;
								}
								return false;
							}

						};
						// Selling is only requested while is_buy is false, the mirror of the buy
						// guard above.
						if (!mProductionViewAo.productinfo.is_buy) {
							task.execute();
						}
					}
				});
				// Scales the product image to full screen width keeping its aspect ratio: scale is
				// screen width over image_width, e.g. 1080 px screen and a 600 by 400 image give
				// 1.8 and a height of 720; the image is loaded only inside this branch.
				if (mProductionViewAo.productinfo.image_height != null) {
					float scale = (float) getResources().getDisplayMetrics().widthPixels / Integer.valueOf(mProductionViewAo.productinfo.image_width);

					// image_width and image_height are strings parsed with Integer.valueOf, so
					// non-numeric values throw; only image_height is checked for null.
					int h = (int) (Integer.valueOf(mProductionViewAo.productinfo.image_height) * scale);
					product_detail_fragment_product_img.getLayoutParams().height = h;
					Log.i("", "setData ==============222 " + mProductionViewAo.productinfo.image_url);
					getApplication().DisplayImage(mProductionViewAo.productinfo.image_url, product_detail_fragment_product_img);
				}

				// The author block is shown only for a publisher name of two or more characters;
				// null, empty or one-character names hide it.
				if (mProductionViewAo.productinfo.publisher_name != null && mProductionViewAo.productinfo.publisher_name.length() > 1) {
					// On the viewer's own product the follow button is hidden, but it is still
					// styled and given a listener below.
					if (mProductionViewAo.productinfo.publisher_id.equals(getApplication().userid)) {
						product_detail_fragment_follow_btn.setVisibility(View.GONE);
					}
					// Button text and colours come from user_follow_state through setStyle.
					setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
					product_detail_fragment_follow_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected Object doInBackground() throws Exception {
									// When already following, set_follow is called with true as
									// the last argument replaced by false to unfollow, otherwise
									// with true to follow; the middle argument is false in both
									// calls.
									return mProductionViewAo.productinfo.user_follow_state ? APIManager.getInstance().set_follow(mProductionViewAo.productinfo.publisher_id, false, false) : APIManager.getInstance().set_follow(
											mProductionViewAo.productinfo.publisher_id, false, true);
								}

								@Override
								protected void doOnSuccess(Object object) {
									// Flips the follow flag only on success and restyles in place,
									// without reloading the product.
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.user_follow_state = !mProductionViewAo.productinfo.user_follow_state;
										setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
									}
								}

							};
							task.execute();
						}
					});

					product_detail_fragment_product_author_ly.setVisibility(View.VISIBLE);
					// Uses the t field of publisher_portrait_url as the avatar URL.
					getApplication().DisplayImage(mProductionViewAo.productinfo.publisher_portrait_url.t, product_detail_fragment_product_head);
					product_detail_fragment_product_author.setText(mProductionViewAo.productinfo.publisher_name);
					product_detail_fragment_product_author_ly.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyFragment myFragment = new MyFragment();
							Bundle bundle = new Bundle();
							// Tapping the author block opens the publisher's profile by
							// publisher_id.
							bundle.putString(MyFragment.BUNDLEUSERIDKEY, mProductionViewAo.productinfo.publisher_id);
							myFragment.setArguments(bundle);
							getNavigationController().push(myFragment);
						}
					});
				} else {
					product_detail_fragment_product_author_ly.setVisibility(View.GONE);
				}

				product_detail_fragment_product_action_comment_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Empty input sends nothing; any non-empty text, even only spaces, is
						// posted.
						if (product_detail_fragment_product_action_comment_text.getText().length() > 0) {
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected void doOnSuccess(Object object) {
									if (((BaseAo) object).success) {
										product_detail_fragment_product_action_comment_text.setText("");
										Toast.makeText(getActivity(), getString(R.string.tips_comment_success), Toast.LENGTH_SHORT).show();
										reLoadView();
									}
								}

								@Override
								protected Object doInBackground() throws Exception {
									// The text is read from the field when the background step
									// runs, not when the button is tapped, and is cleared only
									// after a successful post.
									return APIManager.getInstance().product_comment(mProductionViewAo.productinfo.id, product_detail_fragment_product_action_comment_text.getText().toString());
								}
							};
							// Keyboard is dismissed before the request starts.
							getMainActivity().KeyBoardCancle();
							task.execute();
						}
					}
				});
				// The bottom bar is hidden only once the product is shown; onDestroyView shows it
				// again.
				getNavigationController().getBottonBar().setVisibility(View.GONE);
			}

			@Override
			protected Object doInBackground() throws Exception {
				// Id stays null when the fragment has no arguments.
				String id = null;
				if (getArguments() != null) {
					id = getArguments().getString(BUNDLEIDKEY);
				}

				// Stores the result in the shared field so doOnSuccess and every later click
				// handler can read it.
				mProductionViewAo = APIManager.getInstance().getProductionView(id);

				// A null product becomes an ScException whose message says the product does not
				// exist, so the task reports failure instead of returning.
				if (mProductionViewAo == null) {
					throw new ScException("没有该商品");
				}
				return null;
			}
		};
		asyncTaask.execute();

		// Bound immediately, before the load finishes, so the description toggle works
		// independently of the data callback.
		product_detail_fragment_product_sort_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses to three lines when expanded, otherwise allows 999 lines, which in
				// practice shows the full description; each tap flips show.
				if (show == true) {
					show = !show;
					product_detail_fragment_product_sort_detail.setMaxLines(3);
				} else {
					show = !show;
					product_detail_fragment_product_sort_detail.setMaxLines(999);
				}
			}
		});
		return view;
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops this fragment, and onDestroyView then restores the bottom bar.
				getNavigationController().pop();
			}
		});
		setRightButton(R.drawable.share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is shared until the product has loaded.
				if (mProductionViewAo == null) {
					return;
				}
				// The share text fills the "×××××" placeholder with the product name and appends a
				// product link carrying APIConstants.client_key and the product id; the two
				// listeners handle the panel's report and web-view actions.
				getMainActivity().showShare("1", false, null, getString(R.string.share_product_title), new StringBuilder(getString(R.string.share_product_text).replace("×××××", mProductionViewAo.productinfo.name))
						.append("http://api.shopapp.example/index.php/api/url/product?client_key=").append(APIConstants.client_key).append("&product_id=").append(mProductionViewAo.productinfo.id).toString(),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The share panel is closed before the report screen opens, and
								// the report gets the image URL, name and id of the current
								// product.
								getMainActivity().oks.finish();
								ReportFragment reportFragment = new ReportFragment();
								Bundle b = new Bundle();
								b.putString(ReportFragment.BUNDLE_KEY_IMAGE, mProductionViewAo.productinfo.image_url);
								b.putString(ReportFragment.BUNDLE_KEY_NAME, mProductionViewAo.productinfo.name);
								b.putString(ReportFragment.BUNDLE_KEY_ID, mProductionViewAo.productinfo.id);

								reportFragment.setArguments(b);
								getNavigationController().push(reportFragment);
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								ShareORFrament s = new ShareORFrament();

								// Here the URL is set before the fragment is pushed, and the panel
								// is closed between the two steps.
								s.setWebUrl(new StringBuilder("http://api.shopapp.example/index.php/api/url/product?client_key=").append(APIConstants.client_key).append("&product_id=").append(mProductionViewAo.productinfo.id).toString());
								getMainActivity().oks.finish();
								getNavigationController().push(s);
							}

						});

			}
		});
		// Title is set last, just before the navigation bar is finalised.
		setCentreText(getString(R.string.title_product_detail), null);
		getNavigationController().reSetNavigationEnd();
	}

	/**
	 * Styles the follow button: false shows the follow label on white with black text, true shows
	 * the followed label on blue with white text.
	 */
	private void setStyle(Button btn, boolean status) {
		if (status == false) {
			btn.setText(getResources().getString(R.string.production_view_follow));
			btn.setBackgroundResource(R.drawable.button_bg_white);
			btn.setTextColor(getResources().getColor(R.color.fontcolor_black));
		} else {
			btn.setText(getResources().getString(R.string.production_view_followed));
			btn.setBackgroundResource(R.drawable.button_bg_bule);
			btn.setTextColor(getResources().getColor(R.color.fontcolor_white));
		}
	}

	@Override
	public void reLoadView() {

		// 设置数据
		FreeAsyncTask<Void, Void, Object> asyncTaask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {

				/*
				 * 购买 销售
				 */
				product_detail_fragment_product_wantbuy.setData(mProductionViewAo.buy);
				// Any exception while setting the buyer count ends this refresh silently, leaving
				// the rest of the screen as it was.
				try {
					product_detail_fragment_product_wantbuy.setCountTextAndMoreOnClick(mProductionViewAo.productinfo.buy_total + "", getResources().getString(R.string.production_view_buy_count).replace("**", ""),
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
									Bundle b = new Bundle();
									b.putString("BUNDLEKEY_TITLE", getString(R.string.title_more_buy));
									b.putString("BUNDLEKEY_LINK", APIConstants.get_product_buyer);
									b.putString("BUNDLEKEY_ID", mProductionViewAo.productinfo.id);

									mMoreBuySellCommentFragment.setArguments(b);
									getNavigationController().push(mMoreBuySellCommentFragment);
								}
							});
				} catch (Exception e) {
					return;
				}
				product_detail_fragment_product_wantbuy.setOnUserClickListener(new OnUserClickListener() {

					@Override
					public void onClick(String member_id) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});

				product_detail_fragment_product_wantsell.setData(mProductionViewAo.sell);
				product_detail_fragment_product_wantsell.setCountTextAndMoreOnClick(mProductionViewAo.productinfo.sell_total + "", getResources().getString(R.string.production_view_sell_count).replace("**", ""),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
								Bundle b = new Bundle();
								b.putString("BUNDLEKEY_TITLE", getString(R.string.title_more_sell));
								b.putString("BUNDLEKEY_LINK", APIConstants.get_product_seller);
								b.putString("BUNDLEKEY_ID", mProductionViewAo.productinfo.id);

								mMoreBuySellCommentFragment.setArguments(b);
								getNavigationController().push(mMoreBuySellCommentFragment);
							}
						});
				product_detail_fragment_product_wantsell.setOnUserClickListener(new OnUserClickListener() {

					@Override
					public void onClick(String member_id) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});

				/*
				 * 评论
				 */
				product_detail_fragment_product_talk.setData(mProductionViewAo.comment.size() > 0 ? mProductionViewAo.comment.get(0) : null, mProductionViewAo.comment.size() > 1 ? mProductionViewAo.comment.get(1)
						: null);
				product_detail_fragment_product_talk.setCountTextAndOnmoreOnClick(mProductionViewAo.productinfo.comment_total, new OnClickListener() {

					@Override
					public void onClick(View v) {
						MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
						Bundle b = new Bundle();
						b.putString("BUNDLEKEY_TITLE", getString(R.string.title_more_comment));
						b.putString("BUNDLEKEY_LINK", APIConstants.get_product_comment);
						b.putString("BUNDLEKEY_ID", mProductionViewAo.productinfo.id);
						mMoreBuySellCommentFragment.setArguments(b);
						getNavigationController().push(mMoreBuySellCommentFragment);
					}
				});

				product_detail_fragment_product_talk.setOnUserClickListener(new OnTalkUserClickListener() {

					@Override
					public void onClick(String member_id) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});

				/*
				 * 报单介绍
				 */
				product_detail_fragment_product_sort.setText(mProductionViewAo.productinfo.name);
				product_detail_fragment_product_sort_detail.setText(mProductionViewAo.productinfo.describe);

				product_detail_fragment_product_url.setText(mProductionViewAo.productinfo.source);
				getApplication().DisplayImage(mProductionViewAo.productinfo.source_icon_url, product_detail_fragment_product_url_icon);
				// As on first load, only a failure_time of more than two characters is a date.
				if (mProductionViewAo.productinfo.failure_time.length() > 2) {
					product_detail_fragment_product_fail_time.setText(getResources().getString(R.string.production_view_fail_time).replace("**", ScienTools.getTimeForUnix(Long.valueOf(mProductionViewAo.productinfo.failure_time))));
				}

				// Set without the null and "null" checks of the first load, and the company row's
				// visibility is not changed here.
				product_detail_fragment_product_company_name.setText(mProductionViewAo.productinfo.enterprise_name);
				getApplication().DisplayImage(mProductionViewAo.productinfo.enterprise_image_url, product_detail_fragment_product_company_icon);

				product_detail_fragment_product_company_ly.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CompanyFragment companyFragment = new CompanyFragment();
						Bundle b = new Bundle();
						b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mProductionViewAo.productinfo.enterprise_id);
						companyFragment.setArguments(b);
						getNavigationController().push(companyFragment);
					}
				});

				// Same owner rule as the first load: matching userid shows the edit button, and
				// both branches hide the action row.
				if (getApplication().userid.equals(mProductionViewAo.productinfo.publisher_id)) {
					product_detail_fragment_product_editbtn.setVisibility(View.VISIBLE);
					product_detail_fragment_product_action_ly.setVisibility(View.GONE);
					product_detail_fragment_product_editbtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							EditProductionFragment editProductionFragment = new EditProductionFragment();
							Bundle b = new Bundle();
							b.putString(EditProductionFragment.BUNDLEKEY_PRO_ID, mProductionViewAo.productinfo.id);
							editProductionFragment.setArguments(b);
							getNavigationController().push(editProductionFragment);
						}
					});
				} else {
					product_detail_fragment_product_editbtn.setVisibility(View.GONE);
					product_detail_fragment_product_action_ly.setVisibility(View.GONE);

					// Buy action button takes blue with white text when is_buy is set, grey with
					// title colour otherwise.
					if (mProductionViewAo.productinfo.is_buy) {
						product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
						product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
					} else {
						product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
						product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
					}
					product_detail_fragment_product_action_wantbuy_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Sends product_set code "1", flips is_buy on success, shows the
							// shortened-name tip and reloads again.
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected void doOnSuccess(Object object) {
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.is_buy = !mProductionViewAo.productinfo.is_buy;
										if (mProductionViewAo.productinfo.is_buy) {
											String tips;
											if (mProductionViewAo.productinfo.name.length() > 5) {
												tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
											} else {
												tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name);
											}
											Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
											product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
											reLoadView();
										} else {
											Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantbuy_success), Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
											product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
											reLoadView();
										}
									}
								}

								@Override
								protected Object doInBackground() throws Exception {
									return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "1");
								}

							};
							// As with the buy tag, the request is only sent while is_sell is
							// false.
							if (!mProductionViewAo.productinfo.is_sell) {
								task.execute();
							}
						}
					});

					// Heart icon is reset and rebound only for non-owners here; for the owner it
					// keeps the state and listener set earlier.
					if (mProductionViewAo.productinfo.is_collect) {
						product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
					} else {
						product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
					}
					product_detail_fragment_imageView_like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same no-reload collect toggle as on first load, using code "3".
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {

								@Override
								protected void doOnSuccess(Object object) {
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
										if (mProductionViewAo.productinfo.is_collect) {
											Toast.makeText(getActivity(), getActivity().getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(getActivity(), getActivity().getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
										}
										if (mProductionViewAo.productinfo.is_collect) {
											product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
										} else {
											product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
										}
									}

								}

								@Override
								protected Object doInBackground() throws Exception {
									return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
								}
							};
							task.execute();

						}
					});
					if (mProductionViewAo.productinfo.is_sell) {
						product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
						product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
					} else {
						product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
						product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
					}
					product_detail_fragment_product_action_wantsell_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Sends product_set code "2" and reloads after restyling the sell
							// action button.
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected void doOnSuccess(Object object) {
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.is_sell = !mProductionViewAo.productinfo.is_sell;
										if (mProductionViewAo.productinfo.is_sell) {
											String tips;
											if (mProductionViewAo.productinfo.name.length() > 5) {
												tips = getActivity().getString(R.string.tips_add_wantsell_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
											} else {
												tips = getActivity().getString(R.string.tips_add_wantsell_success).replace("***", mProductionViewAo.productinfo.name);
											}
											Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
											product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
											reLoadView();
										} else {
											Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsell_success), Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
											product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
											reLoadView();
										}
									}
								}

								@Override
								protected Object doInBackground() throws Exception {
									return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "2");
								}

							};
							// Sell is sent only while is_buy is false.
							if (!mProductionViewAo.productinfo.is_buy) {
								task.execute();
							}
						}
					});

					if (mProductionViewAo.productinfo.is_collect) {
						product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
						product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
					} else {
						product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
						product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
					}
					product_detail_fragment_product_action_wantlike_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// This like button flips is_collect and restyles but, unlike the
							// first-load version, does not call reLoadView.
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected void doOnSuccess(Object object) {
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
										if (mProductionViewAo.productinfo.is_collect) {
											Toast.makeText(getActivity(), getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
											product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
										} else {
											Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
											product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
											product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
										}
									}
								}

								@Override
								protected Object doInBackground() throws Exception {
									return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
								}

							};
							task.execute();
						}
					});

					// Bound only in the non-owner branch; the first load binds the same button for
					// every viewer.
					product_detail_fragment_product_action_wantmessage_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							CommentFragment commentFragment = new CommentFragment();
							Bundle b = new Bundle();
							b.putString(CommentFragment.BUNDLE_RODECYTION_KEY, mProductionViewAo.productinfo.id);

							commentFragment.setArguments(b);
							getNavigationController().push(commentFragment);
						}
					});

				}

				// Same width-based scaling as the first load; e.g. a 720 px screen and an 800 by
				// 1200 image give scale 0.9 and height 1080.
				if (mProductionViewAo.productinfo.image_height != null) {
					float scale = (float) getResources().getDisplayMetrics().widthPixels / Integer.valueOf(mProductionViewAo.productinfo.image_width);

					int h = (int) (Integer.valueOf(mProductionViewAo.productinfo.image_height) * scale);
					product_detail_fragment_product_img.getLayoutParams().height = h;
					Log.i("", "setData ==============333 " + mProductionViewAo.productinfo.image_url);
					getApplication().DisplayImage(mProductionViewAo.productinfo.image_url, product_detail_fragment_product_img);
				}

				// Same author-block rules as the first load: two or more name characters show it,
				// and the owner's follow button is hidden.
				if (mProductionViewAo.productinfo.publisher_name != null && mProductionViewAo.productinfo.publisher_name.length() > 1) {
					if (mProductionViewAo.productinfo.publisher_id.equals(getApplication().userid)) {
						product_detail_fragment_follow_btn.setVisibility(View.GONE);
					}
					setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
					product_detail_fragment_follow_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

								@Override
								protected Object doInBackground() throws Exception {
									// Chooses unfollow or follow from the current flag, as on
									// first load.
									return mProductionViewAo.productinfo.user_follow_state ? APIManager.getInstance().set_follow(mProductionViewAo.productinfo.publisher_id, false, false) : APIManager.getInstance().set_follow(
											mProductionViewAo.productinfo.publisher_id, false, true);
								}

								@Override
								protected void doOnSuccess(Object object) {
									if (((BaseAo) object).success) {
										mProductionViewAo.productinfo.user_follow_state = !mProductionViewAo.productinfo.user_follow_state;
										setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
									}
								}

							};
							task.execute();
						}
					});

					product_detail_fragment_product_author_ly.setVisibility(View.VISIBLE);
					getApplication().DisplayImage(mProductionViewAo.productinfo.publisher_portrait_url.t, product_detail_fragment_product_head);
					product_detail_fragment_product_author.setText(mProductionViewAo.productinfo.publisher_name);
					product_detail_fragment_product_author_ly.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyFragment myFragment = new MyFragment();
							Bundle bundle = new Bundle();
							bundle.putString(MyFragment.BUNDLEUSERIDKEY, mProductionViewAo.productinfo.publisher_id);
							myFragment.setArguments(bundle);
							getNavigationController().push(myFragment);
						}
					});
				} else {
					product_detail_fragment_product_author_ly.setVisibility(View.GONE);
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				String id = null;
				if (getArguments() != null) {
					id = getArguments().getString(BUNDLEIDKEY);
				}

				// Replaces the shared object; listeners bound earlier read the field when tapped
				// and so see the new data.
				mProductionViewAo = APIManager.getInstance().getProductionView(id);
				if (mProductionViewAo == null) {
					throw new ScException("没有该商品");
				}
				// Logs the size of the buy list after the fetch.
				Log.i("", "doOnSuccess ==================== " + mProductionViewAo.buy.size());

				return null;
			}
		};
		asyncTaask.execute();
	}

	@Override
	public void onDestroyView() {
		// Undoes the bottom-bar hiding done when the product loaded, so screens shown after this
		// one get the bar back.
		super.onDestroyView();
		getNavigationController().getBottonBar().setVisibility(View.VISIBLE);
	}

	/**
	 * Renders a string as a QR code bitmap of QR_WIDTH by QR_HEIGHT, which must already be set by
	 * onCreateView; returns null for empty text or when encoding throws WriterException.
	 */
	private Bitmap createImage(String url) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			String text = url.toString();
			if (text == null || "".equals(text) || text.length() < 1) {
				return null;
			}
			// This first encode, without hints, is used only to print the matrix size; the bitmap
			// is built from the second encode with a UTF-8 character set hint.
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

			System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Pixels are stored row by row at index y times width plus x, e.g. with width 864 the
			// cell at x 3, y 2 goes to index 1731; set cells become black and the rest white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			// ARGB_8888 gives one int per pixel, matching the int colours in the array, and
			// setPixels uses QR_WIDTH as the row stride.
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
