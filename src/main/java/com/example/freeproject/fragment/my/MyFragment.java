/*
 * Shows a member profile as a pull-to-refresh multi-column grid: the header holds the name,
 * portrait, activity counts and action buttons, and the grid has one cell per category entry of
 * the loaded PersonAo. onCreateView inflates the views, hides the root and starts a background
 * fetch through APIManager.getUserInfor. That fetch's success callback fills the header, wires its
 * clicks to push other fragments through the navigation controller, sets the adapter and then
 * reveals the root. A pull-down refresh, which reLoadView can also start, repeats the fetch and
 * the rewiring with the new result. The mPersonAo field is shared by the adapter, setNavigation
 * and the click handlers, so each of them reads whichever profile was stored last.
 */
package com.example.freeproject.fragment.my;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshBase.Mode;
import PullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView.LayoutParams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.fragment.home.ShareORFrament;
import com.example.freeproject.fragment.home.WebViewFrament;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.util.StringUtil;
import com.example.freeproject.view.MyFragmentListCell;
import com.dordalix.fair.R;

public class MyFragment extends BaseFragment {
	/**
	 * Argument key for the user id of the profile to show. When the arguments carry a non-null
	 * value, that id is requested and the navigation shows a back button. Without it, an empty id
	 * is sent and a menu button is shown instead.
	 */
	public static String BUNDLEUSERIDKEY="BUNDLEUSERIDKEY";
	
	/**
	 * fragment_my_listView is the pull-to-refresh wrapper. multiColumnListView is the grid inside
	 * it, which receives the header view and the adapter.
	 */
	PullToRefreshWaterFallView fragment_my_listView;
	MultiColumnListView multiColumnListView;
	ListAdapter listAdapter;
	
	TextView my_fragment_my_button_myurl;
	TextView my_fragment_my_button_myshare;
	ImageView my_fragment_my_rich_company_icon;
	TextView my_fragment_my_rich_company_name;
	TextView my_fragment_my_rich_company_des;
	TextView my_fragment_my_invite_charge_server;
	/**
	 * my_fragment_my_rich is made visible only for another member whose is_pay flag is set.
	 * my_fragment_my_foor is made visible for another member without it.
	 */
	LinearLayout my_fragment_my_rich;
	LinearLayout my_fragment_my_foor;
	
	/**
	 * Hidden when the loaded profile is the viewer's own (member_info.self).
	 */
	LinearLayout my_fragment_my_button;
	
	
	LinearLayout my_fragment_wantbuy_ly;
	LinearLayout my_fragment_wantsell_ly;
	LinearLayout my_fragment_sort_ly;
	LinearLayout my_fragment_follow_ly;
	LinearLayout my_fragment_fans_ly;
	
	/**
	 * Acts as the edit button on one's own profile and as the follow/followed toggle on anyone
	 * else's.
	 */
	TextView my_fragment_big_button;
	TextView my_fragment_name;
	CircleImageViewB my_fragment_headImageView;
	
	TextView my_fragment_wantbuy;
	TextView my_fragment_wantsell;
	TextView my_fragment_sort;
	TextView my_fragment_follow;
	TextView my_fragment_fans;
	
	/**
	 * Profile loaded last, or null before the first load finishes. The first load writes it from
	 * doInBackground, and a refresh writes it in doOnSuccess. The adapter and every click handler
	 * read it when they run, not when they are created.
	 */
	PersonAo mPersonAo;
	/**
	 * Kept in a field so reLoadView can start the same refresh without a user gesture.
	 */
	OnRefreshListener2<MultiColumnListView> refreshListener;
	
	@Override
	public void reLoadView() {
		// Does nothing until onCreateView has created and stored the listener.
		if(refreshListener!=null) refreshListener.onPullDownToRefresh(fragment_my_listView);
	}

