/*
 * Tests the profile tab and its settings under Robolectric. open signs in, skips the guide,
 * launches and taps the Me tab, and helpers tap or read views by resource name. Results are
 * cross-checked through APIManager against the server: name and picture edits, following and
 * inviting, paged fan lists, password rules, log out, and the update check, including an
 * unreachable server and a result arriving after the activity is recreated.
 */
package com.example.freeproject.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.Device;

import android.content.Context;
import android.widget.TextView;

import com.dordalix.fair.R;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.FollowUserAo;
import com.example.freeproject.api.ao.MemberInfor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile jobs on the real screens against the server stand-in (alice 1, bob 2, carol 3). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	Device d;

	@Before
	public void setUp() {
		d = new Device();
	}

	void open(String who) throws Exception {
		d.signIn(who, who + "123");
		d.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		d.launch();
		tap("navigation_Tab_my");
	}

	void tap(String id) {
		d.tap(d.find(id, 0));
	}

	String text(String id) {
		return ((TextView) d.find(id, 0)).getText().toString();
	}

	String s(int id) {
		return d.app().getString(id);
	}

	/**
	 * Scans only the first page of the follow list of who, so a follow beyond that page reads as
	 * false.
	 */
	boolean follows(String who, String whom) throws Exception {
		for (FollowUserAo u : APIManager.getInstance().get_person_follow(who, 0).info) {
			if (u.user_id.equals(whom)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void ownProfileShowsCountsAndEditSavesNameAndPicture() throws Exception {
		open("alice");
		assertEquals("Alice Chen", text("my_fragment_name"));
		assertEquals("7", text("my_fragment_wantsell"));
		assertEquals("3", text("my_fragment_fans"));
		assertEquals(s(R.string.my_edit), text("my_fragment_big_button"));
		// The portrait url is read before editing, so the test can show the picture changed and
		// not only the name.
		String head = APIManager.getInstance().get_person_info().member_info.user_portrait_url.s;
		tap("my_fragment_big_button");
		d.type(d.find("edit_content_user_name", 0), "Alicia Chen");
		tap("edit_content_head");
		d.tap(d.findText("Choose a photo"));
		d.photo();
		d.tap(d.findText(s(R.string.edit_save)));
		assertTrue(d.texts().contains(s(R.string.edit_saved)));
		assertEquals("Alicia Chen", text("my_fragment_name"));
		MemberInfor m = APIManager.getInstance().get_person_info().member_info;
		assertEquals("Alicia Chen", m.user_name);
		assertNotEquals(head, m.user_portrait_url.s);
	}

	@Test
	public void othersProfileFollowsUnfollowsAndInvites() throws Exception {
		open("bob");
		tap("my_fragment_fans_ly");
		d.tap(d.findText("Carol Wang"));
		assertEquals(s(R.string.my_follow), text("my_fragment_big_button"));
		tap("my_fragment_big_button");
		assertEquals(s(R.string.my_followed), text("my_fragment_big_button"));
		// Follow state is checked with user ids, bob being 2 and carol 3.
		assertTrue(follows("2", "3"));
		tap("my_fragment_big_button");
		assertEquals(s(R.string.my_follow), text("my_fragment_big_button"));
		assertFalse(follows("2", "3"));
		tap("my_fragment_my_invite_charge_server");
		assertEquals(s(R.string.my_invite_ed), text("my_fragment_my_invite_charge_server"));
		assertEquals("1", APIManager.getInstance().getUserInfor("3").member_info.is_invited);
	}

	@Test
	public void followAndFansListsPageToggleAndOpenProfile() throws Exception {
		// Nine new accounts register, put the returned token on the app and follow bob. This
		// raises his fans from 2 to 11, so the fan list needs a second page.
		for (int i = 0; i < 9; i++) {
			d.app().token = APIManager.getInstance().Register("fan" + i, "pw", "Fan " + i).token;
			APIManager.getInstance().set_follow("2", false, true);
		}
		open("bob");
		assertEquals("11", text("my_fragment_fans"));
		tap("my_fragment_fans_ly");
		// Fan 8 is not on the first page; a pull up loads it.
		assertFalse(d.texts().contains("Fan 8"));
		d.drag(d.find("fragment_my_listView", 0), -600);
		assertTrue(d.texts().contains("Fan 8"));
		d.tap(d.find("cell_friend_follow", 1));
		assertTrue(follows("2", "3"));
		d.tap(d.findText("Carol Wang"));
		assertEquals("Carol Wang", text("my_fragment_name"));
		d.back();
		d.back();
		tap("my_fragment_follow_ly");
		assertTrue(d.texts().contains("Alice Chen"));
	}

	@Test
	public void passwordChangeAnswersEmptyMismatchAndWrongOld() throws Exception {
		open("bob");
		tap("navigation_right_button");
		tap("more_account");
		// Each row holds the old, new and repeat passwords with the expected message: all empty,
		// new and repeat differing, and a wrong old password refused by the server.
		String[][] cases = { { "", "", "", s(R.string.edit_password_empty) },
				{ "wrong", "abc", "abd", s(R.string.edit_password_mismatch) },
				{ "wrong", "abc", "abc", s(R.string.error_10002) } };
		for (String[] c : cases) {
			d.type(d.find("edit_content_old_password", 0), c[0]);
			d.type(d.find("edit_content_new_password", 0), c[1]);
			d.type(d.find("edit_content_repeat_password", 0), c[2]);
			tap("edit_content_password_save");
			assertTrue(c[3], d.texts().contains(c[3]));
			d.dialog().dismiss();
		}
		// New and repeat still hold "abc" from the last case, so only the old password is
		// corrected, and "abc" must then log in.
		d.type(d.find("edit_content_old_password", 0), "bob123");
		tap("edit_content_password_save");
		assertTrue(d.texts().contains(s(R.string.edit_password_saved)));
		assertTrue(APIManager.getInstance().Login("bob", "abc").success);
	}

	@Test
	public void logOutClearsSession() throws Exception {
		open("bob");
		tap("navigation_right_button");
		tap("more_loginout");
		d.tap(d.findText(s(R.string.alert_ok)));
		assertEquals(LoginActivity.class, d.top().getClass());
		assertNull(d.app().token);
		assertNull(d.app().getLoginInformation());
	}

	/**
	 * The check's answer comes later, so this polls up to 100 times, 50 ms apart, settling the
	 * device until a version text or a toast shows. It returns the last texts seen.
	 */
	String version() throws Exception {
		tap("more_version");
		String t = "";
		for (int i = 0; i < 100 && !t.contains("version") && !t.contains("[toast]"); i++) {
			Thread.sleep(50);
			d.settle();
			t = d.texts();
		}
		return t;
	}

	@Test
	public void updateCheckAnswersNewerNoneAndUnreachable() throws Exception {
		open("bob");
		tap("navigation_right_button");
		assertTrue(version().contains("New version 1.1"));
		d.dialog().dismiss();
		Device.server().setNewestVersion(1, "1.0");
		assertTrue(version().contains(s(R.string.latest_version)));
		// The base url property points at port 1 on localhost so the server cannot be reached. It
		// is restored in finally so later tests can reach the server.
		String url = System.getProperty("freeproject.baseUrl");
		System.setProperty("freeproject.baseUrl", "http://127.0.0.1:1/index.php/");
		try {
			assertTrue(version().contains(s(R.string.error_connection)));
		} finally {
			System.setProperty("freeproject.baseUrl", url);
		}
	}

	@Test
	public void updateResultAfterTurningTheDeviceIsDropped() throws Exception {
		open("bob");
		tap("navigation_right_button");
		d.find("more_version", 0).performClick();
		// The activity is recreated while the check is pending. After a second of settling only
		// the tab bar shows, so the late result opened nothing.
		d.top().recreate();
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			d.settle();
		}
		assertTrue(d.texts().contains("Home | Search | Post | Me | Messages"));
	}
}
