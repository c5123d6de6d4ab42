package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ShareSDK's one-key share panel, which cannot be had here: it collects what it is
 * given, and show() opens a dialog with the title, text and link and one entry per
 * setCustomerLogo, each calling its listener. finish() closes the dialog. No platform is
 * contacted.
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String platform;
	private final List<Bitmap> logos = new ArrayList<Bitmap>();
	private final List<String> labels = new ArrayList<String>();
	private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
	private AlertDialog dialog;

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setVenueName(String venueName) {
	}

	/**
	 * Ignored here, so show() always opens the panel; in the real panel, silent mode with a
	 * platform set shares without showing its editor.
	 */
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * The callback is never called here; the real panel calls it before sharing to each platform.
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		logos.add(logo);
		labels.add(label);
		listeners.add(listener);
	}

	public void show(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		TextView body = new TextView(context);
		body.setText(text + (url != null ? "\n" + url : "") + (platform != null ? "\n" + platform : ""));
		root.addView(body);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < labels.size(); i++) {
			LinearLayout entry = new LinearLayout(context);
			entry.setOrientation(LinearLayout.VERTICAL);
			entry.setPadding(16, 16, 16, 16);
			ImageView icon = new ImageView(context);
			icon.setImageBitmap(logos.get(i));
			entry.addView(icon);
			TextView label = new TextView(context);
			label.setText(labels.get(i));
			entry.addView(label);
			entry.setOnClickListener(listeners.get(i));
			row.addView(entry);
		}
		root.addView(row);
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(root).show();
	}

	public void finish() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
