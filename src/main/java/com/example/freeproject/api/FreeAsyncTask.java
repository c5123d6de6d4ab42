/*
 * Base class for the app's network calls: subclasses put the blocking work in doInBackground() and
 * the UI reaction in doOnSuccess. The AsyncTask doInBackground runs that work, catches any
 * exception and returns it as the result, and pads the run to at least 500 ms. On the UI thread,
 * onPostExecute passes a non-exception result to doOnSuccess, or maps the exception to a dialog, a
 * session reset or navigation. The loading indicator shown in onPreExecute is closed in a finally
 * block, so it closes whichever branch runs, including when doOnSuccess throws.
 */
package com.example.freeproject.api;

import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.dordalix.fair.R;

import org.json.JSONException;

public abstract class FreeAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Object> {
	/**
	 * Controls both showLoading in onPreExecute and closeLoading in onPostExecute, so the two
	 * calls always come in pairs.
	 */
	boolean isShowLoding = true;
	BaseActivity baseActivity;
	public FreeAsyncTask(BaseActivity baseActivity,boolean isShowLoading) {
		this.baseActivity = baseActivity;
		isShowLoding = isShowLoading;
	}

	protected abstract Object doInBackground() throws Exception;
	protected abstract void doOnSuccess(Object object);
	@Override
	protected Object doInBackground(Params... params) {
		long t1 = System.currentTimeMillis();
		Object object = null;
		try {
			object = doInBackground();
		} catch (Exception e) {
			// The exception is returned instead of thrown, so onPostExecute can tell a failure
			// apart from a result by instanceof.
			object = e;
		}
		long t2 = System.currentTimeMillis();
		long td = t2 - t1;
		// Example: work that takes 120 ms then sleeps 380 ms; work that takes 500 ms or more does
		// not sleep at all.
		if (td < 500) {
			try {
				Thread.sleep(500 - td);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 处理SC异常，如果此函数返回了true则表明这个异常被处理掉了
	 */
	public boolean handlerException(ScException exception) {
		// The base version returns false, so every ScException falls through to the error-ID
		// handling below unless a subclass overrides this method.
		return false;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// A null result, meaning the work returned null, counts as success, so doOnSuccess
			// implementations must accept null.
			if (result == null) {
				doOnSuccess(result);
				return;
			}
			if (!(result instanceof Exception)) {
				doOnSuccess(result);
				return;
			}
			if (result instanceof ScException) {
				if (handlerException((ScException) result)) {
					return;
				}
			}
			if (result instanceof ScException) {// 处理ScienDroid异常
				int eId = ((ScException) result).getErrID();
				// For error ID 99006 the token, userid and username are cleared, the login screen
				// is started and the calling activity is closed; any other ID shows the server's
				// message.
				if (eId == 99006) {
					Context context = baseActivity;
					Toast.makeText(context,context.getString(R.string.tips_login_timeout), Toast.LENGTH_SHORT).show();
					((FreeApplication) baseActivity.getApplication()).token = null;
					((FreeApplication) baseActivity.getApplication()).userid= null;
					((FreeApplication) baseActivity.getApplication()).username= null;
					context.startActivity(new Intent(context,LoginActivity.class));
					baseActivity.finish();
				} else {
					baseActivity.showMessageDialog(((ScException) result).getErrMessage());
				}
			}else {// 都没处理的异常

				// Connection and invalid-network failures show the same error_connection message.
				if (result instanceof ConnectionException) {// 网络链接异常
					baseActivity.showMessageDialog(baseActivity.getResources().getString(R.string.error_connection));
				} else if (result instanceof InvalidNetworkException) {
					baseActivity.showMessageDialog(baseActivity.getResources().getString(R.string.error_connection));
				} else if (result instanceof JSONException) {
					((Exception) result).printStackTrace();
					baseActivity.showMessageDialog(baseActivity.getResources().getString(R.string.error_json));
				} else if (result instanceof IllegalStateException) {
					((Exception) result).printStackTrace();
				} else if (result instanceof NullPointerException) {
					// A NullPointerException from the work sends the user to MainActivity and
					// closes the current activity, with no message shown.
					Intent intent = new Intent(baseActivity,MainActivity.class);
					baseActivity.startActivity(intent);
					baseActivity.finish();
				} else if (result instanceof Exception) {
					((Exception) result).printStackTrace();
					baseActivity.showMessageDialog(((Exception) result).toString());
				}
			}
		} catch (Exception e) {
			// This catch also receives exceptions thrown inside doOnSuccess, which are shown as
			// their toString text.
			e.printStackTrace();
			baseActivity.showMessageDialog(e.toString());
		}finally{
			if(isShowLoding){
				// Runs in finally, so the loading indicator closes even on the early returns
				// above.
				baseActivity.closeLoading();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShowLoding){
			// Shown before the background work starts, on the UI thread.
			baseActivity.showLoading();
		}
	}

}
