/*
 * Shows one paged product list in a pull-to-refresh waterfall. The list comes from a person, a
 * category or a search, as the BUNDLEIDKEYDATA argument chooses. load picks the API call for that
 * mode. callData fetches page 0 into the shared data field and sets a fresh ListAdapter. Pulling
 * up fetches data.page_id + 1 and appends it to data.list. The adapter's cells read data.list by
 * position. A long press on a photo opens the SmartTouchView; while it shows, the next tap only
 * hides it.
 */
package com.example.freeproject.fragment.home;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.view.SmartTouchView;
import com.example.freeproject.view.WaterFallCell;
import com.dordalix.fair.R;

/**
 * A product list in the home waterfall: a person's want-buy / want-sell / saved products
 * (personData, with the person's head and count above), a category's products (categoryData) or a
 * search entry's products (searchData). Pulling down reloads page 0, pulling up appends the next.
 */
public class LikeHomeFragemt extends BaseFragment {
	/**
	 * Argument keys. BUNDLEIDKEYDATA holds one of personData, categoryData or searchData. The
	 * other keys give the ids, type, picture and count that mode needs.
	 */
	public static String BUNDLEIDKEYTITLE = "BUNDLEIDKEYTITLE";
	public static String BUNDLEIDKEYDATA = "BUNDLEIDKEYDATA";
	public static String personData = "personData";
	public static String categoryData = "categoryData";
	public static String searchData = "searchData";
	public static String BUNDLEIDKEYDATA_PERSON_TYPE = "BUNDLEIDKEYDATA_PERSON_TYPE";
	public static String BUNDLEIDKEYDATA_PERSON_IMAGE = "BUNDLEIDKEYDATA_PERSON_IMAGE";
	public static String BUNDLEIDKEYDATA_PERSON_COUNT = "BUNDLEIDKEYDATA_PERSON_COUNT";
	public static String BUNDLEIDKEYDATA_PERSON_ID = "BUNDLEIDKEYDATA_PERSON_ID";
	public static String BUNDLEIDKEYDATA_CATEGORY_ID = "BUNDLEIDKEYDATA_CATEGORY_ID";
	public static String BUNDLEIDKEYTYPE = "BUNDLEIDKEYTYPE";
	public static String BUNDLEIDKEYID = "BUNDLEIDKEYID";

