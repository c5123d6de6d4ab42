/*
 * Keeps a weak reference to the current activity and builds a two-button alert on it when asked.
 */
package View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Shows yes/no alerts on the activity in front. init must be given each activity as it comes to
 * the front (BaseActivity.onResume does it).
 */
public class MessageAlert {

	private static final MessageAlert instance = new MessageAlert();
	/**
	 * Weak, so a finished activity can still be collected. It starts empty, so alerts asked for
	 * before the first init are dropped.
	 */
	private static WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

	public static void init(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	public static MessageAlert getInstance() {
		return instance;
	}

	public void showMessageAlert(String message, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		Activity activity = mActivity.get();
		// Nothing is shown when the activity is gone or finishing, and neither listener is called.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}
}
