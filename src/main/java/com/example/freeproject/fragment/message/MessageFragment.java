/*
 * Shows the message tab as a two-tab list of system and intent messages. selectTab records the tab
 * in intentTab and recolours both tabs. reLoadView fetches the list for that tab, and showList
 * rebuilds the rows by hand in a LinearLayout. A tapped system row fetches its detail and shows it
 * in a dialog. A tapped intent row opens its product, or else its sender.
 */
package com.example.freeproject.fragment.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.MessageDetailAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.ProductDetailFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.dordalix.fair.R;

import java.util.List;

/**
 * The Message tab's root: the system messages and the intent messages, one tab each. A system
 * message opens its full text; an intent message opens its product, or else its sender.
 */
public class MessageFragment extends BaseFragment {

	TextView fragment_message_tab1;
	TextView fragment_message_tab2;
	TextView fragment_message_empty;
	LinearLayout fragment_message_list;
	/** true while the intent tab shows. */
	private boolean intentTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		fragment_message_tab1 = (TextView) view.findViewById(R.id.fragment_message_tab1);
		fragment_message_tab2 = (TextView) view.findViewById(R.id.fragment_message_tab2);
		fragment_message_empty = (TextView) view.findViewById(R.id.fragment_message_empty);
		fragment_message_list = (LinearLayout) view.findViewById(R.id.fragment_message_list);
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second tab is the intent tab, and the first is the system tab.
				selectTab(v == fragment_message_tab2);
			}
		};
		fragment_message_tab1.setOnClickListener(tabListener);
		fragment_message_tab2.setOnClickListener(tabListener);
		// The screen always opens on the system tab, which also starts the first load.
		selectTab(false);
		return view;
	}

	/** Marks the tab and loads its list again, also when it is the tab already showing. */
	private void selectTab(boolean intent) {
		intentTab = intent;
		// The on and off images and text colours swap between the two tabs, so exactly one looks
		// selected.
		fragment_message_tab1.setBackgroundResource(intent ? R.drawable.back_left_on : R.drawable.back_left);
		fragment_message_tab2.setBackgroundResource(intent ? R.drawable.back_right : R.drawable.back_right_on);
		fragment_message_tab1.setTextColor(getResources().getColor(intent ? R.color.fontcolor_white111 : R.color.fontcolor_white));
		fragment_message_tab2.setTextColor(getResources().getColor(intent ? R.color.fontcolor_white : R.color.fontcolor_white111));
		reLoadView();
	}

	@Override
	public void reLoadView() {
		new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object result) {
				showList((List<MessageDetailAo>) result);
			}

			@Override
			protected Object doInBackground() throws Exception {
				// Both calls return a reply whose info list is passed to showList.
				return intentTab ? APIManager.getInstance().getIntenntMessage().info
						: APIManager.getInstance().getSystemMessage().info;
			}
		}.execute();
	}

	private void showList(List<MessageDetailAo> list) {
		// Every load clears the old rows first, and the empty text shows only for an empty list.
		fragment_message_list.removeAllViews();
		fragment_message_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		for (final MessageDetailAo message : list) {
			View cell = LayoutInflater.from(getActivity()).inflate(R.layout.cell_message, fragment_message_list, false);
			((TextView) cell.findViewById(R.id.cell_message_title)).setText(TextUtils.isEmpty(message.title) ? message.member_name : message.title);
			((TextView) cell.findViewById(R.id.cell_message_time)).setText(message.time);
			((TextView) cell.findViewById(R.id.cell_message_text)).setText(message.content);
			// The tab is captured when the row is built, so a row keeps its action even after the
			// tab changes.
			final boolean intent = intentTab;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (intent) {
						openIntent(message);
					} else {
						showDetail(message.id);
					}
				}
			});
			fragment_message_list.addView(cell);
		}
	}

	private void showDetail(final String id) {
		new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object result) {
				MessageDetailAo detail = (MessageDetailAo) result;
				new AlertDialog.Builder(getActivity()).setTitle(detail.title)
						.setMessage(detail.content + "\n\n" + detail.time)
						.setPositiveButton(getString(R.string.alert_ok), null).show();
			}

			@Override
			protected Object doInBackground() throws Exception {
				// The list row carries only an id here, and the dialog's title, text and time come
				// from this second request.
				return APIManager.getInstance().getSystemMessageDetail(id);
			}
		}.execute();
	}

	private void openIntent(MessageDetailAo message) {
		BaseFragment fragment;
		Bundle b = new Bundle();
		// A product id wins over a member id. A message with neither does nothing when tapped.
		if (!TextUtils.isEmpty(message.product_id)) {
			fragment = new ProductDetailFragment();
			b.putString(ProductDetailFragment.BUNDLEIDKEY, message.product_id);
		} else if (!TextUtils.isEmpty(message.member_id)) {
			fragment = new MyFragment();
			b.putString(MyFragment.BUNDLEUSERIDKEY, message.member_id);
		} else {
			return;
		}
		fragment.setArguments(b);
		getNavigationController().push(fragment);
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		// Only a title is set, with no back button.
		setCentreText(getString(R.string.message_title), null);
		getNavigationController().reSetNavigationEnd();
	}
}
