/*
 * Drives the app's search screens end to end through Device: each test signs in as a seeded
 * account, launches the app, then taps, types and drags on views found by id or text. It checks
 * the joined screen text from device.texts(), and sometimes reads server state back through
 * APIManager. start() must come first in each test, since it signs in and stores a preference
 * before launch().
 */
package com.example.freeproject.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import PullToRefreshListView.PullToRefreshWaterFallView;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.fair.R;

import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.FollowUserAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.PersonCategoryAo;

import host.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SearchTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh Device, whose
	 * constructor reseeds the server.
	 */
	Device device = new Device();

	private void start(String account) throws Exception {
		// Seeded passwords are the account name plus "123", e.g. alice123.
		device.signIn(account, account + "123");
		// commit() stores the value synchronously, so it is in place before launch() starts the
		// first activity.
		device.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		device.launch();
	}

	private void tapText(String text) {
		device.tap(device.findText(text));
	}

	/**
	 * An int argument picks this method over Object.wait(long). The clock first moves by ms, then
	 * settle() idles 150 ms a round until three quiet rounds, so wait(1600) passes at least 2050
	 * ms.
	 */
	private void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		device.settle();
	}

	/** Takes the top screen's view down and builds it again on the same fragment. */
	private void rebuild() {
		// Keeps the last child fragment that is non-null and not hidden; if none qualifies, top
		// stays null and the next line throws.
		Fragment nav = ((FragmentActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.activity_main_relativelayout), top = null;
		for (Fragment f : nav.getChildFragmentManager().getFragments()) {
			top = f != null && !f.isHidden() ? f : top;
		}
		FragmentManager fm = top.getFragmentManager();
		// Each transaction runs at once, so the old view is gone before attach builds a new one on
		// the same fragment instance.
		fm.beginTransaction().detach(top).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(top).commit();
		fm.executePendingTransactions();
		device.settle();
	}

	private int color(String tab) {
		return ((TextView) device.find(tab, 0)).getCurrentTextColor();
	}

	/**
	 * Works depth first and returns the text of the first TextView it meets, even an empty one, or
	 * null when the subtree has none; a row wrapping a TextView "phone" gives "phone".
	 */
	private static String firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = firstText(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private void searchFor(String keyword) {
		device.tap(device.find("navigation_Tab_search", 0));
		device.type(device.find("search_fragmemt_textfiled", 0), keyword);
		device.tap(device.find("search_fragmemt_searchBtn", 0));
	}

	/** Scrolls to the end, lets the fling stop, then pulls past it. */
	private void pullUp(PullToRefreshWaterFallView list) {
		// A negative dy moves the finger up, starting 10 px above the bottom; the second drag
		// starts with the list at rest.
		device.drag(list, -3000);
		wait(1000);
		device.drag(list, -400);
	}

	@Test
	public void landingMoreAndEntryOpenTheEntrysProducts() throws Exception {
		start("alice");
		device.tap(device.find("navigation_Tab_search", 0));
		// texts() puts " | " before each visible non-empty TextView, so this checks that these
		// labels sit side by side in this order.
		assertTrue(device.texts().contains("Recommended | phone | desk | jacket | More | Categories | Electronics | Furniture | Clothing"));
		tapText("desk");
		String t = device.texts();
		assertTrue(t.contains("Oak desk") && !t.contains("Ladder"));
		device.back();
		tapText("More");
		assertTrue(device.texts().contains("drill | book"));
		device.tap(device.find("search_more_fragment_tab2", 0));
		tapText("Tools");
		t = device.texts();
		assertTrue(t.contains("Cordless drill") && t.contains("Ladder") && !t.contains("Oak desk"));
	}

	@Test
	public void suggestionOpensResultsInThreeTabs() throws Exception {
		start("carol");
		device.tap(device.find("navigation_Tab_search", 0));
		device.type(device.find("search_fragmemt_textfiled", 0), "book");
		// Straight after typing, the result is not on screen; wait(1600) moves the clock so the
		// matches come up and "Books" can be tapped.
		assertFalse(device.texts().contains("Pine bookshelf"));
		wait(1600);
		tapText("Books");
		String t = device.texts();
		assertTrue(t.contains("Search: Books") && t.contains("Cookbook collection") && t.contains("Pine bookshelf") && !t.contains("Ladder"));
		device.tap(device.find("search_content_fragment_tab2", 0));
		tapText("Books");
		t = device.texts();
		assertTrue(t.contains("Electronics handbook") && t.contains("Cookbook collection") && !t.contains("Pine bookshelf"));
		device.back();
		device.back();
		device.type(device.find("search_fragmemt_textfiled", 0), "li");
		device.done(device.find("search_fragmemt_textfiled", 0));
		device.tap(device.find("search_content_fragment_tab3", 0));
		assertTrue(device.texts().contains("Alice Chen | Followed | Bob Li | Followed"));
		// The first follow button is in Alice Chen's row, the first one listed, so only her state
		// turns to Follow.
		device.tap(device.find("cell_friend_follow", 0));
		assertTrue(device.texts().contains("Alice Chen | Follow | Bob Li | Followed"));
		for (FollowUserAo u : APIManager.getInstance().get_person_follow(device.app().userid, 0).info) {
			assertEquals("Bob Li", u.user_name);
		}
	}

	@Test
	public void ownListsPageAndCategoryRenames() throws Exception {
		start("alice");
		int added = 0;
		for (int page = 0; page < 2; page++) {
			for (HomeProductionAo p : APIManager.getInstance().getHomeList(page).list) {
				// && short-circuits, so added counts only qualifying products: the first five are
				// set, and a sixth sees 5 < 5 as false while added grows to 6.
				if (!p.is_sell && !p.publisher_id.equals(device.app().userid) && added++ < 5) {
					assertTrue(APIManager.getInstance().product_set(p.id, "2").success);
				}
			}
		}
		device.tap(device.find("navigation_Tab_my", 0));
		device.tap(device.find("cell_my_fragment_list_edit", 0));
		device.type(device.find("cell_my_fragment_list_edit_text", 0), "Gadgets");
		device.tap(device.find("cell_my_fragment_list_edit", 0));
		assertTrue(device.texts().contains("Gadgets | Edit"));
		boolean renamed = false;
		for (PersonCategoryAo c : APIManager.getInstance().getUserInfor(device.app().userid).category_info) {
			renamed |= c.title.equals("Gadgets");
		}
		assertTrue(renamed);
		device.tap(device.find("my_fragment_wantsell_ly", 0));
		assertTrue(device.texts().contains("Want to sell | Home"));
		assertTrue(device.texts().contains("12 products"));
		PullToRefreshWaterFallView list = (PullToRefreshWaterFallView) device.find("fragment_homt_listView", 0);
		// The 12 products come 8 at first and the other 4 after one pull up; the next pull finds
		// no more.
		assertEquals(1 + 8, list.getRefreshableView().getChildCount());
		pullUp(list);
		assertEquals(1 + 12, list.getRefreshableView().getChildCount());
		pullUp(list);
		assertTrue(device.texts().contains("No more data"));
	}

	@Test
	public void moreListShowsOnARebuiltViewAndKeepsItsRowsUntilTheNextTabArrives() throws Exception {
		start("alice");
		device.tap(device.find("navigation_Tab_search", 0));
		tapText("More");
		rebuild();
		assertEquals(Color.WHITE, color("search_more_fragment_tab1"));
		assertTrue(device.texts().contains("phone | desk | jacket | drill | book"));
		ListView list = (ListView) device.find("search_more_fragment_listview", 0);
		// performClick bypasses Device.tap, so nothing settles. Thread.sleep lets background work
		// run but does not run the main looper, so the adapter keeps the old rows until settle()
		// applies the new tab.
		device.find("search_more_fragment_tab2", 0).performClick();
		Thread.sleep(400);
		assertEquals("phone", firstText(list.getAdapter().getView(0, null, list)));
		device.settle();
		assertTrue(device.texts().contains("Electronics | Furniture | Clothing | Books | Tools"));
	}

	@Test
	public void categoryTabPullsKeepTheCategoryList() throws Exception {
		start("alice");
		searchFor("o");
		device.tap(device.find("search_content_fragment_tab2", 0));
		PullToRefreshWaterFallView list = (PullToRefreshWaterFallView) device.find("fragment_search_content_listView", 0);
		// A positive dy pulls down from the top to refresh; the category list must come back,
		// still with no products in it.
		device.drag(list, 600);
		String t = device.texts();
		assertTrue(t.contains("Electronics | Clothing | Books | Tools") && !t.contains("Ladder"));
		device.drag(list, -600);
		assertTrue(device.texts().contains("No more data"));
	}

	@Test
	public void failedLoadsEndTheirPullAndPullUpThenLoadsTheFirstPage() throws Exception {
		start("alice");
		// The URL field is static and shared by the later tests in the JVM, hence the saved copy
		// and the finally block.
		String url = APIConstants.public_product_list;
		APIConstants.public_product_list = "http://127.0.0.1:1/"; // nothing listens there
		try {
			searchFor("book");
			// Taps the "OK" that the failed load brings up; findText looks in a dialog in front
			// before it looks in the activity.
			tapText("OK");
			PullToRefreshWaterFallView list = (PullToRefreshWaterFallView) device.find("fragment_search_content_listView", 0);
			device.drag(list, 600);
			// The failed refresh must end its pull rather than stay refreshing.
			assertFalse(device.texts().contains("Refreshing..."));
			tapText("OK");
			APIConstants.public_product_list = url;
			// With the URL restored, a pull up loads the first page, since no page loaded before.
			device.drag(list, -600);
			assertTrue(list.getRefreshableView().getChildCount() > 0 && device.texts().contains("Cookbook collection"));
		} finally {
			APIConstants.public_product_list = url;
		}
	}

	@Test
	public void rebuiltResultsViewShowsTheSelectedTab() throws Exception {
		start("alice");
		searchFor("o");
		device.tap(device.find("search_content_fragment_tab2", 0));
		// The view is rebuilt on the same fragment, so the tab picked before must stay marked.
		rebuild();
		assertEquals(Color.WHITE, color("search_content_fragment_tab2"));
		assertTrue(device.texts().contains("Electronics | Clothing | Books | Tools"));
		device.tap(device.find("search_content_fragment_tab3", 0));
		rebuild();
		assertEquals(Color.WHITE, color("search_content_fragment_tab3"));
		assertTrue(device.texts().contains("Bob Li | Follow"));
	}
}
