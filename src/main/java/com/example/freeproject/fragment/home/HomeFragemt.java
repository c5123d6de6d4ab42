/*
 * Home feed: a pull-to-refresh multi-column list of product cells with a banner pager header whose
 * dots follow the page and which advances every 5 seconds. onCreateView either reattaches data,
 * adapter and header kept from an earlier view or fetches page 0, which builds the header and
 * adapter on success. Pull-down refetches page 0 and replaces the adapter; pull-up appends page
 * page_id + 1. The field data is written by background tasks and read by the adapter, pager and
 * timer, and curentIndex is shared by the page listener and the timer. While the SmartTouchView
 * opened by a long-press is shown, taps on a cell only dismiss it.
 */
package com.example.freeproject.fragment.home;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import Tools.ScienTools;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.view.BannerViewPager;
import com.example.freeproject.view.SmartTouchView;
import com.example.freeproject.view.WaterFallCell;
import com.dordalix.fair.R;

public class HomeFragemt extends BaseFragment {

	MultiColumnListView multiColumnListView;
	PullToRefreshWaterFallView pullToRefreshWaterFallView;
	BannerViewPager home_viewpager;
	/**
	 * Replaced whole by each page-0 load and extended by pull-up; the adapter reads data.list on
	 * every getCount and getView.
	 */
	HomeProductionDataList data = null;
	/**
	 * Stays null until a page-0 load returns a non-null list; a non-null value marks that a page
	 * is shown, both when the view is recreated and for pull-up.
	 */
	ListAdapter listAdapter = null;
	SmartTouchView mSmartTouchView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.home_fragment, container,
				false);
		
		pullToRefreshWaterFallView = (PullToRefreshWaterFallView) view
				.findViewById(R.id.fragment_homt_listView);
		mSmartTouchView = (SmartTouchView) view
				.findViewById(R.id.fragment_homt_smarttouch);
		
		mSmartTouchView.setGotoApply(new SmartTouchView.GotoApply() {
			
			@Override
			public void action() {
				getNavigationController().showApplyView();
			}
		});
		
		// The refresh callback only redraws the current cells with the existing data.
		mSmartTouchView.setRefresh(new SmartTouchView.Refresh() {
			
			@Override
			public void go() {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// BOTH enables the pull-down and pull-up callbacks of the listener set below.
		pullToRefreshWaterFallView.setMode(PullToRefreshBase.Mode.BOTH);
		multiColumnListView = pullToRefreshWaterFallView.getRefreshableView();

		FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(),true) {

			@Override
			protected void doOnSuccess(Object result) {

				// With data or its list null, no header or adapter is added, so listAdapter stays
				// null and a later pull-up fetches page 0 instead.
				if (data != null && data.list != null) {


					PagerAdapter mPagerAdapter = new PagerAdapter() {

						// Nothing is removed, so every created image stays in the container and
						// instantiateItem returns the existing child rather than building a new
						// one.
						@Override
						public void destroyItem(ViewGroup container, int position,
								Object object) {

						}

						@Override
						public boolean isViewFromObject(View arg0, Object arg1) {
							return arg0 == arg1;
						}

						@Override
						public int getCount() {
							// Zero pages when banner is null; the page listener and setPoint use
							// the same expression for the dot count.
							return data.banner != null ? data.banner.size() : 0;
						}

						@Override
						public Object instantiateItem(ViewGroup container,
								final int position) {
							if (container.getChildAt(position) == null) {
								ImageView bannerImage = new ImageView(
										getActivity());
								bannerImage
										.setScaleType(ImageView.ScaleType.FIT_XY);

								// The image is cleared before DisplayImage loads pic_url into it.
								bannerImage.setImageBitmap(null);

			
								getApplication().DisplayImage(
										data.banner.get(position).pic_url,
										bannerImage);

								bannerImage
										.setOnClickListener(new View.OnClickListener() {

											public void onClick(View arg0) {

												WebViewFrament webViewFragment = new WebViewFrament();
												getNavigationController().push(
														webViewFragment);
												webViewFragment
														.setWebUrl(data.banner
																.get(position).red_url);
											}
										});

								container.addView(bannerImage);
							}

							return container.getChildAt(position);
						}
					};

					// The pager exists only after the first successful load; until then
					// autoChangeBanner does nothing.
					home_viewpager = new BannerViewPager(getActivity());

					home_viewpager.setAdapter(mPagerAdapter);

					home_viewpager.setListView(multiColumnListView);
					
					// Starts the 5-second loop now that the pager exists; the call at the end of
					// onCreateView ran before this task finished and found the pager null.
					autoChangeBanner();
					
					home_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						public void onPageSelected(int arg0) {
							// Keeping curentIndex in step with swipes makes the timer continue
							// from the page the user chose.
							curentIndex = arg0;
							setPoint(arg0, data.banner != null ? data.banner.size() : 0);
						}
						
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						public void onPageScrollStateChanged(int arg0) {
						}
					});

					// Pager and header are both 175 dp tall; the header takes PLA_AbsListView
					// params because it becomes a list header.
					home_viewpager.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, ScienTools.getInstance()
									.Dp2Px(175)));
					RelativeLayout header = new RelativeLayout(
							getActivity());
					header.setLayoutParams(new PLA_AbsListView.LayoutParams(
							PLA_AbsListView.LayoutParams.MATCH_PARENT, ScienTools
									.getInstance().Dp2Px(175)));
					header.addView(home_viewpager);

					// The dot row sits centred at the bottom of the header, 10 px above its edge.
					pointLayout = new LinearLayout(getActivity());
					pointLayout.setOrientation(LinearLayout.HORIZONTAL);
					header.addView(pointLayout, new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					((RelativeLayout.LayoutParams) pointLayout
							.getLayoutParams()).addRule(
							RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);

					pointLayout.setGravity(Gravity.CENTER);
					pointLayout
							.setBackgroundResource(R.drawable.round_back_ground_alpha_99ffffff);

					((RelativeLayout.LayoutParams) pointLayout
							.getLayoutParams()).addRule(
							RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

					((RelativeLayout.LayoutParams) pointLayout
							.getLayoutParams()).setMargins(0, 0, 0, 10);

					multiColumnListView.addHeaderView(header);
					setPoint(0, data.banner != null ? data.banner.size() : 0);
					listAdapter = new ListAdapter();
					multiColumnListView
							.setAdapter(listAdapter);
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				// The result goes straight into the field; the task returns null and doOnSuccess
				// reads data rather than its argument.
				data = APIManager.getInstance().getHomeList(0);
				return null;
			}

		};

		// If this fragment already holds loaded data and an adapter from an earlier view, the list
		// reuses them, and the banner header (pager and dots) moves from the old list to the new
		// one. Otherwise page 0 is fetched.
		if (listAdapter != null && data != null) {
			if (home_viewpager != null) {
				// The header is the pager's parent; a view may have only one parent, so it is
				// removed from the old list before joining the new one.
				View header = (View) home_viewpager.getParent();
				((ViewGroup) header.getParent()).removeView(header);
				multiColumnListView.addHeaderView(header);
				home_viewpager.setListView(multiColumnListView);
			}
			multiColumnListView.setAdapter(listAdapter);
		}else{
			asyncTask.execute();
		}
		
		multiColumnListView
		.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(PLA_AbsListView arg0, int arg1) {
				// Any change of scroll state hides the smart button view.
				mSmartTouchView.hideSmartButtonView();
			}
			
			@Override
			public void onScroll(PLA_AbsListView arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});

		// The listener is also kept in refreshListener so reLoadView can start a pull-down
		// refresh.
		pullToRefreshWaterFallView
				.setOnRefreshListener(refreshListener = new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<MultiColumnListView> arg0) {

						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(),false) {

							@Override
							protected void doOnSuccess(Object result) {

								if (data != null && data.list != null) {
									// Only the adapter is replaced; the banner header and pager
									// keep what the first load built.
									listAdapter = new ListAdapter();
									multiColumnListView
											.setAdapter(listAdapter);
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
								data = APIManager.getInstance().getHomeList(0);
								return null;
							}
						};
						task.execute();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<MultiColumnListView> arg0) {

						// With no page shown yet (the first load failed or is still running), page 0
						// is fetched as a pull-down does.
						if (listAdapter == null) {
							onPullDownToRefresh(arg0);
							return;
						}

						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(),false) {

							@Override
							protected void doOnSuccess(Object result) {

								// Example: with page_id 2 shown, page 3 is requested; a non-empty
								// list is appended and page_id taken from the response, while an
								// empty list shows a toast and leaves page_id at 2, so the next
								// pull asks for page 3 again.
								HomeProductionDataList tempData = (HomeProductionDataList) result;
								if (tempData.list.size() > 0) {
									data.list.addAll(tempData.list);
									data.page_id = tempData.page_id;
									listAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(
											getActivity(),
											getString(R.string.tips_no_data),
											Toast.LENGTH_SHORT).show();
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
								// page_id is read when the background work runs.
								return APIManager.getInstance().getHomeList(
										data.page_id + 1);
							}

						};
						task.execute();
					}

				});
		
		// This is cleared so the banner timer can run for the new view, and a kept banner's timer
		// starts again. onDestroyView sets it again to stop the loop.
		isDestroyView = false;
		autoChangeBanner();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();

		setLeftButton(R.drawable.web_icon, new View.OnClickListener() {

			public void onClick(View arg0) {

				WebViewFrament webViewFragment = new WebViewFrament();
				Bundle mBundle = new Bundle();
				// Flag passed to the web view in its arguments.
				mBundle.putBoolean("home_web", true);
				webViewFragment.setArguments(mBundle);
				getNavigationController().push(webViewFragment);
				String url = APIConstants.homeUrl;
				String language = getApplication().getResources()
						.getConfiguration().locale.getLanguage();
				// English locales get suffix 3 on homeUrl and every other language gets 1.
				if ("en".equals(language)) {
					url += 3;
				} else {
					url += 1;
				}

				webViewFragment.setWebUrl(url);
			}
		});

		setRightButton(R.drawable.share, new View.OnClickListener() {
			public void onClick(View arg0) {
				// The share dialog's extra click closes the share panel and opens ShareORFrament;
				// the same fixed code is appended to the share text and the QR address.
				getMainActivity().showShare(
						null,
						false,
						null,
						getString(R.string.share_home_title),
						getString(R.string.share_home_text)
								+ "nYK939MQ", null,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ShareORFrament s = new ShareORFrament();
								s.setWebUrl(getString(R.string.share_qr_home)+"nYK939MQ");
								getMainActivity().oks.finish();
								getNavigationController().push(s);
							}
						});
			}
		});

		setCentreButton(R.drawable.title_logo, null);

		getNavigationController().reSetNavigationEnd();
	}

	/**
	 * Rebuilds every dot: the dot at index gets point_off and the others point_on, so index 1 of 3
	 * gives on, off, on. Only the first dot has 10 px left padding; each has 10 px on the right.
	 */
	private void setPoint(int index, int count) {
		pointLayout.removeAllViews();
		for (int i = 0; i < count; i++) {

			ImageView imageView = new ImageView(getActivity());
			if (index == i) {

				imageView.setImageResource(R.drawable.point_off);

			} else {

				imageView.setImageResource(R.drawable.point_on);
			}

			if (i == 0) {
				imageView.setPadding(10, 2, 10, 2);
			} else {
				imageView.setPadding(0, 2, 10, 2);
			}
			pointLayout.addView(imageView);
		}
	}

	/**
	 * Created in the first load's success handler; setPoint is only called after that.
	 */
	LinearLayout pointLayout;

	private int curentIndex;

	PullToRefreshBase.OnRefreshListener2<MultiColumnListView> refreshListener;

	@Override
	public void reLoadView() {
		// Does nothing before onCreateView has set the listener.
		if (refreshListener != null) refreshListener.onPullDownToRefresh(pullToRefreshWaterFallView);
	}

	private boolean isDestroyView;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner loop stops at its next check in autoChangeBanner.
		isDestroyView = true;
	}
	
	
	//5s自动播放下跳转
	private void autoChangeBanner(){
		// Scrolls to curentIndex, then posts a runnable 5000 ms later on a Handler bound to the
		// calling thread's looper; the runnable moves the index and calls this method again.
		if(home_viewpager != null && !isDestroyView){
			home_viewpager.setCurrentItem(curentIndex, true);
			// The list of the view that started this loop, compared later to spot a newer view.
			final MultiColumnListView listView = multiColumnListView;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A loop started for an earlier view ends here; the new view runs its own.
					if(listView != multiColumnListView){
						return;
					}
					// The index wraps to 0 after the last banner, and also when data or its banner list
					// is null. With 3 banners it runs 0, 1, 2, 0.
					if(data != null && data.banner != null && curentIndex < data.banner.size()-1){
						curentIndex++;
					}else{
						curentIndex = 0;
					}
					autoChangeBanner();
				}
			}, 5000);
		}
	}

	//ListView数据适配器
	class ListAdapter extends BaseAdapter {

		/**
		 * Ids and items are not used; getView works by position directly on data.list.
		 */
		public long getItemId(int position) {

			return 0;
		}

		public Object getItem(int position) {

			return null;
		}

		public int getCount() {

			int returnValue = 0;

			if (data != null && data.list != null) {

				returnValue = data.list.size();
			}

			return returnValue;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			WaterFallCell cell = null;
			// A recycled view is reused by casting, so every row this adapter returns is a
			// WaterFallCell.
			if (convertView == null) {

				cell = new WaterFallCell(getActivity());
			} else {
				cell = (WaterFallCell) convertView;
			}
			// Listeners are set again on each bind so they capture the current position, replacing
			// those from the cell's earlier row.
			cell.setData(data.list.get(position));
			
			//长按
			cell.setPhotoLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					// The item goes to the smart view, and returning true consumes the long-press.
					mSmartTouchView.showSmartButtonView(data.list.get(position));
					return true;
				}
			});			
			
			// 短按 到详情
			cell.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// While the smart view is open, a tap only closes it.
					if (mSmartTouchView.showed) {
						mSmartTouchView.hideSmartButtonView();
					} else {
						
						ProductDetailFragment productDetailFragment = new ProductDetailFragment();
						Log.i("", "setData ============== "+data.list.get(position).image_url);
						Bundle mBundle = new Bundle();
						// The detail screen receives the product id under BUNDLEIDKEY.
						mBundle.putString(ProductDetailFragment.BUNDLEIDKEY,
								data.list.get(position).id);
						productDetailFragment.setArguments(mBundle);
						getNavigationController().push(productDetailFragment);
						}
					}
			});
			// 产出人签
			cell.setOnResourceCliekListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					WebViewFrament webViewFragment = new WebViewFrament();
					getNavigationController().push(webViewFragment);
					// Opens the item's source address in a web view.
					webViewFragment.setWebUrl(data.list.get(position).source);
				}
			});
			cell.setUserOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					

					if (mSmartTouchView.showed) {
						mSmartTouchView.hideSmartButtonView();
					} else {
						
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						// The profile screen receives the publisher id under BUNDLEUSERIDKEY.
						bundle.putString(MyFragment.BUNDLEUSERIDKEY,
								data.list.get(position).publisher_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				}
			});

			return cell;
		}

	}
	
}
