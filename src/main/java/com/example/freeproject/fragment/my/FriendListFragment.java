/*
 * Shows a paged list of the members a person follows, or of the person's fans. onCreateView sets
 * the pull-to-refresh list to both directions and loads page 0. Pull down reloads page 0 and pull
 * up asks for data.page_id + 1. load runs one task: doInBackground picks getPersonFans or
 * get_person_follow from BUNDELKEYKEY, and doOnSuccess either replaces data and the adapter or
 * appends to data. ListAdapter reads data directly, and load sets data before it creates the
 * adapter.
 */
package com.example.freeproject.fragment.my;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshBase.Mode;
import PullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.FollowUserList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.view.FriendCell;
import com.dordalix.fair.R;

/**
 * The members a person follows (BUNDELKEYFOLLOW) or the person's fans (BUNDELKEYFANS), for the
 * person id under LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID. Pull down reloads the first page,
 * pull up adds the next one; a row opens that member's profile.
 */
public class FriendListFragment extends BaseFragment {
	/**
	 * Argument key for which list to show: the value BUNDELKEYFANS gives fans, and any other
	 * value, or none, gives the follow list.
	 */
	static String BUNDELKEYKEY = "BUNDELKEYKEY";
	static String BUNDELKEYFOLLOW = "BUNDELKEYFOLLOW";
	static String BUNDELKEYFANS = "BUNDELKEYFANS";

	PullToRefreshWaterFallView fragment_my_listView;
	MultiColumnListView multiColumnListView;
	/**
	 * All pages loaded so far, merged into one list; page_id is the last page appended and is used
	 * to ask for the next one.
	 */
	FollowUserList data;
	ListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.my_fragment, container, false);
		fragment_my_listView = (PullToRefreshWaterFallView) root.findViewById(R.id.fragment_my_listView);
		fragment_my_listView.setMode(Mode.BOTH);
		multiColumnListView = fragment_my_listView.getRefreshableView();
		fragment_my_listView.setOnRefreshListener(new OnRefreshListener2<MultiColumnListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
				// Pulls pass false for showLoading; only the first load from onCreateView passes
				// true.
				load(0, false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
				// Before the first page has arrived a pull up asks for page 0; after page 2 has
				// been appended it asks for page 3.
				load(data == null ? 0 : data.page_id + 1, false);
			}
		});
		load(0, true);
		return root;
	}

	/** Page 0 replaces the list; a later page is added to it, or "no more data" when empty. */
	private void load(final int page, boolean showLoading) {
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), showLoading) {
			@Override
			protected void doOnSuccess(Object object) {
				FollowUserList list = (FollowUserList) object;
				// data == null covers a later page arriving before any first page; that page then
				// becomes the whole list.
				if (page == 0 || data == null) {
					data = list;
					listAdapter = new ListAdapter();
					multiColumnListView.setAdapter(listAdapter);
				} else if (list.info != null && list.info.size() > 0) {
					data.info.addAll(list.info);
					data.page_id = list.page_id;
					listAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), getString(R.string.tips_no_data), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The refresh ends here, after a failed request as well as after doOnSuccess.
				fragment_my_listView.onRefreshComplete();
			}
			@Override
			protected Object doInBackground() throws Exception {
				String id = getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID);
				if (BUNDELKEYFANS.equals(getArguments().getString(BUNDELKEYKEY))) {
					return APIManager.getInstance().getPersonFans(id, page);
				}
				return APIManager.getInstance().get_person_follow(id, page);
			}
		};
		task.execute();
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null info list counts as zero rows.
			return data.info == null ? 0 : data.info.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as a FriendCell; setData rebinds every field and its follow
			// button, and the row's click listener is replaced with one for the new position.
			FriendCell friendCell = convertView == null ? new FriendCell(getActivity()) : (FriendCell) convertView;
			friendCell.setData(data.info.get(position));
			friendCell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyFragment myFragment = new MyFragment();
					Bundle bundle = new Bundle();
					// The user id is read from data.info at click time, using the position this
					// row was last bound to.
					bundle.putString(MyFragment.BUNDLEUSERIDKEY, data.info.get(position).user_id);
					myFragment.setArguments(bundle);
					getNavigationController().push(myFragment);
				}
			});
			return friendCell;
		}
	}

	@Override
	public void reLoadView() {
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		// The title comes from the arguments under LikeHomeFragemt.BUNDLEIDKEYTITLE.
		setCentreText(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYTITLE), null);
		getNavigationController().reSetNavigationEnd();
	}
}
