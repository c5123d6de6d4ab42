package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.FreeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import market.MarketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's device, under Robolectric: starts the server stand-in on a free loopback port and
 * points the app at it, runs the app's activities as Android would (starting the ones they
 * start, handing results back), and carries out a user's steps on the screen. The tests drive
 * the app through the same calls.
 */
public class Device {
	private static MarketServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** A camera, gallery or crop request the app made that no app activity answers. */
	public ShadowActivity.IntentForResult pending;
	private Activity pendingFrom;
	private int toastsSeen;

	/** The server stand-in, started once per JVM; the app's baseUrl setting points at it. */
	public static synchronized MarketServer server() {
		if (server == null) {
			server = MarketServer.start(0);
			System.setProperty("freeproject.baseUrl", server.baseUrl());
		}
		return server;
	}

	/**
	 * A fresh device: server state reseeded, the app's singletons bound to this test's
	 * application (Robolectric makes a new Application for each test in one JVM).
	 */
	public Device() {
		server().reset();
		Application app = RuntimeEnvironment.getApplication();
		try {
			Field f = APIManager.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		APIManager.init((FreeApplication) app);
	}

	/** Signs in through the app's own login call and keeps the session, as LoginActivity does. */
	public void signIn(String account, String password) throws Exception {
		app().saveLoginInformation(APIManager.getInstance().Login(account, password));
	}

	public FreeApplication app() {
		return (FreeApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		String name = app().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return start(new Intent().setClassName(app(), name), -1);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			requestCodes.add(requestCode);
			c.setup();
			settle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and waits for background work until the app is quiet. */
	public void settle() {
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			// the device's clock moves on as the app works, so animations and delays finish
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
			boolean busy = follow();
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			sleep(60);
		}
	}

	/** Starts what the activities started, and hands results back when one finishes. */
	private boolean follow() {
		boolean changed = false;
		// Robolectric keeps one queue of started activities for the whole app: the request comes from
		// the activity in front
		List<ShadowActivity.IntentForResult> forResult = new ArrayList<ShadowActivity.IntentForResult>();
		for (ShadowActivity.IntentForResult r; !stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			forResult.add(r);
		}
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
			changed = true;
			int code = -1;
			for (ShadowActivity.IntentForResult r : forResult) {
				if (r.intent == i || r.intent.filterEquals(i)) {
					code = r.requestCode;
				}
			}
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(app().getPackageName())) {
				start(i, code);
			} else if (code >= 0) {
				pending = new ShadowActivity.IntentForResult(i, code);
				pendingFrom = top();
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing()) {
				changed = true;
				ShadowActivity s = shadowOf(a);
				int code = requestCodes.get(i);
				stack.get(i).pause().stop().destroy();
				stack.remove(i);
				requestCodes.remove(i);
				if (code >= 0 && i > 0) {
					shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), s.getResultCode(), s.getResultIntent());
				}
			}
		}
		return changed;
	}

	/** Lets the given time pass on the device's clock. */
	public void waitFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Answers the pending camera, gallery or crop request with a picture. */
	public void photo() throws Exception {
		if (pending == null) {
			throw new IllegalStateException("no camera or gallery request is pending");
		}
		Bitmap picture = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(0x2E, 0x8B, 0x57));
		Intent data = new Intent();
		Uri out = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pending.intent.getAction()) && out != null) {
			// a file:// address, or the app's FileProvider address of a file in cache/photos
			File file = "file".equals(out.getScheme()) ? new File(out.getPath()) : new File(new File(app().getCacheDir(), "photos"), out.getLastPathSegment());
			FileOutputStream f = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
			f.close();
		} else {
			// Gallery and crop answers also get only this bitmap extra and no data URI, while a
			// real gallery pick returns the picture's content URI as the intent's data.
			data.putExtra("data", picture);
		}
		ShadowActivity.IntentForResult r = pending;
		pending = null;
		shadowOf(pendingFrom).receiveResult(r.intent, Activity.RESULT_OK, data);
		settle();
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog() {
		// Only the latest dialog is checked, so an older one still showing is never seen or
		// searched, though on Android it stays on screen.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		// a dialog of an activity behind the one in front is not seen
		android.content.Context c = d.getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c == top() ? d : null;
	}

	private View root() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	public View find(String idName, int n) {
		int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
		List<View> found = new ArrayList<View>();
		collect(root(), id, null, found);
		if (found.size() <= n && dialog() != null) {
			collect(top().getWindow().getDecorView(), id, null, found);
		}
		if (found.size() <= n) {
			throw new IllegalStateException("no visible view " + idName + " #" + n);
		}
		return found.get(n);
	}

	public View findText(String text) {
		List<View> found = new ArrayList<View>();
		collect(root(), 0, text, found);
		if (found.isEmpty() && dialog() != null) {
			collect(top().getWindow().getDecorView(), 0, text, found);
		}
		if (found.isEmpty()) {
			throw new IllegalStateException("no visible text " + text);
		}
		return found.get(0);
	}

	private static void collect(View v, int id, String text, List<View> out) {
		// isShown checks only visibility flags and attachment, so views scrolled out of sight or
		// covered by others are still found and tapped, unlike on a real screen.
		if (!v.isShown()) {
			return;
		}
		if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, text, out);
			}
		}
	}

	/** Taps a view as a finger would: the view, a clickable ancestor, or the list row it is in. */
	public void tap(View v) {
		View target = v;
		while (!target.isClickable()) {
			ViewParent p = target.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(target);
				list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
				settle();
				return;
			}
			if (!(p instanceof View)) {
				break;
			}
			target = (View) p;
		}
		if (target instanceof ViewGroup && ((ViewGroup) target).getChildCount() > 0) {
			// a finger on the middle of a container reaches the child on top there
			long t = SystemClock.uptimeMillis();
			float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
			target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else {
			target.performClick();
		}
		settle();
	}

	public void longTap(View v) {
		v.performLongClick();
		settle();
	}

	/**
	 * The whole text lands in one setText change, so text watchers run once, whereas typing on a
	 * keyboard changes it in many small edits.
	 */
	public void type(View v, String text) {
		v.requestFocus();
		((EditText) v).setText(text);
		settle();
	}

	public void done(View v) {
		((TextView) v).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		settle();
	}

	public void back() {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** A finger drag on the view by dy pixels (positive: down). */
	public void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/** The texts on screen, the dialog in front and the toasts shown since the last call. */
	public String texts() {
		StringBuilder b = new StringBuilder();
		texts(top().getWindow().getDecorView(), b);
		Dialog d = dialog();
		if (d != null) {
			b.append("\n  [dialog]");
			texts(d.getWindow().getDecorView(), b);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			b.append("\n  [toast] ").append(ShadowToast.getTextOfLatestToast());
		}
		toastsSeen = ShadowToast.shownToastCount();
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(v instanceof EditText ? " [" : " | ").append(((TextView) v).getText()).append(v instanceof EditText ? "]" : "");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** The screen as a PNG: the activity, and the dialog in front over it. */
	public void screenshot(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		clearDisappearing(decor);
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		decor.draw(c);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			c.drawColor(0x88000000);
			c.save();
			c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
			c.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Screens that went away are not drawn any more, whatever their animations. */
	private static void clearDisappearing(View v) {
		if (v instanceof ViewGroup) {
			((ViewGroup) v).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clearDisappearing(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
