/*
 * Shows one remote page full-screen in a WebView built in code, after filling the language
 * parameter of its URL from the device locale. Links followed inside the page load in the same
 * view, and the view is destroyed together with the activity.
 */
package com.example.freeproject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class WebViewActivity extends Activity {
	WebView webView = null;
	String url = "https://api.content-service.example/index.php/cma/url/cpq_forget_pwd?client_key=YOUR_CLIENT_KEY&lan=***";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Locale current = getResources().getConfiguration().locale;
		if (current != null) {
			String language = current.getLanguage();
			String lanStr = "1";
			// English maps to "3" and every other language to "1"; for example "fr" gives lan=1.
			if("en".equals(language)){
				lanStr = "3";
			}
			// When the locale is null, the *** marker stays in the URL unchanged.
			url = url.replace("***", lanStr);
		}
		webView = new WebView(this);
		webView.setWebViewClient(new VSWebViewClient());
		webView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		if (url != null) {
			webView.loadUrl(url);
		}
		setContentView(webView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroyed after super.onDestroy and then cleared, so the field is null for any later
		// use.
		webView.destroy();
		webView = null;
	}

	class VSWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
