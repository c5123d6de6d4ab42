/*
 * Drives the main shell through a Device host under Robolectric. Each test signs in as bob, may
 * mark the first-run guide as seen, launches MainActivity and takes the NavigationController
 * fragment from the main layout. The tests then tap views and press back on views found by
 * resource name. They cover the guide overlay, the web page behind the left button, tab switching,
 * the apply overlay and the QR share page.
 */
package com.example.freeproject.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dordalix.fair.R;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIConstants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	Device d = new Device();

	/**
	 * Sign-in comes before launch so the shell starts as a member. With guideDone set, the "First"
	 * preference is written before launch, which the tests rely on to start without the guide
	 * overlay.
	 */
	NavigationController start(boolean guideDone) throws Exception {
		d.signIn("bob", "bob123");
		if (guideDone) {
			d.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		}
		d.launch();
		return (NavigationController) ((MainActivity) d.top()).getSupportFragmentManager().findFragmentById(R.id.activity_main_relativelayout);
	}

	View find(String id) {
		return d.find(id, 0);
	}

	@Test
	public void guideEndsAfterTwoTapsForGood() throws Exception {
		start(false);
		// A finger lands on the guide image, which fills the overlay.
		ViewGroup splash = (ViewGroup) find("activity_main_relativelayout_splash");
		// The first tap leaves the overlay shown and the second hides it. The relaunch then proves
		// the finished state was stored, because the guide stays hidden on a fresh start.
		d.tap(splash.getChildAt(0));
		assertTrue(splash.isShown());
		d.tap(splash.getChildAt(0));
		assertFalse(splash.isShown());
		d.launch();
		assertFalse(find("navigation_content").getRootView().findViewById(R.id.activity_main_relativelayout_splash).isShown());
	}

	@Test
	public void webPageThenSelectedTabPopsToRootAndTabsSwitch() throws Exception {
		NavigationController nav = start(true);
		d.tap(find("navigation_left_button"));
		View v = nav.getChildFragmentManager().findFragmentByTag("KEY_PREFIX_0").getView();
		// The pushed fragment's view may be the WebView itself or a container holding it as first
		// child, so both shapes are accepted.
		WebView web = (WebView) (v instanceof WebView ? v : ((ViewGroup) v).getChildAt(0));
		assertEquals(APIConstants.homeUrl + "3", shadowOf(web).getLastLoadedUrl());
		// Tapping the already selected home tab pops back to its root and hides the web page. The
		// lookup that follows only passes when the home list is on screen again.
		d.tap(find("navigation_Tab_home"));
		assertFalse(web.isShown());
		find("fragment_homt_listView");
		d.tap(find("navigation_Tab_search"));
		assertTrue(nav.getChildFragmentManager().findFragmentByTag("search").isVisible());
	}

	@Test
	public void backClosesApplyOverlayThenAsksToExit() throws Exception {
		start(true).showApplyView();
		// The first back only closes the apply overlay and opens no dialog. The second back
		// reaches the exit prompt, which is found by its text.
		d.back();
		assertFalse(find("navigation_content").getRootView().findViewById(R.id.navigation_apply_view_ly).isShown());
		assertNull(d.dialog());
		d.back();
		d.findText(d.app().getString(R.string.alert_out_app));
	}

	@Test
	public void applyOverlaySendsAndCloses() throws Exception {
		start(true).showApplyView();
		d.type(find("navigation_apply_view_edit_company_name"), "Bob Co");
		d.type(find("navigation_apply_view_edit_company_linkman"), "Bob");
		d.type(find("navigation_apply_view_company_phone"), "123");
		d.tap(find("navigation_apply_view_edit_company_send"));
		assertEquals(d.app().getString(R.string.tips_apply_success), ShadowToast.getTextOfLatestToast());
		assertFalse(find("navigation_content").getRootView().findViewById(R.id.navigation_apply_view_ly).isShown());
	}

	@Test
	public void shareQrEntryOpensQrPageOfTheUrl() throws Exception {
		start(true);
		d.tap(find("navigation_right_button"));
		d.tap(d.findText(d.app().getString(R.string.logo_text_qr)));
		// The expected share address is the share_qr_home string plus a fixed code, and the page
		// must show it as text.
		String url = d.app().getString(R.string.share_qr_home) + "nYK939MQ";
		d.findText(url);
		// The image's pixels are copied into an int array and decoded with ZXing. This proves the
		// code encodes exactly the shown address, not merely that some image exists.
		Bitmap b = ((BitmapDrawable) ((ImageView) find("fragment_share_or_image")).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
		d.tap(find("navigation_left_button"));
		find("fragment_homt_listView");
	}
}
