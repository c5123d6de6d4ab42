package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng update SDK, which cannot be had here. forceUpdate asks the update
 * endpoint of the app's server (freeproject.baseUrl + "api/app/update") for the newest version
 * and compares it with the app's own versionCode. The listener gets 0 (a newer version: the
 * response describes it), 1 (no update) or 3 (the endpoint cannot be reached) later, on the main
 * thread; with no listener and auto popup on, a newer version opens showUpdateDialog itself.
 */
public class UmengUpdateAgent {
	private static final String DEFAULT_BASE = "https://api.market-service.example/index.php/";
	private static UmengUpdateListener updateListener;
	private static boolean autoPopup = true;

	public static void setDefault() {
		updateListener = null;
		autoPopup = true;
	}

	/**
	 * Does nothing in this stub, while the Umeng SDK limits checks to Wi-Fi, so status 2 never
	 * comes here.
	 */
	public static void setUpdateOnlyWifi(boolean b) {
	}

	public static void setUpdateAutoPopup(boolean b) {
		autoPopup = b;
	}

	/**
	 * Ignored, as is setDialogListener: this stub never downloads, and its dialog reports no
	 * button.
	 */
	public static void setDownloadListener(UmengDownloadListener l) {
	}

	public static void setDialogListener(UmengDialogButtonListener l) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		updateListener = l;
	}

	public static void forceUpdate(final Context context) {
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UpdateResponse response = new UpdateResponse();
				int status;
				try {
					int own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
					JSONObject j = new JSONObject(fetch(System.getProperty("freeproject.baseUrl", DEFAULT_BASE) + "api/app/update"));
					response.versionCode = j.getInt("version_code");
					response.version = j.optString("version_name");
					response.updateLog = j.optString("update_log");
					response.hasUpdate = response.versionCode > own;
					status = response.hasUpdate ? 0 : 1;
				} catch (Exception e) {
					status = 3;
				}
				final int result = status;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (updateListener != null) {
							updateListener.onUpdateReturned(result, response);
						} else if (result == 0 && autoPopup) {
							showUpdateDialog(context, response);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Only shows the version and log with an OK button, unlike Umeng's dialog, which offers the
	 * download.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("New version " + response.version)
				.setMessage(response.updateLog).setPositiveButton("OK", null).show();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
