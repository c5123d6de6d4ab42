/*
 * Builds a settings menu screen whose six rows each open another screen, run an update check or
 * log the user out. onCreateView inflates the layout, binds the rows to fields and gives each row
 * its click listener. New screens go onto the stack held by getNavigationController(), and
 * setNavigation fills the bar with a back button that pops that stack and a centred title. The
 * version row shows the main activity's loading indicator on click, and only the update listener
 * closes it.
 */
package com.example.freeproject.fragment.my;

import View.MessageAlert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.WebViewFrament;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dordalix.fair.R;

import java.util.Locale;

public class MoreFragment extends BaseFragment {
	/**
	 * Each of these rows is set in onCreateView and used there only to attach its click listener.
	 */
	RelativeLayout more_account;
	RelativeLayout more_version;
	RelativeLayout more_about;
	RelativeLayout more_privacy;
	RelativeLayout more_download;
	RelativeLayout more_loginout;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is not attached here (false) and is returned at the end of the method for the
		// fragment to show.
		View rootView = inflater.inflate(R.layout.more_fragment, container, false);

		more_account = (RelativeLayout) rootView.findViewById(R.id.more_account);
		more_version = (RelativeLayout) rootView.findViewById(R.id.more_version);
		more_about = (RelativeLayout) rootView.findViewById(R.id.more_about);
		more_privacy = (RelativeLayout) rootView.findViewById(R.id.more_privacy);
		more_download = (RelativeLayout) rootView.findViewById(R.id.more_download);
		more_loginout = (RelativeLayout) rootView.findViewById(R.id.more_loginout);

		more_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new edit screen is built on every tap and pushed over this one.
				EditContentFragment editContentFragment = new EditContentFragment();
				MoreFragment.this.getNavigationController().push(editContentFragment);
			}
		});

		more_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().showLoading();
				// Resets the update agent, starts a forced check for this activity, allows the
				// check on any network, allows its automatic popup, clears the download and dialog
				// listeners and then registers the result listener.
				UmengUpdateAgent.setDefault();
				UmengUpdateAgent.forceUpdate(getActivity());
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateAutoPopup(true);
				UmengUpdateAgent.setDownloadListener(null);
				UmengUpdateAgent.setDialogListener(null);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						// A result that comes after this screen has left its activity is dropped.
						// Otherwise this runs for every status, so the loading shown on click is closed
						// even when no message follows, as for status 2 or any value outside 0 to 3.
						if(!isAdded()) return;
						getMainActivity().closeLoading();
						switch (updateStatus) {
						case 0: // has update
							// For status 0 the returned update info is passed straight to the
							// agent's own update dialog.
							UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
							break;
						case 1: // has no update
							// For status 1 a long toast centred on screen says the app is current.
							Toast toast = Toast.makeText(getActivity(), getString(R.string.latest_version), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							break;
						case 2: // none wifi
							break;
						case 3: // time out
							Toast nToast = Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_LONG);
							nToast.setGravity(Gravity.CENTER, 0, 0);
							nToast.show();
							break;
						}
					}
				});
			}
		});

		more_loginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a confirm dialog: the OK button logs out and the cancel button only closes
				// the dialog.
				MessageAlert.getInstance().showMessageAlert(MoreFragment.this.getResources().getString(R.string.alert_log_out),
						MoreFragment.this.getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After the stored login is cleared, the token, user id and name
								// held on the application object are also nulled.
								getApplication().logoutInformation();
								getApplication().token = null;
								getApplication().userid = null;
								getApplication().username = null;
								// Opens the login screen and then finishes the main activity
								// hosting this fragment.
								getMainActivity().startActivity(new Intent(getMainActivity(), LoginActivity.class));
								getMainActivity().finish();

								dialog.cancel();
							}
						}, MoreFragment.this.getResources().getString(R.string.alert_cancle), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			}
		});

		more_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page title goes in as the "ALLTITLE" argument before the web fragment is
				// pushed.
				WebViewFrament webViewFragment = new WebViewFrament();
				Bundle b = new Bundle();
				b.putString("ALLTITLE", MoreFragment.this.getString(R.string.more_about));
				webViewFragment.setArguments(b);
				MoreFragment.this.getNavigationController().push(webViewFragment);
				Locale locale = getApplication().getResources().getConfiguration().locale;
				// The language code appended to the URL is "3" when the app's locale language is
				// "en" and "1" for any other language, so an English device loads aboutUrl + "3".
				String language = "1";
				String lan = locale.getLanguage();
				if ("en".equals(lan)) {
					language = "3";
				}
				// The URL is set on the same instance that was just pushed, after the push.
				webViewFragment.setWebUrl(APIConstants.aboutUrl + language);
			}
		});

		more_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFrament webViewFragment = new WebViewFrament();
				Bundle b = new Bundle();
				b.putString("ALLTITLE", MoreFragment.this.getString(R.string.more_privacy));
				webViewFragment.setArguments(b);
				MoreFragment.this.getNavigationController().push(webViewFragment);
				Locale locale = getApplication().getResources().getConfiguration().locale;
				// Same language rule as the about row: "en" gives privacy + "3", any other
				// language gives privacy + "1".
				String language = "1";
				String lan = locale.getLanguage();
				if ("en".equals(lan)) {
					language = "3";
				}
				webViewFragment.setWebUrl(APIConstants.privacy + language);
			}
		});

		more_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFrament webViewFragment = new WebViewFrament();
				Bundle b = new Bundle();
				b.putString("ALLTITLE", MoreFragment.this.getString(R.string.more_download));
				webViewFragment.setArguments(b);
				MoreFragment.this.getNavigationController().push(webViewFragment);
				// The download page uses downloadUrl as is, with no language code added.
				webViewFragment.setWebUrl(APIConstants.downloadUrl);
			}
		});

		return rootView;
	}

	@Override
	public void reLoadView() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setNavigation() {
		// Changes to the bar are made between reSetNavigationStart and reSetNavigationEnd.
		getNavigationController().reSetNavigationStart();

		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops this screen off the navigation stack.
				MoreFragment.this.getNavigationController().pop();
			}
		});

		setCentreText(getResources().getString(R.string.navigation_title_more), null);

		getNavigationController().reSetNavigationEnd();
	}
}
