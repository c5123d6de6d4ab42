/*
 * Hosts the main navigation fragment and adds first-run, back-key and sharing behaviour around it.
 * onCreate registers the push alias as the current token and shows a two-image guide overlay if
 * the "First" preference is still empty. It always calls goToMain, so the fragment loads beneath
 * the overlay. Back presses go to the fragment's handlerBack before an exit dialog, activity
 * results are forwarded to the fragment, and showShare builds a share sheet after ShareSDK is
 * initialised in goToMain.
 */
package com.example.freeproject.activity;

import BitmapTools.BitmapTools_2;

import View.MessageAlert;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.fragment.NavigationController;
import com.dordalix.fair.R;

public class MainActivity extends BaseActivity {

	NavigationController mNavigationController;
	ImageView guideImage;
	public OnekeyShare oks;
	/**
	 * Holds the two guide drawables; index walks from 0 to 1 and never goes past it.
	 */
	private int[] mGuideImages = new int[2];// 图片源
	private int index = 0;// 页面下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the token as alias; without a session this is the empty string.
		JPushInterface.setAlias(this, ((FreeApplication)getApplication()).token, null);
		setContentView(R.layout.activity_main);
		SharedPreferences settings = getSharedPreferences("First", MODE_PRIVATE);
		String guideFlag = settings.getString("First", "");
		// An empty value means the guide was never finished; the click handler writes "First" once
		// the last image is tapped.
		if (guideFlag.length() < 1) {
			mGuideImages[0] = R.drawable.guide_2;
			mGuideImages[1] = R.drawable.guide_3;

			guideImage = new ImageView(this);
			((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash))
					.setVisibility(View.VISIBLE);

			((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash))
					.setOnClickListener(new View.OnClickListener() {
						// An empty listener makes the overlay clickable, so taps on it do not fall
						// through to the views underneath.
						@Override
						public void onClick(View v) {
						}
					});
			((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash))
					.addView(guideImage);
			// The guide starts on the first image.
			guideImage.setImageResource(mGuideImages[index]);
			((RelativeLayout.LayoutParams) guideImage.getLayoutParams()).addRule(
					RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			guideImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The first tap moves index from 0 to 1 and shows the second image; the tap at
					// index 1 removes the overlay and commits the flag, so the guide does not
					// appear again.
					if (index == 1) {
						((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash))
								.removeAllViews();
						((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash))
								.setVisibility(View.GONE);
						guideImage = null;
						SharedPreferences settings = getSharedPreferences(
								"First", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("First", "First");
						editor.commit();
					} else {
						index++;
						guideImage.setImageResource(mGuideImages[index]);
					}
				}

			});
		}
		goToMain();
	}

	private void goToMain() {
		mNavigationController = new NavigationController();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.activity_main_relativelayout,
						mNavigationController).commit();
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event of a press is handled here; held-key repeats go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (LoadingIsExist()) {
				return true;
			} else {
				NavigationController navigationController = ((NavigationController) getSupportFragmentManager()
						.findFragmentById(R.id.activity_main_relativelayout));
				// A true result from handlerBack asks the user to confirm exit; either way the key
				// is consumed here.
				if (navigationController.handlerBack()) {
					MessageAlert.getInstance().showMessageAlert(
							getResources().getString(R.string.alert_out_app),
							getResources().getString(R.string.alert_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

									finish();
									// Ends the whole process after finishing, so static state such
									// as the ScienTools singleton starts fresh on the next launch.
									android.os.Process.killProcess(android.os.Process.myPid());

								}
							},
							getResources().getString(R.string.alert_cancle),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

								}
							});
				}
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is null only before goToMain has run; after that the fragment gets every result.
		if (mNavigationController != null) {
			mNavigationController.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	public void showShare(String imagpath, boolean jbflag, String platform,
			String title, String text, View.OnClickListener jbListener,
			View.OnClickListener qrListener) {

		oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon, getString(R.string.icon_name));
		// address是接收人地址，仅在信息和邮件使用
		oks.setAddress("");
		// title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://api.shop.example/api/url/download?client_key=YOUR_CLIENT_KEY");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		// url仅在微信（包括好友和朋友圈）中使用
		if (imagpath != null) {
			// When imagpath is non-null, the share URL is the tail of text starting at this
			// prefix; text must contain it, or indexOf returns -1 and substring throws.
			String productUrl = "http://api.shopapp.example/index.php/api/url/product";
			int urlStart = text.indexOf(productUrl);
			oks.setUrl(text.substring(urlStart, text.length()));
		} else {
			oks.setUrl("http://www.vendor.example/");
		}
		// imageUrl是网络图片链接，QZone和微信朋友圈使用
		oks.setImageUrl("http://app.vendor.example/logo.png");
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// venueName是分享社区名称，仅在Foursquare使用
		oks.setVenueName("");
		// 是否直接分享，true则直接分享
		oks.setSilent(false);
		// The QR entry is always added; the second custom entry appears only when jbListener is
		// given.
		oks.setCustomerLogo(BitmapTools_2.getInstance()
				.getBitmapFromResourceById(this, R.drawable.logo_qr),
				getString(R.string.logo_text_qr), qrListener);
		if (jbListener != null) {
			oks.setCustomerLogo(BitmapTools_2.getInstance()
					.getBitmapFromResourceById(this, R.drawable.logo_jb),
					getString(R.string.logo_text_jb), jbListener);
		}

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(null);

		// 启动分享GUI
		oks.show(this);

	}
}