	PullToRefreshWaterFallView pullToRefreshWaterFallView;
	MultiColumnListView multiColumnListView;
	SmartTouchView mSmartTouchView;
	/**
	 * The current pages of results. page_id is the last page fetched, and the next pull-up asks
	 * for the page after it.
	 */
	HomeProductionDataList data = null;
	/**
	 * Stays null until page 0 has loaded once. The pull-up handler checks it to tell whether there
	 * is anything to append to.
	 */
	ListAdapter listAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		pullToRefreshWaterFallView = (PullToRefreshWaterFallView) view.findViewById(R.id.fragment_homt_listView);
		mSmartTouchView = (SmartTouchView) view.findViewById(R.id.fragment_homt_smarttouch);
		mSmartTouchView.setGotoApply(new SmartTouchView.GotoApply() {
			public void action() {
				getNavigationController().showApplyView();
			}
		});
		mSmartTouchView.setRefresh(new SmartTouchView.Refresh() {
			public void go() {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		// BOTH enables pull-down (reload page 0) as well as pull-up (next page).
		pullToRefreshWaterFallView.setMode(PullToRefreshBase.Mode.BOTH);
		multiColumnListView = pullToRefreshWaterFallView.getRefreshableView();
		// Only the person mode gets a header, added before any adapter is set.
		if (personData.equals(getArguments().getString(BUNDLEIDKEYDATA))) {
			addPersonHeader();
		}
		multiColumnListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// Any change in scroll state closes the long-press panel.
				mSmartTouchView.hideSmartButtonView();
			}

			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		pullToRefreshWaterFallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
				callData(false);
			}

			public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
				// With no page shown yet (the first load failed), page 0 is fetched as a pull-down does.
				if (listAdapter == null) {
					callData(false);
					return;
				}
				// The false flag marks a background page fetch, while the first load in callData
				// passes true.
				new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {
					@Override
					protected void doOnSuccess(Object object) {
						HomeProductionDataList tempData = (HomeProductionDataList) object;
						// An empty page leaves data and page_id as they were, so the next pull-up
						// asks for the same page again.
						if (tempData.list.size() > 0) {
							data.list.addAll(tempData.list);
							// page_id is taken from the reply, not counted up here. For example,
							// after page 0 the next request asks for page 1.
							data.page_id = tempData.page_id;
							listAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), getString(R.string.tips_no_data), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// The refresh ends here, after a failed request as well as after doOnSuccess.
						pullToRefreshWaterFallView.onRefreshComplete();
					}

					@Override
					protected Object doInBackground() throws Exception {
						return load(data.page_id + 1);
					}
				}.execute();
			}
		});
		// Both fields survive while this fragment object lives. When its view is built again, the
		// loaded list is shown without a new request.
		if (listAdapter != null && data != null) {
			multiColumnListView.setAdapter(listAdapter);
		} else {
			callData(true);
		}
		return view;
	}

	/** The person's head and product count, spanning the list's width above the cards. */
	private void addPersonHeader() {
		LinearLayout header = new LinearLayout(getActivity());
		header.setGravity(Gravity.CENTER_VERTICAL);
		// Ten dp in pixels. At density 2.0 this is 20 px, so the head is 100 px square.
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(p, p, p, p);
		header.setBackgroundColor(Color.WHITE);
		CircleImageViewB head = new CircleImageViewB(getActivity());
		header.addView(head, new LinearLayout.LayoutParams(5 * p, 5 * p));
		getApplication().DisplayImage(getArguments().getString(BUNDLEIDKEYDATA_PERSON_IMAGE), head);
		TextView count = new TextView(getActivity());
		count.setPadding(p, 0, 0, 0);
		count.setTextSize(16);
		count.setTextColor(getResources().getColor(R.color.fontcolot_title));
		// The count argument replaces the "**" mark in the text resource.
		count.setText(getString(R.string.like_home_count).replace("**", getArguments().getString(BUNDLEIDKEYDATA_PERSON_COUNT)));
		header.addView(count);
		// The header must carry PLA_AbsListView layout params, the kind the waterfall list uses
		// for its children.
		header.setLayoutParams(new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT, PLA_AbsListView.LayoutParams.WRAP_CONTENT));
		multiColumnListView.addHeaderView(header);
	}

	/** One page of this screen's list, by its mode. */
	private HomeProductionDataList load(int page) throws Exception {
		Bundle b = getArguments();
		String mode = b.getString(BUNDLEIDKEYDATA);
		// Any other mode, and a missing one, falls through to the search call.
		if (personData.equals(mode)) {
			return APIManager.getInstance().getPersonPList(page, b.getString(BUNDLEIDKEYDATA_PERSON_ID), b.getString(BUNDLEIDKEYDATA_PERSON_TYPE));
		}
		if (categoryData.equals(mode)) {
			return APIManager.getInstance().get_category_info(page, b.getString(BUNDLEIDKEYDATA_CATEGORY_ID));
		}
		return APIManager.getInstance().getSearchBySort(b.getString(BUNDLEIDKEYID), page, b.getString(BUNDLEIDKEYTYPE));
	}

	/** Loads page 0 and sets a fresh adapter; the first load shows the loading view. */
	private void callData(boolean first) {
		// first is passed to FreeAsyncTask, so only the call from onCreateView shows the loading
		// view.
		new FreeAsyncTask<Void, Void, Object>(getMainActivity(), first) {
			@Override
			protected void doOnSuccess(Object object) {
				// data stays as it was when load throws, so an earlier list is kept. A new adapter
				// is set only while data holds a list.
				if (data != null && data.list != null) {
					listAdapter = new ListAdapter();
					multiColumnListView.setAdapter(listAdapter);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The refresh ends here, after a failed request as well as after doOnSuccess.
				pullToRefreshWaterFallView.onRefreshComplete();
			}

			@Override
			protected Object doInBackground() throws Exception {
				// data is assigned on the background thread, and the return value is unused:
				// doOnSuccess reads the field, not its argument.
				data = load(0);
				return null;
			}
		}.execute();
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getArguments().getString(BUNDLEIDKEYTITLE), null);
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
	}

	class ListAdapter extends BaseAdapter {
		public int getCount() {
			// Zero rows until data with a list exists.
			return data != null && data.list != null ? data.list.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused and given new data and listeners for this position.
			WaterFallCell cell = convertView == null ? new WaterFallCell(getActivity()) : (WaterFallCell) convertView;
			cell.setData(data.list.get(position));
			cell.setPhotoLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					mSmartTouchView.showSmartButtonView(data.list.get(position));
					return true;
				}
			});
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// While the long-press panel shows, a tap only closes it and opens nothing.
					if (mSmartTouchView.showed) {
						mSmartTouchView.hideSmartButtonView();
						return;
					}
					ProductDetailFragment productDetailFragment = new ProductDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString(ProductDetailFragment.BUNDLEIDKEY, data.list.get(position).id);
					productDetailFragment.setArguments(bundle);
					getNavigationController().push(productDetailFragment);
				}
			});
			cell.setUserOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mSmartTouchView.showed) {
						mSmartTouchView.hideSmartButtonView();
						return;
					}
					MyFragment myFragment = new MyFragment();
					Bundle bundle = new Bundle();
					// The publisher's id opens that member's page.
					bundle.putString(MyFragment.BUNDLEUSERIDKEY, data.list.get(position).publisher_id);
					myFragment.setArguments(bundle);
					getNavigationController().push(myFragment);
				}
			});
			return cell;
		}
	}
}
