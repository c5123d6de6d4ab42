/*
 * Lists the buyers, sellers or commenters of one product and keeps that list in users. load
 * fetches a page and replaces users or adds to it, then records the page number. The pull-down
 * handler calls load(0) and the pull-up handler calls load(page + 1). The row adapter reads users,
 * and its follow and delete buttons call the API. On success they change users in place and
 * refresh the adapter.
 */
package com.example.freeproject.fragment.home;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshBase.OnRefreshListener2;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.MoreBuySellCommentList;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.view.ProductDetailTalk;
import com.dordalix.fair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All the buyers, sellers or comments of a product, 20 a page: "BUNDLEKEY_LINK" names the list,
 * "BUNDLEKEY_ID" the product, "BUNDLEKEY_TITLE" the header. Pull down reloads, pull up adds the
 * next page. A row can follow its member or delete one's own comment; a tap opens the member.
 */
public class MoreBuySellCommentFragment extends BaseFragment {

	/**
	 * Built in code as a PullToRefreshBase around a plain ListView and added to the inflated
	 * layout.
	 */
	PullToRefreshBase<ListView> more_buy_sell_comment_fragment_list;
	/**
	 * The rows shown, in server order, across all loaded pages.
	 */
	List<UserAo> users = new ArrayList<UserAo>();
	BaseAdapter adapter;
	/** The last page loaded. */
	int page = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.more_buy_sell_comment_fragment, container, false);
		more_buy_sell_comment_fragment_list = new PullToRefreshBase<ListView>(getActivity(), null) {

			@Override
			protected ListView createRefreshableView(Context context, AttributeSet attrs) {
				return new ListView(context);
			}

			@Override
			protected boolean isReadyForPullStart() {
				ListView l = getRefreshableView();
				// A pull-down may start when the list is empty, or when the first row is in view
				// with its top at or below the list's top edge.
				return l.getChildCount() == 0 || l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= 0;
			}

			@Override
			protected boolean isReadyForPullEnd() {
				ListView l = getRefreshableView();
				// A pull-up may start when the list is empty, or when the last row is in view with
				// its bottom inside the list's height.
				return l.getChildCount() == 0 || l.getLastVisiblePosition() == l.getCount() - 1 && l.getChildAt(l.getChildCount() - 1).getBottom() <= l.getHeight();
			}
		};
		more_buy_sell_comment_fragment_list.setMode(PullToRefreshBase.Mode.BOTH);
		view.addView(more_buy_sell_comment_fragment_list);
		more_buy_sell_comment_fragment_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(page + 1);
			}
		});
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return users.size();
			}

			@Override
			public Object getItem(int position) {
				return users.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_more_buy_sell_comment, parent, false);
				}
				final UserAo user = users.get(position);
				ProductDetailTalk.setRow(convertView, user);
				Button follow = (Button) convertView.findViewById(R.id.cell_more_buy_sell_comment_follow);
				// The follow button shows only when can_follow is set. Its text, background and
				// text colour all follow user_follow_state.
				follow.setVisibility(user.can_follow ? View.VISIBLE : View.GONE);
				follow.setText(user.user_follow_state ? R.string.production_view_followed : R.string.production_view_follow);
				follow.setBackgroundResource(user.user_follow_state ? R.drawable.button_bg_bule : R.drawable.button_bg_white);
				follow.setTextColor(getResources().getColor(user.user_follow_state ? R.color.fontcolor_white : R.color.fontcolor_black));
				follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									// One member may be in the list more than once (several comments).
									boolean state = !user.user_follow_state;
									for (UserAo u : users) {
										if (u.member_id.equals(user.member_id)) {
											u.user_follow_state = state;
										}
									}
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								// Asks for the opposite of the row's current follow state.
								return APIManager.getInstance().set_follow(user.member_id, false, !user.user_follow_state);
							}
						};
						task.execute();
					}
				});
				View delete = convertView.findViewById(R.id.cell_more_buy_sell_comment_delete);
				// The delete button shows only on rows with can_del, and deletes by the row's
				// comment_id.
				delete.setVisibility(user.can_del ? View.VISIBLE : View.GONE);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									// Removes this exact row object from the list on success.
									// Other rows of the same member stay.
									users.remove(user);
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().pro_com_del(user.comment_id);
							}
						};
						task.execute();
					}
				});
				return convertView;
			}
		};
		ListView listView = more_buy_sell_comment_fragment_list.getRefreshableView();
		listView.setAdapter(adapter);
		// No header views are added to this ListView, so position indexes users directly.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyFragment myFragment = new MyFragment();
				Bundle bundle = new Bundle();
				bundle.putString(MyFragment.BUNDLEUSERIDKEY, users.get(position).member_id);
				myFragment.setArguments(bundle);
				getNavigationController().push(myFragment);
			}
		});
		// The first page is requested as soon as the view is built.
		load(0);
		return view;
	}

	/** Page 0 replaces the list; a later page is added to it, or an empty one tells there is no more. */
	void load(final int p) {
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {
				List<UserAo> info = ((MoreBuySellCommentList) object).info;
				// An empty later page leaves users and page unchanged. For example, with page 2
				// loaded, a pull-up asks for 3; if 3 is empty, page stays 2 and the next pull-up
				// asks for 3 again.
				if (p > 0 && info.isEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.tips_no_data), Toast.LENGTH_SHORT).show();
				} else {
					if (p == 0) {
						users.clear();
					}
					users.addAll(info);
					// page changes only after a page has arrived, so a failed request does not
					// move it.
					page = p;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The refresh ends here, after a failed request as well as after doOnSuccess.
				more_buy_sell_comment_fragment_list.onRefreshComplete();
			}

			@Override
			protected Object doInBackground() throws Exception {
				// The product id and the list name come from the string arguments "BUNDLEKEY_ID"
				// and "BUNDLEKEY_LINK".
				return APIManager.getInstance().get_product_buyer_seller_commenter(getArguments().getString("BUNDLEKEY_ID"), p, getArguments().getString("BUNDLEKEY_LINK"));
			}
		};
		task.execute();
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getArguments().getString("BUNDLEKEY_TITLE"), null);
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
		// Reloads from page 0, which replaces the whole list.
		load(0);
	}
}
