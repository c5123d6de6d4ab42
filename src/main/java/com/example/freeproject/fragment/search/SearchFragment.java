/*
 * Shows a search screen with two lists: a grouped list of posts and types, loaded when the view is
 * created, and a suggestion list filled by a delayed suggest call as the user types. Typing swaps
 * the grouped list for the suggestion list and shows the clear and search buttons, and an edit
 * that inserts nothing swaps them back. The search button, the keyboard Done action and a tapped
 * suggestion all lead to gotoSearch, which pushes a results fragment carrying the keyword. The
 * grouped rows are built into alldata on the background thread and attached by setAdapter once the
 * load succeeds, with typeTitleIndex marking where the "more" and type titles sit.
 */
package com.example.freeproject.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.api.ao.SmartSearchKeyList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.view.SearchSmartCell;
import com.example.freeproject.view.SearchTitleCell;
import com.example.freeproject.view.SearchTitleCell.SearchTitleCellMoed;
import com.dordalix.fair.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment{
	ListView mTypeList;
	ListView mTipsList;
	EditText mTextfiled;
	ImageView MClearButton;
	Button search_fragmemt_searchBtn;
	/**
	 * Rows of the grouped list in display order: post title, posts whose type is not "1", more
	 * title, type title, then the type "1" items; filled by the initial task's doInBackground and
	 * indexed by setAdapter's getView.
	 */
	List<SearchAo> alldata=new ArrayList<SearchAo>();
	/**
	 * Position of the type title row; it stays 0 until alldata is built, and no adapter is
	 * attached before then.
	 */
	int typeTitleIndex=0;
	/**
	 * Latest suggestion result; the tips adapter reads this field on every getCount and getView,
	 * so replacing or nulling it changes the list on its next redraw.
	 */
	SmartSearchKeyList mSmartSearchKeyList;
   /**
    * Handler bound to the looper of the thread that constructs the fragment, used only to delay
    * smartSearchAction.
    */
   Handler smartHandle=new Handler();
   /**
    * Suggestion task for the most recent text change; each inserting edit replaces it before
    * smartSearchAction gets to run it.
    */
   FreeAsyncTask<Void, Void, Object> searchTask;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);	
		View view = inflater.inflate(R.layout.search_fragment, container, false);
		mTypeList=(ListView) view.findViewById(R.id.search_fragment_type_list);
		mTipsList=(ListView) view.findViewById(R.id.search_fragment_tips_list);
		mTextfiled=(EditText) view.findViewById(R.id.search_fragmemt_textfiled);
		MClearButton=(ImageView) view.findViewById(R.id.search_fragmemt_clear_filed);
		search_fragmemt_searchBtn=(Button) view.findViewById(R.id.search_fragmemt_searchBtn);
		// Clearing the text fires the watcher with count 0, which restores the grouped list, and
		// nulling the result makes the tips adapter report zero rows.
		MClearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mTextfiled.setText("");
				mSmartSearchKeyList=null;
				getMainActivity().KeyBoardCancle();
			}
		});
		search_fragmemt_searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gotoSearch(mTextfiled.getText().toString());
			}
		});
		mTextfiled.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(final CharSequence s, int start, int before,
					int count) {
				// count is the number of characters this edit inserted, so typing or pasting takes
				// this branch and an edit that only removes characters takes the else branch.
				if(count>0){
					MClearButton.setVisibility(View.VISIBLE);
					mTypeList.setVisibility(View.GONE);
					mTipsList.setVisibility(View.VISIBLE);
					search_fragmemt_searchBtn.setVisibility(View.VISIBLE);
					// A new task is built per edit and captures this edit's s; it is not executed
					// here but by smartSearchAction after the delay.
					searchTask =new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {
						@Override
						protected void doOnSuccess(Object object) {
							 mSmartSearchKeyList=(SmartSearchKeyList)object;
							 // Only a successful result installs a new tips adapter, though the
							 // field is replaced either way.
							 if(mSmartSearchKeyList.success){
								 setTipsAdapter();
							 }
						}
						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().suggest(s.toString());
						}
						 				 
					 };
					 // Removing the pending run before reposting means only the last edit within
					 // 1500 ms triggers a suggest call: typing "abc" quickly posts three runs, two
					 // are cancelled, and only the task built for the final edit executes.
					 smartHandle.removeCallbacks(smartSearchAction);
					 smartHandle.postDelayed(smartSearchAction, 1500);	 
				}else{
					MClearButton.setVisibility(View.GONE);
					mTypeList.setVisibility(View.VISIBLE);
					mTipsList.setVisibility(View.GONE);
					search_fragmemt_searchBtn.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			public void afterTextChanged(Editable s) {
			}
		});	
		mTextfiled.setOnEditorActionListener(new OnEditorActionListener() {  
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				if(actionId == EditorInfo.IME_ACTION_DONE){    //判断是否是“完成”键
					gotoSearch(mTextfiled.getText().toString());
				}    
				// Returning false lets the editor's default handling of the action run as well.
				return false;  
			}  
		}); 
		// Loads the grouped list for this view; doInBackground only fills alldata, and the list is
		// attached in doOnSuccess on success.
		FreeAsyncTask<Void, Void, Object> task =new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object object) {
				setAdapter();
			}
			@Override
			protected Object doInBackground() throws Exception {
				   // The "0" query result is scanned twice: first for entries whose type is not
				   // "1", then for type "1" entries.
				   postList=APIManager.getInstance().getSearchPostList("0");					
					SearchAo postTitle=new SearchAo();
					postTitle.name=getString(R.string.search_post);
					alldata.add(postTitle);
					for(int i=0;i<postList.size();i++){
						if(!postList.get(i).type.equals("1")){
							alldata.add(postList.get(i));
						}
					}
					// typeTitleIndex is the index of the type group title; typeTitleIndex-1 is the "more" title
					typeTitleIndex=alldata.size()+1;
					SearchAo typeTitle=new SearchAo();
					typeTitle.name=getString(R.string.search_type);
					SearchAo moreTitle=new SearchAo();
					moreTitle.name=getString(R.string.navigation_title_more);
					// The "more" title must be added before the type title so that it lands on
					// typeTitleIndex-1 as computed above.
					alldata.add(moreTitle);
					alldata.add(typeTitle);
					for(int i=0;i<postList.size();i++){
						if(postList.get(i).type.equals("1")){
							alldata.add(postList.get(i));
						}
					}
					
				return null;
			}
		};
		task.execute();						
		return view;
	}
	/**
	 * Hides the keyboard, then pushes a SearchContentFragment whose arguments carry the keyword
	 * under BUNDLEKEY_KEYWORD; the string is passed as is, empty or not.
	 */
	private void gotoSearch(String key){
		getMainActivity().KeyBoardCancle();
		SearchContentFragment searchContentFragment=new SearchContentFragment();
		Bundle bundle=new Bundle();
		bundle.putString(SearchContentFragment.BUNDLEKEY_KEYWORD, key);
		searchContentFragment.setArguments(bundle);
		getNavigationController().push(searchContentFragment);
	}
	/**
	 * Raw result of the "0" query, assigned on the background thread during the initial load.
	 */
	List<SearchAo> postList;
	private void setAdapter(){
		mTypeList.setAdapter(new BaseAdapter() {					 
			public View getView(final int position, View convertView, ViewGroup parent) {
				SearchTitleCell cell;
				// This adapter only ever creates SearchTitleCell rows, so a recycled view is one
				// of those cells.
				if (convertView != null) {
					cell = (SearchTitleCell) convertView;
				} else {
					cell = new SearchTitleCell(getActivity());
				}
				// Position 0 and typeTitleIndex are plain group headers with no tap handler,
				// typeTitleIndex-1 is the more header that opens SearchMoreFragment, and every
				// other row is a content row.
				if(position==0){
					cell.setSearchTitleCellMoed(SearchTitleCellMoed.Group,alldata.get(position),null);
				}else if(position==typeTitleIndex-1){
					cell.setSearchTitleCellMoed(SearchTitleCellMoed.Group,alldata.get(position),new OnClickListener() {
						public void onClick(View v) {
							SearchMoreFragment searchMore=new SearchMoreFragment();
							getNavigationController().push(searchMore);
						}
					});
				}else if(position==typeTitleIndex){
					cell.setSearchTitleCellMoed(SearchTitleCellMoed.Group,alldata.get(position),null);
				}else{
					cell.setSearchTitleCellMoed(SearchTitleCellMoed.Content,alldata.get(position),new OnClickListener() {
						public void onClick(View v) {
							// Name and id are read from alldata by position when the row is
							// tapped, not when it was bound.
							LikeHomeFragemt likeHome=new LikeHomeFragemt();																			
							Bundle bundle=new Bundle();
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, alldata.get(position).name);
							// Content rows before typeTitleIndex are posts and open with type "2". Rows after
							// typeTitleIndex are type items and open with type "1".
							if(position<=typeTitleIndex){
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTYPE, "2");
							}else {
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTYPE, "1");
							}
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYID, alldata.get(position).id);
							bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.searchData);
							likeHome.setArguments(bundle);
							getNavigationController().push(likeHome);
						}
					});
				}
				return cell;	 
			}
			 
			public long getItemId(int position) {
				 
				return 0;
			}
			 
			public Object getItem(int position) {
				 
				return null;
			}
			 
			public int getCount() {
				
				// Row count follows alldata directly; getView indexes alldata itself and does not
				// use getItem or getItemId.
				return alldata.size();
			}
		});
	}
	/**
	 * Executes whichever searchTask is current when the delay ends; the null check covers a run
	 * before any edit has built one.
	 */
	Runnable smartSearchAction=new Runnable() {
		public void run() {
			if(searchTask!=null){
				searchTask.execute();
			}			 
		}
	};
	/**
	 * Rebuilt after each successful suggest call; rows show the strings in
	 * mSmartSearchKeyList.info, and tapping one searches that string through gotoSearch.
	 */
	private void setTipsAdapter(){
		mTipsList.setAdapter(new BaseAdapter() {						 
			public View getView(final int position, View convertView, ViewGroup parent) {
				SearchSmartCell cell;
				if (convertView != null) {
					cell = (SearchSmartCell) convertView;
				} else {
					cell = new SearchSmartCell(getActivity());
				}
				cell.setData(mSmartSearchKeyList.info.get(position), new OnClickListener() {
					public void onClick(View v) {
						gotoSearch(mSmartSearchKeyList.info.get(position));
					}
				});
				 
				return cell;	 
			}			 
			public long getItemId(int position) {				 
				return 0;
			}			 
			public Object getItem(int position) {				 
				return null;
			}			 
			public int getCount() {				
				// Zero rows when there is no result or no info list, as after the clear button
				// nulls the result.
				return mSmartSearchKeyList!=null&&mSmartSearchKeyList.info!=null?mSmartSearchKeyList.info.size():0;
			}
		});
	}
	public void reLoadView() {
	}
	/**
	 * Navigation changes go between reSetNavigationStart and reSetNavigationEnd; this screen sets
	 * only the centre logo and no left button.
	 */
	public void setNavigation() {
		 getNavigationController().reSetNavigationStart();
		 setCentreButton(R.drawable.title_logo, null);
		 getNavigationController().reSetNavigationEnd();
	}
}
