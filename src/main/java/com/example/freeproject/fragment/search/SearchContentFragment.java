/*
 * Shows search results for the keyword held in the arguments under BUNDLEKEY_KEYWORD. They appear
 * in one pull-to-refresh multi-column list with three tabs: products, categories and members.
 * onSelectIndex picks the tab, and typeKey is sent with each request through APIManager. Each tab
 * keeps its own result field and adapter, and the adapters read those fields directly. callData
 * and the pull-down handler fetch page 0 on a background task and then install a new adapter,
 * while pull-up appends the next page for the product and member tabs. Tab clicks change the index
 * and reload, and cell clicks push product, user or category fragments onto the navigation
 * controller.
 */
package com.example.freeproject.fragment.search;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.FollowUserList;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.SearchCategoryAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.fragment.home.ProductDetailFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.view.FriendCell;
import com.example.freeproject.view.MyFragmentListCell;
import com.example.freeproject.view.SmartTouchView;
import com.example.freeproject.view.WaterFallCell;
import com.dordalix.fair.R;

public class SearchContentFragment extends BaseFragment {

	PullToRefreshWaterFallView pullToRefreshWaterFallView;
	MultiColumnListView multiColumnListView;
	TextView search_content_fragment_tab1,search_content_fragment_tab2,search_content_fragment_tab3;
	/**
	 * Key for the search keyword in the arguments; setNavigation and every request read the
	 * keyword from there.
	 */
	public static String BUNDLEKEY_KEYWORD = "BUNDLEKEY_KEYWORD";

	/**
	 * Results per tab: data for products, data2 for members, data3 for categories. They belong to
	 * the fragment, not its view, so they survive a new onCreateView, and each page-0 load
	 * replaces them.
	 */
	HomeProductionDataList data = null;
	FollowUserList data2 = null;
	SearchCategoryAo data3 = null;
	
	/**
	 * Each adapter reads the matching field above, so appending to that field and calling
	 * notifyDataSetChanged is enough to show more rows.
	 */
	ListAdapter listAdapter = null;
	ListAdapter2 listAdapter2 = null;
	ListAdapter3 listAdapter3 = null;
	
	/**
	 * -1 until a tab is clicked, then 1 for products, 2 for categories, 3 for members. Every
	 * branch that is not 2 or 3 takes the product path, so -1 behaves as 1.
	 */
	int onSelectIndex = -1;
	/**
	 * Sent as the type argument of every request; OnTabClick sets it together with the index, and
	 * the starting value matches the default product path.
	 */
	String typeKey = "product";
	SmartTouchView mSmartTouchView;
	
	/**
	 * Selected tabs get a back_* background and fontcolor_white, the others a back_*_on background
	 * and fontcolor_white111. The drawable is chosen by view id, so a view that is none of the
	 * three tabs only gets its text color.
	 */
	private void setStyle(TextView view,boolean select)
	{
		if(select)
		{
			if(view.getId() == R.id.search_content_fragment_tab1)
				view.setBackgroundResource(R.drawable.back_left);
			if(view.getId() == R.id.search_content_fragment_tab2)
				view.setBackgroundResource(R.drawable.back_center);
			if(view.getId() == R.id.search_content_fragment_tab3)
				view.setBackgroundResource(R.drawable.back_right);
			view.setTextColor(getResources().getColor(R.color.fontcolor_white));
		}else
		{
			if(view.getId() == R.id.search_content_fragment_tab1)
				view.setBackgroundResource(R.drawable.back_left_on);
			if(view.getId() == R.id.search_content_fragment_tab2)
				view.setBackgroundResource(R.drawable.back_center_on);
			if(view.getId() == R.id.search_content_fragment_tab3)
				view.setBackgroundResource(R.drawable.back_right_on);
			view.setTextColor(getResources().getColor(R.color.fontcolor_white111));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.search_content_fragment,
				container, false);
		pullToRefreshWaterFallView = (PullToRefreshWaterFallView) view
				.findViewById(R.id.fragment_search_content_listView);
		mSmartTouchView = (SmartTouchView) view.findViewById(R.id.fragment_search_content_smarttouch);
		// Called by the smart touch view to open the apply view through the navigation controller.
		mSmartTouchView.setGotoApply(new SmartTouchView.GotoApply() {
			
			@Override
			public void action() {
				getNavigationController().showApplyView();
			}
		});
		// Only the product adapter is notified, and only once it exists; member and category lists
		// are not redrawn by this callback.
		mSmartTouchView.setRefresh(new SmartTouchView.Refresh() {
			
			@Override
			public void go() {
				if(listAdapter != null)listAdapter.notifyDataSetChanged();
			}
		});
		search_content_fragment_tab1 = (TextView) view.findViewById(R.id.search_content_fragment_tab1);
		search_content_fragment_tab2 = (TextView) view.findViewById(R.id.search_content_fragment_tab2);
		search_content_fragment_tab3 = (TextView) view.findViewById(R.id.search_content_fragment_tab3);
		search_content_fragment_tab1.setOnClickListener(new OnTabClick());
		search_content_fragment_tab2.setOnClickListener(new OnTabClick());
		search_content_fragment_tab3.setOnClickListener(new OnTabClick());
		
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		this.pullToRefreshWaterFallView
				.setMode(PullToRefreshBase.Mode.BOTH);
		this.multiColumnListView = this.pullToRefreshWaterFallView
				.getRefreshableView();
		
		// When the view is rebuilt while a product list is already held, the selected tab's style and
		// list are shown again without a new request.
		if(listAdapter != null && data != null)
		{
			setStyle(search_content_fragment_tab1, onSelectIndex != 2 && onSelectIndex != 3);
			setStyle(search_content_fragment_tab2, onSelectIndex == 2);
			setStyle(search_content_fragment_tab3, onSelectIndex == 3);
			// Example: index 3 sets listAdapter2 and index 2 sets listAdapter3, while -1 or 1 sets
			// listAdapter. An adapter for a tab that was never loaded is still null here.
			this.multiColumnListView.setAdapter(onSelectIndex == 3 ? listAdapter2 : onSelectIndex == 2 ? listAdapter3 : listAdapter);
		}else
		{
			// Otherwise page 0 of the current tab is fetched, which on a first creation is the
			// product tab.
			callData();
		}
		
		this.multiColumnListView
		.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				// Any change of scroll state, including the start of a scroll, hides the smart
				// button view.
				mSmartTouchView.hideSmartButtonView();
			}

