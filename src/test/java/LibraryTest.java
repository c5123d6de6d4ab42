/*
 * Checks library classes under Robolectric. A MultiColumnListView is measured and laid out by hand
 * and its child bounds compared as text, and a PullToRefreshWaterFallView gets synthetic drags
 * through dispatchTouchEvent. ImageLoader_2 loads from a local HttpServer whose first reply is
 * held back on a latch, and ScienTools.LantitudeLongitudeDist is compared with arcs of whole
 * degrees. The image test drives the main looper itself, idling it between polls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import ImageLoader.ImageLoader_2;
import Tools.ScienTools;
import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;
import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the library rests on: column placement, pull direction against mode, image reuse, distance. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LibraryTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Items of the given heights, each a box made once for its position. */
	private BaseAdapter boxes(final List<Integer> heights) {
		// Heights are read from the list on every getView, so adding to it and calling
		// notifyDataSetChanged shows a new item; ids are the positions, and a convert view is
		// reused with fresh layout params.
		return new BaseAdapter() {
			public int getCount() { return heights.size(); }
			public Object getItem(int p) { return null; }
			public long getItemId(int p) { return p; }
			public View getView(int p, View convert, ViewGroup parent) {
				View v = convert != null ? convert : new View(ctx);
				v.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights.get(p)));
				return v;
			}
		};
	}

	private static void layout(View v, int w, int h) {
		// Exact specs force the given size before layout, as a parent would.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	@Test
	public void itemsGoUnderTheHeadersToTheShorterColumn() {
		MultiColumnListView list = new MultiColumnListView(ctx);
		View header = new View(ctx);
		header.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		list.addHeaderView(header);
		List<Integer> heights = new ArrayList<Integer>(Arrays.asList(100, 50, 60, 20));
		BaseAdapter adapter = boxes(heights);
		list.setAdapter(adapter);
		// At width 200 the bounds show two columns 100 wide, starting under the 40 px header.
		layout(list, 200, 300);
		assertEquals("0,0,200,40", bounds(list.getChildAt(0)));
		// Each item goes to the column whose bottom is higher: 100 goes left as both end at 40
		// (ties go left), 50 right (40 against 140), 60 right (90 against 140) and 20 left (140
		// against 150).
		assertEquals("0,40,100,140 100,40,200,90 100,90,200,150 0,140,100,160", items(list, 1));
		View first = list.getChildAt(1);
		heights.add(10);
		adapter.notifyDataSetChanged();
		layout(list, 200, 300);
		// The existing cell is still the same view object after the data change.
		assertSame(first, list.getChildAt(1));
		// The new 10 px item goes right, since that column ends at 150 and the left one at 160.
		assertEquals("100,150,200,160", bounds(list.getChildAt(5)));
	}

	private static String bounds(View v) {
		return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
	}

	private static String items(ViewGroup g, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < g.getChildCount(); i++) {
			sb.append(i > from ? " " : "").append(bounds(g.getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void aPullRefreshesOnlyAtAnEndTheModeAllows() {
		PullToRefreshWaterFallView ptr = new PullToRefreshWaterFallView(ctx, Robolectric.buildAttributeSet().build());
		final StringBuilder log = new StringBuilder();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> v) { log.append("down "); }
			public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> v) { log.append("up "); }
		});
		MultiColumnListView list = ptr.getRefreshableView();
		// Eight 100 px items in two columns make each column 400 px, more than the 300 px view, so
		// the list can scroll.
		list.setAdapter(boxes(Arrays.asList(100, 100, 100, 100, 100, 100, 100, 100)));
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		layout(ptr, 200, 300);

		drag(ptr, 50, 280); // at the top, pulled down far enough
		assertEquals("down ", log.toString());
		assertEquals(true, ptr.getScrollY() < 0); // the header shows while refreshing
		ptr.onRefreshComplete();
		// Checked straight after onRefreshComplete, with no looper idling in between.
		assertEquals(0, ptr.getScrollY());
		drag(ptr, 50, 70); // too short a pull
		drag(ptr, 280, 50); // not at the bottom: the list scrolls
		assertEquals(true, list.getScrollY() > 0);
		// The list is moved to its bottom end before the upward pull.
		list.scrollTo(0, 1000);
		drag(ptr, 280, 50);
		assertEquals("down up ", log.toString());
		ptr.onRefreshComplete();

		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// With PULL_FROM_START the same upward drag at the bottom leaves the log unchanged; only
		// the later pull down at the top adds to it.
		drag(ptr, 280, 50);
		list.scrollTo(0, 0);
		drag(ptr, 50, 280);
		assertEquals("down up down ", log.toString());
	}

	private static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// The ten moves cover the distance in equal steps: from 50 to 280, step 3 is at 50 +
			// 230 * 3 / 10 = 119.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		// held still before it is let go, so the list does not fling
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void aViewReusedForAnotherUrlDoesNotGetTheOldPicture() throws Exception {
		final CountDownLatch oldAsked = new CountDownLatch(1), release = new CountDownLatch(1);
		// Port 0 takes any free port; the cached thread pool lets the new request be served while
		// the old one waits on release.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			boolean old = ex.getRequestURI().getPath().contains("old");
			if (old) {
				oldAsked.countDown();
				try { release.await(); } catch (InterruptedException e) { }
			}
			BufferedImage img = new BufferedImage(old ? 10 : 20, 5, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
			ImageLoader_2 loader = new ImageLoader_2(ctx);
			ImageView cell = new ImageView(ctx), other = new ImageView(ctx);
			loader.DisplayImage(base + "/old.png", cell, false, false);
			// The old request is now in flight and blocked, so the cell is reused before its first
			// picture can arrive.
			oldAsked.await();
			loader.DisplayImage(base + "/new.png", cell, false, false); // the cell is reused
			assertEquals(20, waitForPicture(cell, 20));
			release.countDown();
			loader.DisplayImage(base + "/old.png", other, false, false);
			// Asking for the old url for a second view and seeing its 10 px picture shows the held
			// download has finished.
			assertEquals(10, waitForPicture(other, 10)); // the old picture has arrived by now
			// The pause and idle give any late delivery of the old picture the chance to reach the
			// cell before the last check.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(20, shown(cell));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void distanceHoldsSouthOfAndOnTheEquator() {
		// The length of one degree of arc on a sphere of radius 6378137, in the unit of that
		// radius; the checks allow an error of 1.
		double degree = 6378137.0 * Math.PI / 180;
		assertEquals(20 * degree, ScienTools.LantitudeLongitudeDist(-10, 10, 30, 30), 1);
		assertEquals(90 * degree, ScienTools.LantitudeLongitudeDist(0, 0, 0, 90), 1);
	}

	/** Runs the main looper until the view shows a picture of the given width, or for 5 s. */
	private static int waitForPicture(ImageView v, int width) throws InterruptedException {
		for (int i = 0; i < 500 && shown(v) != width; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shown(v);
	}

	private static int shown(ImageView v) {
		// -1 means no picture; otherwise the bitmap's width tells the 10 px old picture from the
		// 20 px new one.
		return v.getDrawable() == null ? -1 : ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}
}