	@Override
	public void setNavigation() {
		// The start and end calls bracket every button and title change made in between.
		getNavigationController().reSetNavigationStart();
		// A user id argument means this screen was pushed for a specific member, so the left
		// button pops back. Otherwise the right button opens MoreFragment.
		if(getArguments()!=null&&getArguments().getString(BUNDLEUSERIDKEY)!=null){
			setLeftButton(R.drawable.back, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNavigationController().pop();
				}
			});
			// Before the profile arrives the title is the main2 string. Afterwards it is the user
			// name, passed through StringUtil.getShortText with a limit of 18.
			if(mPersonAo==null){
				setCentreText(getString(R.string.main2), null);
			}else{	
				setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name,18), null);
			}
		}else{
			setRightButton(R.drawable.menu, new OnClickListener() {
				@Override
				public void onClick(View v) {
					MoreFragment moreFragment=new MoreFragment();
					getNavigationController().push(moreFragment);
				}
			});
			// Same title choice as the branch above. Only the button differs between the two
			// branches.
			if(mPersonAo==null){
				setCentreText(getString(R.string.main2), null);
			}else{	
				setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name,18), null);
			}
		}
		
		
		
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class's view is discarded; this fragment returns its own inflated root.
		super.onCreateView(inflater, container, savedInstanceState);
		final View root=inflater.inflate(R.layout.my_fragment, container, false);
		// The header is inflated against the container for its layout parameters but is not
		// attached to it. It becomes the grid's header view.
		View header= inflater.inflate(R.layout.my_fragment_header, container, false);
		fragment_my_listView=(PullToRefreshWaterFallView)root.findViewById(R.id.fragment_my_listView);
		
		multiColumnListView = fragment_my_listView.getRefreshableView();
		// Only pulling from the top starts a refresh, which calls onPullDownToRefresh below.
		fragment_my_listView.setMode(Mode.PULL_FROM_START);
		// The header gets the multi-column list's own LayoutParams type, full width and wrapping
		// its content, before it is added.
		header.setLayoutParams(new  LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		multiColumnListView.addHeaderView(header);
		
		my_fragment_my_button_myurl=(TextView)header.findViewById(R.id.my_fragment_my_button_myurl);
		my_fragment_my_button_myshare=(TextView)header.findViewById(R.id.my_fragment_my_button_myshare);
		my_fragment_my_rich_company_icon=(ImageView)header.findViewById(R.id.my_fragment_my_rich_company_icon);
		my_fragment_my_rich_company_name=(TextView)header.findViewById(R.id.my_fragment_my_rich_company_name);
		my_fragment_my_rich_company_des=(TextView)header.findViewById(R.id.my_fragment_my_rich_company_des);
		my_fragment_my_invite_charge_server=(TextView)header.findViewById(R.id.my_fragment_my_invite_charge_server);
		my_fragment_my_rich=(LinearLayout)header.findViewById(R.id.my_fragment_my_rich);
		my_fragment_my_foor=(LinearLayout)header.findViewById(R.id.my_fragment_my_foor);
		my_fragment_my_button=(LinearLayout)header.findViewById(R.id.my_fragment_my_button);
		my_fragment_wantbuy_ly=(LinearLayout)header.findViewById(R.id.my_fragment_wantbuy_ly);
		my_fragment_wantsell_ly=(LinearLayout)header.findViewById(R.id.my_fragment_wantsell_ly);
		
		
		my_fragment_sort_ly=(LinearLayout)header.findViewById(R.id.my_fragment_sort_ly);
		my_fragment_follow_ly=(LinearLayout)header.findViewById(R.id.my_fragment_follow_ly);
		my_fragment_fans_ly=(LinearLayout)header.findViewById(R.id.my_fragment_fans_ly);
		
		
		my_fragment_name=(TextView)header.findViewById(R.id.my_fragment_name);
		my_fragment_headImageView=(CircleImageViewB)header.findViewById(R.id.my_fragment_headImageView);
				
		my_fragment_big_button=(TextView)header.findViewById(R.id.my_fragment_big_button);
		
		
		my_fragment_wantbuy=(TextView)header.findViewById(R.id.my_fragment_wantbuy);
		my_fragment_wantsell=(TextView)header.findViewById(R.id.my_fragment_wantsell);
		my_fragment_sort=(TextView)header.findViewById(R.id.my_fragment_sort);
		my_fragment_follow=(TextView)header.findViewById(R.id.my_fragment_follow);
		my_fragment_fans=(TextView)header.findViewById(R.id.my_fragment_fans);
		
		// The root stays hidden until the first load's doOnSuccess runs. Because of that, none of
		// the header's clicks can happen before that callback.
		root.setVisibility(View.GONE);
		// First load. doInBackground stores the profile directly in mPersonAo and returns null, so
		// doOnSuccess reads the field rather than its argument.
		FreeAsyncTask<Void,Void,Object> task=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
			@Override
			protected void doOnSuccess(Object object) {
				// With a null profile nothing is wired, but the root is still shown below.
				if(mPersonAo!=null){
					// Opens a web view at APIConstants.myUrl followed by the user id. The id is
					// read at click time, so after a refresh it uses the refreshed profile.
					my_fragment_my_button_myurl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewFrament webViewFragment=new WebViewFrament();
							getNavigationController().push(webViewFragment);
							webViewFragment.setWebUrl(APIConstants.myUrl+mPersonAo.member_info.user_id);
						}
					});
					
					// Only the exact string "1" counts as invited. Any other value shows the
					// invite text and wires a click that calls invite_charge_server. When the
					// returned BaseAo reports success, the label switches to the invited text.
					if(mPersonAo.member_info.is_invited.equals("1")){
						my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
					}else{
						my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite));
						my_fragment_my_invite_charge_server.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								FreeAsyncTask<Void,Void,Object> task=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
									@Override
									protected void doOnSuccess(Object object) {
										if(((BaseAo)object).success) my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
									}
									@Override
									protected Object doInBackground() throws Exception {
										return APIManager.getInstance().invite_charge_server(mPersonAo.member_info.user_id);
									}
								};
								task.execute();
							}
						});
					}
					
					// A fresh adapter is made for each load. It reads mPersonAo.category_info on
					// every call, so it has no copy of its own to keep in sync.
					listAdapter=new ListAdapter();
					multiColumnListView.setAdapter(listAdapter);
					
					// Own profile: the extra button row is hidden, the application's userid is set
					// to this id, and the big button opens EditContentFragment.
					if(mPersonAo.member_info.self){
						my_fragment_my_button.setVisibility(View.GONE);
						// Stores the viewer's own id on the application object whenever the loaded
						// profile reports self.
						getApplication().userid=mPersonAo.member_info.user_id;
						my_fragment_big_button.setText(getResources().getString(R.string.my_edit));	
						my_fragment_big_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								EditContentFragment  editContentFragment=new EditContentFragment();
								getNavigationController().push(editContentFragment);
							}
						});	
					}else{
						// Another member's profile: a paying member gets the enterprise panel
						// (icon, name, tags). Tapping it pushes CompanyFragment with
						// user_enterprise_id as its argument.
						if(mPersonAo.member_info.is_pay){
							my_fragment_my_rich.setVisibility(View.VISIBLE);
							getApplication().DisplayImage(mPersonAo.member_info.user_enterprise_image_url.t, my_fragment_my_rich_company_icon);
							my_fragment_my_rich_company_name.setText(mPersonAo.member_info.user_enterprise_name);
							my_fragment_my_rich_company_des.setText(mPersonAo.member_info.user_enterprise_tags);
							my_fragment_my_rich.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									CompanyFragment companyFragment=new CompanyFragment();
									
									Bundle b=new Bundle();
									b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mPersonAo.member_info.user_enterprise_id);
									
									companyFragment.setArguments(b);
									
									getNavigationController().push(companyFragment);
								}
							});
						}else{
							// For a non-paying member the category list is emptied after the
							// adapter was set. Because getCount reads the list's size, later calls
							// return 0 and no category cells are built.
							my_fragment_my_foor.setVisibility(View.VISIBLE);
							mPersonAo.category_info.clear();
						}
						
						// user_follow_state 1 puts the button in the followed state (isFollow
						// false). Any other value, for example 0, shows the follow button
						// (isFollow true).
						if(mPersonAo.member_info.user_follow_state==1){
							setFollowAndFollowed(my_fragment_big_button, false);
						}else{
							setFollowAndFollowed(my_fragment_big_button, true);
						}
					}
					

	

					// Replaces the placeholder title that setNavigation showed before the profile
					// existed.
					my_fragment_name.setText(mPersonAo.member_info.user_name);	
					setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name,18), null);
					
					getApplication().DisplayImage(mPersonAo.member_info.user_portrait_url.s, my_fragment_headImageView);
					
					
					// Fills the five count labels in the order buy, sell, collect, follow and
					// fans. The matching rows below open lists of the same kind.
					my_fragment_wantbuy.setText(mPersonAo.member_info.user_buy_stat);
					my_fragment_wantsell.setText(mPersonAo.member_info.user_sell_stat);
					my_fragment_sort.setText(mPersonAo.member_info.user_collect_stat);
					my_fragment_follow.setText(mPersonAo.member_info.user_follow_stat);
					my_fragment_fans.setText(mPersonAo.member_info.user_fans_stat);
					
					// Opens LikeHomeFragemt in person-data mode with type "buy". It passes the
					// title, the portrait's t value, the buy count as a string, and the member id.
					my_fragment_wantbuy_ly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LikeHomeFragemt likeHome=new LikeHomeFragemt();
							Bundle bundle=new Bundle();
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_buy));
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "buy");
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_buy_stat+"");
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);


							likeHome.setArguments(bundle);
							getNavigationController().push(likeHome);
						}
					});
					// Same screen and keys as the buy row, with type "sell" and the sell count.
					my_fragment_wantsell_ly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LikeHomeFragemt likeHome=new LikeHomeFragemt();
							Bundle bundle=new Bundle();
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sell));
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "sell");
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_sell_stat+"");
							
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
							likeHome.setArguments(bundle);
							getNavigationController().push(likeHome);
						}
					});
					// Same screen with type "save", and the collect count as PERSON_COUNT.
					my_fragment_sort_ly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LikeHomeFragemt likeHome=new LikeHomeFragemt();
							Bundle bundle=new Bundle();
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sort));
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "save");
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_collect_stat+"");


							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
							likeHome.setArguments(bundle);
							getNavigationController().push(likeHome);
						}
					});
					
					// Opens FriendListFragment with BUNDELKEYKEY set to the follow list. The
					// title, id, image and count reuse LikeHomeFragemt's key names.
					my_fragment_follow_ly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendListFragment friend=new FriendListFragment();
							Bundle bundle=new Bundle();
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_follow));
							bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFOLLOW);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_follow_stat+"");
							friend.setArguments(bundle);
							getNavigationController().push(friend);
						}
					});
					
					// Same as the follow row but with the fans list and the fans count.
					my_fragment_fans_ly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendListFragment friend=new FriendListFragment();
							Bundle bundle=new Bundle();
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_fans));
							bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFANS);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_fans_stat+"");
							friend.setArguments(bundle);
							getNavigationController().push(friend);
						}
					});
					
				}
				// Runs whether or not a profile arrived, so a null result still shows the bare
				// header.
				root.setVisibility(View.VISIBLE);
			}
			@Override
			protected Object doInBackground() throws Exception {
				String userid="";
				// Uses the argument id when one is present. Otherwise an empty string is passed.
				// The inner null test repeats the outer one, so it never selects "".
				if(getArguments()!=null&&getArguments().getString(BUNDLEUSERIDKEY)!=null){
					userid=getArguments().getString(BUNDLEUSERIDKEY)==null?"":getArguments().getString(BUNDLEUSERIDKEY);
				}
				// Written on the background thread. doOnSuccess reads this field once the task
				// completes.
				mPersonAo=APIManager.getInstance().getUserInfor(userid);
				return null;
			}
		};
		task.execute();
		
		
		// Assigns and registers the listener in one expression, so reLoadView reuses this exact
		// handler.
		fragment_my_listView.setOnRefreshListener(refreshListener=new OnRefreshListener2<MultiColumnListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
				// Refresh task. Unlike the first load, it returns the PersonAo and assigns it on
				// success instead of writing the field in the background.
				FreeAsyncTask<Void,Void,Object> asyncTask=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),false) {
					@Override
					protected void doOnSuccess(Object object) {
						// Replaces the stored profile with the result, null included. The rewiring
						// below runs only for a non-null result.
						mPersonAo=(PersonAo)object;
						if(mPersonAo!=null){
							
							// Mirrors the first load. For any value other than "1", a new click
							// handler calls invite_charge_server for the current profile. The
							// my-url handler from the first load stays in place and reads the
							// refreshed field on click.
							if(mPersonAo.member_info.is_invited.equals("1")){
								my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
							}else{
								my_fragment_my_invite_charge_server.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										FreeAsyncTask<Void,Void,Object> task=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
											@Override
											protected void doOnSuccess(Object object) {
												if(((BaseAo)object).success) my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
											}
											@Override
											protected Object doInBackground() throws Exception {
												return APIManager.getInstance().invite_charge_server(mPersonAo.member_info.user_id);
											}
										};
										task.execute();
									}
								});
							}
							
							// The adapter is rebuilt so the grid reflects the refreshed
							// category_info.
							listAdapter=new ListAdapter();
							multiColumnListView.setAdapter(listAdapter);
							
							// Same self, is_pay and follow-state branching as the first load, now
							// applied to the refreshed profile.
							if(mPersonAo.member_info.self){
								my_fragment_my_button.setVisibility(View.GONE);
								getApplication().userid=mPersonAo.member_info.user_id;
								my_fragment_big_button.setText(getResources().getString(R.string.my_edit));	
								my_fragment_big_button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										EditContentFragment  editContentFragment=new EditContentFragment();
										getNavigationController().push(editContentFragment);
									}
								});	
							}else{
								if(mPersonAo.member_info.is_pay){
									my_fragment_my_rich.setVisibility(View.VISIBLE);
									getApplication().DisplayImage(mPersonAo.member_info.user_enterprise_image_url.t, my_fragment_my_rich_company_icon);
									my_fragment_my_rich_company_name.setText(mPersonAo.member_info.user_enterprise_name);
									my_fragment_my_rich_company_des.setText(mPersonAo.member_info.user_enterprise_tags);
									my_fragment_my_rich.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											CompanyFragment companyFragment=new CompanyFragment();
											
											Bundle b=new Bundle();
											b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mPersonAo.member_info.user_enterprise_id);
											
											companyFragment.setArguments(b);
											
											getNavigationController().push(companyFragment);
										}
									});
								}else{
									my_fragment_my_foor.setVisibility(View.VISIBLE);
									mPersonAo.category_info.clear();
								}
								
								if(mPersonAo.member_info.user_follow_state==1){
									setFollowAndFollowed(my_fragment_big_button, false);
								}else{
									setFollowAndFollowed(my_fragment_big_button, true);
								}
							}
							

			

							my_fragment_name.setText(mPersonAo.member_info.user_name);	
							setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name,18), null);
							
							getApplication().DisplayImage(mPersonAo.member_info.user_portrait_url.s, my_fragment_headImageView);
							
							
							my_fragment_wantbuy.setText(mPersonAo.member_info.user_buy_stat);
							my_fragment_wantsell.setText(mPersonAo.member_info.user_sell_stat);
							my_fragment_sort.setText(mPersonAo.member_info.user_collect_stat);
							my_fragment_follow.setText(mPersonAo.member_info.user_follow_stat);
							my_fragment_fans.setText(mPersonAo.member_info.user_fans_stat);
							
							my_fragment_wantbuy_ly.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									LikeHomeFragemt likeHome=new LikeHomeFragemt();
									Bundle bundle=new Bundle();
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_buy));
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "buy");
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_buy_stat+"");
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);


									likeHome.setArguments(bundle);
									getNavigationController().push(likeHome);
								}
							});
							my_fragment_wantsell_ly.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									LikeHomeFragemt likeHome=new LikeHomeFragemt();
									Bundle bundle=new Bundle();
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sell));
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "sell");
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_sell_stat+"");
									
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
									likeHome.setArguments(bundle);
									getNavigationController().push(likeHome);
								}
							});
							my_fragment_sort_ly.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									LikeHomeFragemt likeHome=new LikeHomeFragemt();
									Bundle bundle=new Bundle();
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sort));
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "save");
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_collect_stat+"");


									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
									likeHome.setArguments(bundle);
									getNavigationController().push(likeHome);
								}
							});
							
							my_fragment_follow_ly.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									FriendListFragment friend=new FriendListFragment();
									Bundle bundle=new Bundle();
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_follow));
									bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFOLLOW);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_follow_stat+"");
									friend.setArguments(bundle);
									getNavigationController().push(friend);
								}
							});
							
							my_fragment_fans_ly.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									FriendListFragment friend=new FriendListFragment();
									Bundle bundle=new Bundle();
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_fans));
									bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFANS);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
									bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, mPersonAo.member_info.user_fans_stat+"");
									friend.setArguments(bundle);
									getNavigationController().push(friend);
								}
							});
							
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
						String userid="";
						if(getArguments()!=null&&getArguments().getString(BUNDLEUSERIDKEY)!=null){
							userid=getArguments().getString(BUNDLEUSERIDKEY)==null?"":getArguments().getString(BUNDLEUSERIDKEY);
						}
						return APIManager.getInstance().getUserInfor(userid);
					}
				};
				asyncTask.execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
				FreeAsyncTask<Void,Void,Object> asyncTask=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),false) {
					@Override
					protected void doOnSuccess(Object object) {
						fragment_my_listView.onRefreshComplete();
					}
					@Override
					protected Object doInBackground() throws Exception {
						return null;
					}
				};
				asyncTask.execute();
			}
		});
		
		
		
		// Opens the activity's share sheet. The title replaces the "xxxxx" placeholder with the
		// user name. The text appends a catalog address built from the client key, the user id and
		// the enterprise id.
		my_fragment_my_button_myshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().showShare(null, false, null,
						getString(R.string.share_my_title).replace("xxxxx", mPersonAo.member_info.user_name),
						getString(R.string.share_my_text)+
						"http://api.market.example/index.php/api/url/catalog?client_key="+APIConstants.client_key
						+"&user_id="+mPersonAo.member_info.user_id
						+"&company_id="+mPersonAo.member_info.user_enterprise_id,
						null,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// This alternative handler builds the same catalog address with
								// the user and enterprise ids and shows it in a ShareORFrament.
								ShareORFrament s=new ShareORFrament();
								s.setWebUrl("http://api.market.example/index.php/api/url/catalog?client_key=YOUR_CLIENT_KEY"
										+"&user_id="+mPersonAo.member_info.user_id
										+"&company_id="+mPersonAo.member_info.user_enterprise_id);
								// oks.finish() runs before the push, so it completes before the
								// new fragment appears.
								getMainActivity().oks.finish();
								getNavigationController().push(s);
							}
						});
				
			}
		});

	
		return root;
	}

	
	
	
	/**
	 * Grid adapter over mPersonAo.category_info. It must only be set after mPersonAo is non-null,
	 * because every method dereferences it.
	 */
	class ListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mPersonAo.category_info.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			MyFragmentListCell cell;
			// Recycled views are assumed to be MyFragmentListCell. Only this adapter creates the
			// views the grid passes back here.
			if(convertView==null){
				cell=new MyFragmentListCell(getActivity());
			}else{
				cell=(MyFragmentListCell)convertView;
			}
			
			// The self flag is passed to each cell together with its category entry.
			cell.setData(mPersonAo.category_info.get(position),mPersonAo.member_info.self);
			// A final copy of the position for the listener. The entry is looked up again when
			// clicked, so the lookup sees the list as it is then.
			final int p=position;
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens LikeHomeFragemt in category-data mode, with the entry's title and its
					// type_key as the category id.
					LikeHomeFragemt likeHome=new LikeHomeFragemt();
					Bundle bundle=new Bundle();
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, mPersonAo.category_info.get(p).title);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_CATEGORY_ID, mPersonAo.category_info.get(p).type_key);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.categoryData);
					
					
					likeHome.setArguments(bundle);
					getNavigationController().push(likeHome);
				}
			});
			return cell;
		}
	}
	
	@Override
	public void onResume() {
		// No work beyond the base class; the data is loaded in onCreateView, not on resume.
		super.onResume();	
	}
	
	// isFollow: show the "follow" button; otherwise show the "followed" state
	private void setFollowAndFollowed(TextView tv,boolean isFollow){
		// Both branches restyle and rewire my_fragment_big_button itself. A successful request
		// calls this method with the opposite flag, so the button flips between the two states.
		if(isFollow){
			my_fragment_big_button.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
			my_fragment_big_button.setTextColor(getResources().getColor(R.color.fontcolot_title));
			my_fragment_big_button.setText(getResources().getString(R.string.my_follow));
			my_fragment_big_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Calls set_follow with true as the last argument. If the returned BaseAo
					// reports success, the button switches to the followed state.
					FreeAsyncTask<Void, Void, Object> task=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
						@Override
						protected void doOnSuccess(Object object) {
							if(((BaseAo)object).success) setFollowAndFollowed(my_fragment_big_button,false);
						}
						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().set_follow(mPersonAo.member_info.user_id,false,true);
						}
					};
					task.execute();
				}
			});
		}else{
			// Followed state: blue background, white text and the followed label.
			my_fragment_big_button.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
			my_fragment_big_button.setTextColor(getResources().getColor(R.color.fontcolor_white));
			my_fragment_big_button.setText(getResources().getString(R.string.my_followed));
			my_fragment_big_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Calls set_follow with false as the last argument. On success the button
					// returns to the follow state.
					FreeAsyncTask<Void, Void, Object> task=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
						@Override
						protected void doOnSuccess(Object object) {
							if(((BaseAo)object).success) setFollowAndFollowed(my_fragment_big_button,true);
						}
						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().set_follow(mPersonAo.member_info.user_id,false,false);
						}
					};
					task.execute();
				}
			});
		}
	}
	
}
