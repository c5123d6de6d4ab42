/*
 * Exercises the home fragment under Robolectric. open swaps the APIManager singleton by reflection
 * for a subclass whose getHomeList throws ConnectionException or drops the banners, depending on
 * two flags, then signs in, skips the guide, launches and keeps the waterfall list. Helpers find
 * the visible top fragment, read the page-dot drawables and fake finger swipes. The tests cover
 * banner paging, card layout, refresh and load-more pulls, buy/sell/collect toggles and the
 * long-press buttons.
 */
package com.example.freeproject.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import host.Device;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import PullToRefreshListView.PullToRefreshWaterFallView;
import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;
import WaterFallListView.MultiColumnListView;

import com.dordalix.fair.R;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.fragment.my.MyFragment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home feed on the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	Device d;
	/**
	 * The inner list of the pull-to-refresh view. It must be fetched again whenever the fragment
	 * builds a new view.
	 */
	MultiColumnListView list;
	/** The home list as the server gives it, but without banners, or failing as when offline. */
	boolean noBanner, offline;

	void open(String who) throws Exception {
		d = new Device();
		// The singleton is replaced before sign-in and launch, so every later getInstance call
		// goes through the override. The flags are read at call time, so a test can change offline
		// between pulls.
		Field f = APIManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, new APIManager(d.app()) {
			@Override
			public HomeProductionDataList getHomeList(int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
				if (offline) {
					throw new ConnectionException("offline", null);
				}
				HomeProductionDataList l = super.getHomeList(page);
				// With noBanner set the banner list becomes null rather than empty.
				l.banner = noBanner ? null : l.banner;
				return l;
			}
		});
		d.signIn(who, who + "123");
		d.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		d.launch();
		list = ((PullToRefreshWaterFallView) d.find("fragment_homt_listView", 0)).getRefreshableView();
	}

	/** The fragment on top of the navigation stack. */
	Fragment top() {
		// Walks the shell's child fragments in order and keeps the last one that is non-null and
		// not hidden. It returns null if every one is hidden.
		Fragment nav = ((android.support.v4.app.FragmentActivity) d.top()).getSupportFragmentManager()
				.findFragmentById(R.id.activity_main_relativelayout), top = null;
		for (Fragment f : nav.getChildFragmentManager().getFragments()) {
			top = f != null && !f.isHidden() ? f : top;
		}
		return top;
	}

	HomeProductionAo onServer(int i) throws Exception {
		return APIManager.getInstance().getHomeList(0).list.get(i);
	}

	void tap(String id, int n) {
		d.tap(d.find(id, n));
	}

	TextView text(String id, int n) {
		return (TextView) d.find(id, n);
	}

	/**
	 * Returns the resource id that the i-th page dot's drawable was created from, for comparison
	 * with point_on and point_off.
	 */
	int dotRes(HomeFragemt home, int i) {
		return shadowOf(((ImageView) home.pointLayout.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends a down, ten evenly spaced moves 16 ms apart and an up at 176 ms. For example, a dx of
	 * -60 moves the finger 6 pixels left per step.
	 */
	void swipe(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void feedShowsBannersAndTwoColumnsOfCards() throws Exception {
		open("alice");
		HomeFragemt home = (HomeFragemt) top();
		assertEquals(3, home.home_viewpager.getAdapter().getCount());
		// Nine children: the banner row plus the visible cards. The third child sits right of the
		// second, so the cards form two columns.
		assertEquals(9, list.getChildCount());
		assertTrue(list.getChildAt(2).getLeft() > list.getChildAt(1).getLeft());
		// The banner moves on every 5 s (the device's clock runs while the app works).
		int page = home.home_viewpager.getCurrentItem(), next = (page + 1) % 3;
		assertEquals(R.drawable.point_off, dotRes(home, page));
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(next, home.home_viewpager.getCurrentItem());
		assertEquals(R.drawable.point_off, dotRes(home, next));
		assertEquals(R.drawable.point_on, dotRes(home, page));
		home.home_viewpager.getChildAt(1).performClick();
		d.settle();
		assertTrue(((WebViewFrament) top()).url.endsWith("/page/banner/2"));
	}

	@Test
	public void bannerComesBackWithANewViewAndCardsShowExpiryAndSource() throws Exception {
		open("alice");
		HomeFragemt home = (HomeFragemt) top();
		// Detaching and reattaching rebuilds the fragment's view, so the list is looked up again.
		// The same pager must sit in the first row with three dots and keep advancing.
		home.getFragmentManager().beginTransaction().detach(home).attach(home).commit();
		d.settle();
		list = ((PullToRefreshWaterFallView) d.find("fragment_homt_listView", 0)).getRefreshableView();
		assertEquals(9, list.getChildCount());
		assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(0) == home.home_viewpager && home.pointLayout.getChildCount() == 3);
		int page = home.home_viewpager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals((page + 1) % 3, home.home_viewpager.getCurrentItem());
		// The cordless drill expires in 10 days and has a source page.
		String s = d.texts();
		assertTrue(s, s.contains("days left | Cordless drill | http://127.0.0.1:"));
	}

	@Test
	public void feedWithoutBannersShowsCards() throws Exception {
		noBanner = true;
		open("alice");
		// Even after five idle seconds the cards show, and no dots are created.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(9, list.getChildCount());
		assertEquals(0, ((HomeFragemt) top()).pointLayout.getChildCount());
	}

	@Test
	public void failedPullsEndAndPullUpLoadsTheFirstPage() throws Exception {
		offline = true;
		open("alice");
		// Offline, the first load shows an error dialog that OK dismisses. A pull down must then
		// leave the refreshing state and show another dialog.
		d.tap(d.findText("OK"));
		d.drag(d.find("fragment_homt_listView", 0), 600);
		assertFalse(d.texts().contains("Refreshing..."));
		d.tap(d.findText("OK"));
		offline = false;
		// Back online, a pull up loads page 0 into the list, giving eight children.
		d.drag(d.find("fragment_homt_listView", 0), -600);
		assertEquals(8, list.getChildCount());
	}

	@Test
	public void pullUpAppendsPagesThenTellsNoData() throws Exception {
		open("alice");
		// Pulls up at most twelve times until 13 children show. Further pulls keep 13 until the
		// no-data toast appears, and a pull down from the top then resets the list to the first
		// page's 9 children.
		for (int i = 0; i < 12 && list.getChildCount() < 13; i++) {
			d.drag(d.find("fragment_homt_listView", 0), -900);
		}
		assertEquals(13, list.getChildCount());
		for (int i = 0; i < 12 && !d.texts().contains(d.app().getString(R.string.tips_no_data)); i++) {
			d.drag(d.find("fragment_homt_listView", 0), -900);
			assertEquals(13, list.getChildCount());
		}
		assertEquals(d.app().getString(R.string.tips_no_data), ShadowToast.getTextOfLatestToast());
		list.scrollTo(0, 0);
		d.drag(d.find("fragment_homt_listView", 0), 600);
		assertEquals(9, list.getChildCount());
	}

	@Test
	public void cardTogglesOnServerWithBuySellExclusion() throws Exception {
		open("alice");
		// Each toggle is checked on the server right after its tap: want-buy turns on and its
		// label turns white, want-sell is refused while want-buy is on, and collect turns on.
		tap("home_buy_ly", 0);
		assertTrue(onServer(0).is_buy);
		assertEquals(Color.WHITE, text("home_buy_txt", 0).getCurrentTextColor());
		tap("home_sell_ly", 0);
		assertFalse(onServer(0).is_sell);
		tap("cell_waterfall_imageView_like", 0);
		assertTrue(onServer(0).is_collect);
		// Headphones (card 1) is marked want-sell: its want-buy is not sent.
		tap("home_buy_ly", 1);
		assertFalse(onServer(1).is_buy);
		// The image pushes the detail with the product id, and the user row pushes the publisher's
		// profile.
		tap("cell_waterfall_imageView", 1);
		assertEquals(onServer(1).id, top().getArguments().getString(ProductDetailFragment.BUNDLEIDKEY));
		d.back();
		tap("cell_waterfall_user_layout", 1);
		assertEquals(onServer(1).publisher_id, ((MyFragment) top()).getArguments().getString(MyFragment.BUNDLEUSERIDKEY));
	}

	@Test
	public void longPressSmartButtonsChangeTheProduct() throws Exception {
		open("alice");
		// A long press shows the smart-touch buttons for card 1. Its buy stays off because the
		// card is marked want-sell, and the sell press clears that mark.
		d.longTap(d.find("cell_waterfall_imageView", 1));
		assertEquals("Headphones", text("smart_touch_name", 0).getText().toString());
		tap("smart_touch_buy", 0);
		assertFalse(onServer(1).is_buy);
		tap("smart_touch_sell", 0);
		assertFalse(onServer(1).is_sell);
		// The card is redrawn: its want-sell is off again.
		assertNotEquals(Color.WHITE, text("home_sell_txt", 1).getCurrentTextColor());
		tap("smart_touch_collect", 0);
		assertTrue(onServer(1).is_collect);
		// A tap on a card while the buttons show only hides them.
		tap("cell_waterfall_imageView", 0);
		assertTrue(top() instanceof HomeFragemt);
		assertFalse(d.top().findViewById(R.id.fragment_homt_smarttouch).isShown());
	}

	@Test
	public void smartWantSellWithoutPaidCompanyOpensApply() throws Exception {
		open("bob");
		// Bob's want-sell from the long-press buttons is not sent; the apply overlay opens
		// instead.
		d.longTap(d.find("cell_waterfall_imageView", 0));
		tap("smart_touch_sell", 0);
		assertFalse(onServer(0).is_sell);
		assertTrue(d.find("navigation_apply_view_ly", 0).isShown());
	}

	@Test
	public void bannerTakesHorizontalSwipesAndListVerticalOnes() throws Exception {
		open("alice");
		HomeFragemt home = (HomeFragemt) top();
		View pull = d.find("fragment_homt_listView", 0);
		int w = pull.getWidth();
		// Swipes are checked at once, before the banner's timer can move it.
		home.home_viewpager.setCurrentItem(0, false);
		swipe(pull, w * 0.8f, 40, -w * 0.6f, w * 0.4f);
		assertEquals(1, home.home_viewpager.getCurrentItem());
		assertEquals(0, list.getScrollY());
		swipe(pull, w * 0.5f, 150, w * 0.1f, -w * 0.6f);
		assertEquals(1, home.home_viewpager.getCurrentItem());
		assertTrue(list.getScrollY() > 0);
	}
}
