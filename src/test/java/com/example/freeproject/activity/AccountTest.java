/*
 * Drives the app through the host.Device harness, finding views by resource id name or by shown
 * text and tapping or typing into them, against the server reached through Device.server(). The
 * tests follow the update check, login with a wrong and then a right password, registration with a
 * profile picture, and an expired session.
 */
package com.example.freeproject.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.PersonAo;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	Device d = new Device();

	void tap(String id) {
		d.tap(d.find(id, 0));
	}

	void type(String id, String text) {
		d.type(d.find(id, 0), text);
	}

	/** Launches to the login screen and waits for the update check's answer. */
	void launch() throws Exception {
		d.launch();
		// Polls up to 50 times at 100 ms, so a launch that shows no dialog waits about 5 s before
		// returning.
		for (int i = 0; i < 50 && d.dialog() == null; i++) {
			Thread.sleep(100);
			d.settle();
		}
	}

	@Test
	public void updateCheckShowsOnlyANewerVersion() throws Exception {
		launch();
		d.findText("New version 1.1");
		d.tap(d.findText("OK"));
		// After the server's newest version is set to 1 and "1.0", a second launch shows no
		// dialog.
		Device.server().setNewestVersion(1, "1.0");
		launch();
		assertNull(d.dialog());
	}

	@Test
	public void logInAnswersWrongPasswordThenOpensMain() throws Exception {
		launch();
		// Dismisses the update dialog before using the login screen.
		d.tap(d.findText("OK"));
		type("login_activity_account", "alice");
		type("login_activity_password", "nope");
		tap("login_activity_login_button");
		d.findText("Wrong account or password");
		d.tap(d.findText("OK"));
		tap("login_activity_forgot_password");
		// The forgot-password link opens WebViewActivity with an https url; going back must
		// destroy its WebView.
		WebView web = ((WebViewActivity) d.top()).webView;
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
		d.back();
		assertTrue(shadowOf(web).wasDestroyCalled());
		type("login_activity_password", "alice123");
		tap("login_activity_login_button");
		assertEquals(MainActivity.class, d.top().getClass());
		// After login, the token on the application matches the one saved as login information.
		assertEquals(d.app().token, d.app().getLoginInformation().token);
	}

	@Test
	public void registerThenProfileWithPicture() throws Exception {
		launch();
		d.tap(d.findText("OK"));
		tap("login_activity_register_button");
		type("register_username", "Erin");
		type("register_useraccount", "bob");
		type("register_password", "erin123");
		tap("register_activity_register_content_button");
		// The account "bob" is refused as taken; retyping it as "erin" lets registration go on.
		d.tap(d.findText("This account is already taken"));
		type("register_useraccount", "erin");
		tap("register_activity_register_content_button");
		tap("register_content_confirm");
		d.findText(d.app().getString(com.dordalix.fair.R.string.one));
		d.tap(d.findText("OK"));
		tap("ddsssdsdsdsdsd");
		d.tap(d.findText("Choose a photo"));
		Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		// The picture chooser's pending intent is answered with a 60 by 60 bitmap in the data
		// extra.
		shadowOf(d.top()).receiveResult(d.pending.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		type("register_content_company_name", "Erin Tools");
		tap("register_content_confirm");
		assertEquals(MainActivity.class, d.top().getClass());
		// Logs in through APIManager on the test thread to read back the stored profile: the
		// company name and a portrait url ending in .png.
		PersonAo p = APIManager.getInstance().getUserInfor(APIManager.getInstance().Login("erin", "erin123").user_id);
		assertEquals("Erin Tools", p.member_info.user_enterprise_name);
		assertTrue(p.member_info.user_portrait_url.m.endsWith(".png"));
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		d.signIn("alice", "alice123");
		// Replacing the saved token makes the next launch end on the login screen with the timeout
		// toast.
		d.app().token = "expired-token";
		d.launch();
		assertEquals(LoginActivity.class, d.top().getClass());
		assertEquals(d.app().getString(com.dordalix.fair.R.string.tips_login_timeout), ShadowToast.getTextOfLatestToast());
	}
}