			@Override
			public void onScroll(PLA_AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});

		
		this.pullToRefreshWaterFallView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MultiColumnListView> refreshView) {
						// Pull-down always reloads page 0 and replaces the adapter. Index 3 goes
						// to the member list, index 2 to the category list; every other index
						// goes to the product list.
						FreeAsyncTask<Void,Void,Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(),true) {

							@Override
							protected void doOnSuccess(Object object) {
								// A new adapter is set only when the tab's field holds a list. If
								// no request was made, the field keeps its old value and that old
								// list is installed again.
								if(onSelectIndex == 3)
								{
									if(data2!=null && data2.info!=null)
									{
										listAdapter2 = new ListAdapter2();
										multiColumnListView.setAdapter(listAdapter2);
									}
								}else if(onSelectIndex == 2)
								{
									if(data3!=null && data3.category_info!=null)
									{
										listAdapter3 = new ListAdapter3();
										multiColumnListView.setAdapter(listAdapter3);
									}
								}else
								{
									if(data!=null && data.list!=null)
									{
										listAdapter = new ListAdapter();
										multiColumnListView.setAdapter(listAdapter);
									}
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
								// Without arguments or a keyword no request is made and the result
								// fields keep their values.
								if(getArguments()!=null && getArguments().getString(BUNDLEKEY_KEYWORD)!=null)
								{
									if(onSelectIndex == 3)
									{
										// These assignments run on the background task;
										// doOnSuccess reads the same fields afterwards.
										data2 = APIManager.getInstance().public_product_list2(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
									}else if(onSelectIndex == 2)
									{
										data3 = APIManager.getInstance().public_product_list3(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
									}else
									{
										data = APIManager.getInstance().public_product_list(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
									}
								}
								return null;
							}
						};
						asyncTask.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MultiColumnListView> refreshView) {
						// Pull-up loads the next page into temporary fields. These are appended
						// only when they hold at least one item.
						// With no first page of this tab loaded, page 0 is fetched as a pull-down does.
						if(onSelectIndex == 3 ? data2 == null : data == null)
						{
							// For index 2 the test above reads data, so when no product list is
							// held a pull-up reloads the category list from page 0.
							onPullDownToRefresh(refreshView);
							return;
						}
						FreeAsyncTask<Void,Void,Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(),false) {
							// The next page is held apart from data and data2 until doOnSuccess
							// checks it; a null or empty page leaves the shown list unchanged.
							FollowUserList tempFollowUserList;
							HomeProductionDataList tempHomeProductionDataList;

							@Override
							protected void doOnSuccess(Object object) {
								if(onSelectIndex == 3)
								{
									if(tempFollowUserList != null && tempFollowUserList.info != null && tempFollowUserList.info.size() > 0)
									{
										// Rows are appended to the list the adapter already reads,
										// and page_id is taken from the response, so the next
										// pull-up asks for that value plus 1. An empty member page
										// changes nothing and shows no toast.
										data2.info.addAll(tempFollowUserList.info);
										data2.page_id = tempFollowUserList.page_id;	
										listAdapter2.notifyDataSetChanged();
									}
								}else
								{
									if(tempHomeProductionDataList != null && tempHomeProductionDataList.list != null && tempHomeProductionDataList.list.size() > 0)
									{
										data.list.addAll(tempHomeProductionDataList.list);
										data.page_id = tempHomeProductionDataList.page_id;	
										listAdapter.notifyDataSetChanged();
									}else
									{
										// Shown on the product path when the page has no items,
										// and on the category tab, whose list comes whole.
										Toast.makeText(getActivity(), getString(R.string.tips_no_data), Toast.LENGTH_SHORT).show();
									}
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
								if(onSelectIndex == 3)
								{
									// Reads data2.page_id and data.page_id, so a first page must
									// already be loaded. Example: with page_id 2 this asks for
									// page 3. The category list (index 2) comes whole on page 0 and
									// keeps no page_id, so nothing more is asked for it.
									tempFollowUserList = APIManager.getInstance().public_product_list2(data2.page_id+1, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
								}else if(onSelectIndex != 2)
								{
									// Example: with product page_id 0 held, this asks for page 1.
									tempHomeProductionDataList = APIManager.getInstance().public_product_list(data.page_id+1, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
								}
								return null;
							}
						};
						asyncTask.execute();
					}
				});
		return view;
	}

	/**
	 * Loads page 0 for the current tab and installs a fresh adapter. Like the pull-down handler,
	 * this handles index 2 through public_product_list3 and data3.
	 */
	private void callData()
	{
		// Same loading and adapter logic as the pull-down task, but with no onPostExecute
		// override, so no refresh indicator is ended here.
		FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {
				if(onSelectIndex == 3)
				{
					if(data2!=null && data2.info!=null)
					{
						listAdapter2 = new ListAdapter2();
						multiColumnListView.setAdapter(listAdapter2);
					}
				}else if(onSelectIndex == 2)
				{
					if(data3!=null && data3.category_info!=null)
					{
						listAdapter3 = new ListAdapter3();
						multiColumnListView.setAdapter(listAdapter3);
					}
				}else
				{
				if(data!=null && data.list!=null)
					{
						listAdapter = new ListAdapter();
						multiColumnListView.setAdapter(listAdapter);
					}
				}
				
				
			}

			@Override
			protected Object doInBackground() throws Exception {
				// With no arguments or keyword nothing is fetched, and doOnSuccess may then
				// install a new adapter over data from an earlier load.
				if(getArguments()!=null && getArguments().getString(BUNDLEKEY_KEYWORD)!=null)
				{
					if(onSelectIndex == 3)
					{
						data2 = APIManager.getInstance().public_product_list2(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
					}else if(onSelectIndex == 2)
					{
						data3 = APIManager.getInstance().public_product_list3(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
					}else
					{
					data = APIManager.getInstance().public_product_list(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
					}
				}
				return null;
			}
		};
		asyncTask.execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setNavigation() {
		// The back button and title are set between reSetNavigationStart and reSetNavigationEnd.
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back,new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getNavigationController().pop();
			}
		});
		// Each "***" in the search_search_word text is replaced by the keyword. Arguments holding
		// BUNDLEKEY_KEYWORD must be set, since getArguments() is dereferenced and String.replace
		// throws on a null replacement.
		setCentreText(getString(R.string.search_search_word).replace("***", getArguments().getString(BUNDLEKEY_KEYWORD)), null);
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * Product cells for data.list. getItem and getItemId return null and 0, so rows are reached
	 * only by position into data.list.
	 */
	class ListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return data!=null && data.list!=null ? data.list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			WaterFallCell	waterFallCell;
			// A recycled view is cast back to WaterFallCell, the only view type this adapter
			// creates.
			if (convertView == null) {
				waterFallCell = new WaterFallCell(getActivity());
			} else {
				waterFallCell = (WaterFallCell) convertView;
			}
			waterFallCell.setData(data.list.get(position));
			// Listeners are set again on every bind so that each captures this row's position
			// rather than the earlier row of a recycled cell.
			waterFallCell.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mSmartTouchView.showSmartButtonView(data.list.get(position));
					return true;
				}
			});
			waterFallCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While the smart button view is shown, a tap only hides it; otherwise it
					// opens the product detail with the item's id.
					if(mSmartTouchView.showed)
					{
						mSmartTouchView.hideSmartButtonView();
					}else
					{
					ProductDetailFragment productDetailFragment = new ProductDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString(ProductDetailFragment.BUNDLEIDKEY, data.list.get(position).id);
					productDetailFragment.setArguments(bundle);
					getNavigationController().push(productDetailFragment);
					}
				}
			});
			waterFallCell.setUserOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyFragment myFragment = new MyFragment();
					Bundle bundle = new Bundle();
					// The publisher's id opens that user's MyFragment.
					bundle.putString(MyFragment.BUNDLEUSERIDKEY, data.list.get(position).publisher_id);
					myFragment.setArguments(bundle);
					getNavigationController().push(myFragment);
				}
			});
			return waterFallCell;
		}
		
	}

	/**
	 * Member rows for data2.info, drawn as FriendCell; the count is 0 while data2 or its list is
	 * null.
	 */
	class ListAdapter2 extends BaseAdapter
	{

		@Override
		public int getCount() {
			return data2!=null && data2.info!=null ? data2.info.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			FriendCell	friendcell;
			if (convertView == null) {
				friendcell = new FriendCell(getActivity());
			} else {
				friendcell = (FriendCell) convertView;
			}
			// The click listener is set again on each bind, as in ListAdapter, and opens the
			// member's MyFragment by user_id.
			friendcell.setData(data2.info.get(position));
			friendcell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyFragment myFragment = new MyFragment();
					Bundle bundle = new Bundle();
					bundle.putString(MyFragment.BUNDLEUSERIDKEY, data2.info.get(position).user_id);
					myFragment.setArguments(bundle);
					getNavigationController().push(myFragment);
				}
				
			});
			return friendcell;
		}
		
	}
	
	/**
	 * Category rows for data3.category_info, drawn as MyFragmentListCell; the count is 0 while
	 * data3 or its list is null.
	 */
	class ListAdapter3 extends BaseAdapter
	{

		@Override
		public int getCount() {
			return data3!=null && data3.category_info!=null ? data3.category_info.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			MyFragmentListCell	cell;
			if (convertView == null) {
				cell = new MyFragmentListCell(getActivity());
			} else {
				cell = (MyFragmentListCell) convertView;
			}
			// setData gets false here. A tap opens LikeHomeFragemt with the category title, its
			// type_key as the category id and categoryData under BUNDLEIDKEYDATA.
			cell.setData(data3.category_info.get(position),false);
			cell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					LikeHomeFragemt likeHome = new LikeHomeFragemt();
					Bundle bundle = new Bundle();
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, data3.category_info.get(position).title);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_CATEGORY_ID, data3.category_info.get(position).type_key);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.categoryData);
					likeHome.setArguments(bundle);
					getNavigationController().push(likeHome);
				}
			});
			return cell;
		}
		
	}
	/**
	 * One instance per tab; the clicked view's id sets all three tab styles and the new index.
	 */
	class OnTabClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Stays -1 for a view whose id is none of the three tabs.
			int onClickIndex = -1;
			switch (v.getId()) {
			case R.id.search_content_fragment_tab1:
				setStyle(search_content_fragment_tab1, true);
				setStyle(search_content_fragment_tab2, false);
				setStyle(search_content_fragment_tab3, false);
				onClickIndex = 1;
				break;
			case R.id.search_content_fragment_tab2:
				setStyle(search_content_fragment_tab1, false);
				setStyle(search_content_fragment_tab2, true);
				setStyle(search_content_fragment_tab3, false);
				onClickIndex = 2;
				break;
			case R.id.search_content_fragment_tab3:
				setStyle(search_content_fragment_tab1, false);
				setStyle(search_content_fragment_tab2, false);
				setStyle(search_content_fragment_tab3, true);
				onClickIndex = 3;	
			break;
			default:
				break;
			}
			// Clicking the selected tab again does nothing. Example: on a first click of tab 1,
			// index -1 becomes 1, typeKey stays "product" and page 0 of products is fetched again.
			if(onClickIndex!=onSelectIndex)
			{
				onSelectIndex = onClickIndex;
				switch (onSelectIndex) {
				case 1:
					typeKey = "product";
					break;
				case 2:
					typeKey = "category";
					break;
				case 3:
					typeKey = "member";
					break;
				default:
					break;
				}
			// callData fetches page 0 for the new tab and replaces the list's adapter on success;
			// until then the previous tab's rows stay in the list.
			callData();
			}
		}
		
	}
	

}
