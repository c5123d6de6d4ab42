/*
 * Shows a web page in a WebView built in code, not inflated. The URL may arrive before the view
 * exists, in which case onCreateView loads it, or afterwards, in which case setWebUrl loads it at
 * once. setNavigation picks the title from the arguments.
 */
package com.example.freeproject.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.freeproject.fragment.BaseFragment;
import com.dordalix.fair.R;

/**
 * A web page inside the app. The URL comes through setWebUrl, before or after the push; the
 * title from the "ALLTITLE" argument, or the app's logo for the home intro page ("home_web").
 */
public class WebViewFrament extends BaseFragment {
	WebView webView;
	String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// With no URL yet the view stays blank until setWebUrl is called.
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}

	public void setWebUrl(String url) {
		this.url = url;
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			public void onClick(View arg0) {
				getNavigationController().pop();
			}
		});
		Bundle b = getArguments();
		// "home_web" takes precedence over "ALLTITLE". When neither is set, or there are no
		// arguments, no centre item is set.
		if (b != null && b.getBoolean("home_web")) {
			setCentreButton(R.drawable.title_logo, null);
		} else if (b != null && b.getString("ALLTITLE") != null) {
			setCentreText(b.getString("ALLTITLE"), null);
		}
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
	}
}
