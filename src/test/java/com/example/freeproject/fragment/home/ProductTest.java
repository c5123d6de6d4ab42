/*
 * Tests the product detail screen under Robolectric. open signs in, skips the guide, finds a
 * product id by name in the home list and pushes a ProductDetailFragment with it, as a home card
 * would. The tests then read the screen's joined texts and the server's product view to check
 * counts, want-buy and want-sell toggles, comments, reporting, and the publisher's edit and
 * delete.
 */
package com.example.freeproject.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.fragment.NavigationController;
import com.dordalix.fair.R;

import host.Device;

import java.lang.reflect.Field;
import java.util.List;

import market.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	Device device;
	String id;

	/** Signs in, passes the guide and pushes the named product's detail as a home card does. */
	private void open(String account, String name) throws Exception {
		device = new Device();
		device.signIn(account, account + "123");
		device.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		device.launch();
		MainActivity main = (MainActivity) device.top();
		// Keeps the id of the last card whose name matches. If none matches, id keeps its earlier
		// value, which the failing-load test relies on.
		for (HomeProductionAo p : APIManager.getInstance().getHomeList(0).list) {
			id = p.name.equals(name) ? p.id : id;
		}
		ProductDetailFragment detail = new ProductDetailFragment();
		Bundle b = new Bundle();
		b.putString(ProductDetailFragment.BUNDLEIDKEY, id);
		detail.setArguments(b);
		((NavigationController) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_relativelayout)).push(detail);
		device.settle();
	}

	private void tap(String idName, int n) {
		device.tap(device.find(idName, n));
	}

	private ProductionViewAo server() throws Exception {
		return APIManager.getInstance().getProductionView(id);
	}

	@Test
	public void detailShowsProductPublisherCountsAndExpands() throws Exception {
		open("bob", "Cordless drill");
		String s = device.texts();
		for (String t : new String[] { "Cordless drill", "Valid until", "Bright Parts Co.", "Alice Chen", "Followed", "1 want to buy", "Dave Zhou", "0 want to sell",
				"1 comments", "Is the battery new?" }) {
			assertTrue(t, s.contains(t));
		}
		tap("product_detail_fragment_product_sort_detail", 0);
		// Tapping the description raises its maximum lines to 999.
		assertEquals(999, ((TextView) device.find("product_detail_fragment_product_sort_detail", 0)).getMaxLines());
		// The company row opens the company details, which include its phone.
		tap("product_detail_fragment_product_company_ly", 0);
		assertTrue(device.texts().contains("Phone: 555-0101"));
	}

	@Test
	public void wantBuyTogglesReloadsAndExcludesSell() throws Exception {
		open("bob", "Cordless drill");
		tap("product_detail_fragment_product_new_want", 0);
		// Want-buy reloads the detail: the count rises to 2 and bob joins the buyer row after the
		// existing buyer.
		assertTrue(device.texts().contains("2 want to buy | More | Dave Zhou | Bob Li"));
		assertTrue(server().productinfo.is_buy);
		// a sell press while buying sends nothing
		tap("product_detail_fragment_product_new_buy", 0);
		assertFalse(device.texts().contains("Apply for"));
		// A second press withdraws want-buy. Want-sell is then allowed and, for bob's unpaid
		// company, opens the apply overlay without reaching the server.
		tap("product_detail_fragment_product_new_want", 0);
		assertTrue(device.texts().contains("1 want to buy"));
		// bob's company has not paid: want-sell opens the apply overlay
		tap("product_detail_fragment_product_new_buy", 0);
		assertTrue(device.find("navigation_apply_view_ly", 0).isShown());
		assertFalse(server().productinfo.is_sell);
	}

	@Test
	public void commentsSentInlineAndFromCommentScreenAppear() throws Exception {
		open("bob", "Cordless drill");
		// The message button opens the comment screen, whose right button sends. Back on the
		// detail the count is 2, and an inline comment then makes it 3.
		tap("product_detail_fragment_product_action_wantmessage_btn", 0);
		device.type(device.find("comment_fragment_edittext", 0), "Ships today?");
		tap("navigation_right_button2", 0);
		assertTrue(device.texts().contains("2 comments | More | Bob Li"));
		device.type(device.find("product_detail_fragment_product_action_comment_text", 0), "Any spare battery?");
		tap("product_detail_fragment_product_action_comment_button", 0);
		String s = device.texts();
		assertTrue(s, s.contains("3 comments | More | Bob Li") && s.contains("Any spare battery? | Bob Li") && s.contains("Ships today?"));
	}

	@Test
	public void commentsListFollowsAndDeletesOwnComment() throws Exception {
		open("bob", "Cordless drill");
		device.type(device.find("product_detail_fragment_product_action_comment_text", 0), "Mine");
		tap("product_detail_fragment_product_action_comment_button", 0);
		// The third More button opens the comment list, where only bob's own comment offers
		// Delete. Following and deleting act on that list, and the server keeps one comment.
		tap("view_product_detail_more_more", 2);
		assertTrue(device.texts().contains("Mine | Delete | Dave Zhou"));
		tap("cell_more_buy_sell_comment_follow", 0);
		assertTrue(device.texts().contains("Is the battery new? | Followed"));
		tap("cell_more_buy_sell_comment_delete", 0);
		assertFalse(device.texts().contains("Mine"));
		assertEquals(1, server().comment.size());
		// A pull up past the only page gives the No more data toast.
		device.drag(device.find("more_buy_sell_comment_fragment_list", 0), -300);
		assertEquals("No more data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareReportEntryOpensReportThatSends() throws Exception {
		open("bob", "Cordless drill");
		tap("navigation_right_button", 0);
		device.tap(device.findText("Report"));
		tap("navigation_right_button2", 0);
		assertTrue(device.texts().contains("[dialog] | Please fill in the form first"));
		device.tap(device.findText("OK"));
		device.type(device.find("report_fragment_reason", 0), "Fake listing");
		tap("navigation_right_button2", 0);
		assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());
		// MarketServer keeps reports in a private list of string arrays, and index 2 of the first
		// entry holds the reason text.
		Field f = MarketServer.class.getDeclaredField("reports");
		f.setAccessible(true);
		assertEquals("Fake listing", ((List<String[]>) f.get(Device.server())).get(0)[2]);
	}

	@Test
	public void shareBeforeTheProductHasLoadedDoesNothing() throws Exception {
		// id is preset because open keeps it when no name matches. The detail therefore asks for a
		// product that does not exist and shows an error dialog.
		id = "999"; // no product has this id or the name below, so the load fails
		open("bob", "No such product");
		device.tap(device.findText("OK"));
		tap("navigation_right_button", 0);
		// With nothing loaded, the share button opens no menu.
		assertFalse(device.texts().contains("Report"));
	}

	@Test
	public void publisherEditsNameThenDeletesProduct() throws Exception {
		open("alice", "Laptop stand");
		tap("product_detail_fragment_product_editbtn", 0);
		device.type(device.find("edit_production_fragment_name", 0), "Laptop riser");
		tap("navigation_right_button2", 0);
		assertTrue(device.texts().contains("| Laptop riser | Adjustable"));
		assertNull(device.dialog());
		tap("product_detail_fragment_product_editbtn", 0);
		tap("edit_production_fragment_delete", 0);
		// After the delete is confirmed the home list is back, and a server lookup of the id must
		// throw.
		device.tap(device.findText("OK"));
		device.find("fragment_homt_listView", 0);
		try {
			server();
			fail();
		} catch (Exception e) {
			// the product is gone
		}
	}
}
