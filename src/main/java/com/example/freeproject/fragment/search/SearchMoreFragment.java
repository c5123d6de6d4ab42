/*
 * Shows a two-tab list of search entries: the left tab fetches the "2" list and the right tab the
 * "3" list, and tapping an entry opens LikeHomeFragemt with that entry and the tab's type.
 * callData fetches in the background and, on success, stores the result in data and type, then
 * installs a new ListAdapter that reads those fields. The fields outlive view recreation, so
 * onCreateView reattaches them instead of fetching again. setStyle paints the tabs so that the
 * tapped tab gets the plain drawables and the other tab the "_on" ones.
 */
package com.example.freeproject.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.view.SearchTitleCell;
import com.example.freeproject.view.SearchTitleCell.SearchTitleCellMoed;
import com.dordalix.fair.R;

import java.util.List;

public class SearchMoreFragment extends BaseFragment{
	TextView search_more_fragment_tab1;
	TextView search_more_fragment_tab2;
	ListView search_more_fragment_listview;
	/**
	 * Current list rows; null until the first fetch returns.
	 */
	List<SearchAo> data;
	/**
	 * Kept so that a recreated view can reattach it without a new fetch.
	 */
	ListAdapter mListAdapter;
	/**
	 * Type put in the bundle for tapped rows: "2" after a left-tab load, "1" after a right-tab
	 * load, empty before any load.
	 */
	String type="";
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		View view = inflater.inflate(R.layout.search_more_fragment, container, false);
		search_more_fragment_tab1=(TextView) view.findViewById(R.id.search_more_fragment_tab1);
		search_more_fragment_tab2=(TextView) view.findViewById(R.id.search_more_fragment_tab2);
		search_more_fragment_listview=(ListView) view.findViewById(R.id.search_more_fragment_listview);
		// Each tap restyles both tabs and starts a new fetch for the tapped tab.
		search_more_fragment_tab1.setOnClickListener(new OnClickListener() {			 
			public void onClick(View v) {
				setStyle(search_more_fragment_tab2, true);
				setStyle(search_more_fragment_tab1, false);
				callData(true);
			}
		});
		search_more_fragment_tab2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setStyle(search_more_fragment_tab1, true);
				setStyle(search_more_fragment_tab2, false);
				callData(false);
			}
		});
		// The left tab is loaded only when nothing has been fetched yet. The data field outlives
		// view recreation on the same instance, so a new view gets the loaded tab's style and list.
		if(data==null){
			setStyle(search_more_fragment_tab2, true);
			setStyle(search_more_fragment_tab1, false);
			callData(true);
		}else{
			// type "2" means the left tab was loaded last, so the right tab gets the "_on" look,
			// matching what a left-tab tap sets.
			setStyle(search_more_fragment_tab2, type.equals("2"));
			setStyle(search_more_fragment_tab1, !type.equals("2"));
			search_more_fragment_listview.setAdapter(mListAdapter);
		}		
		return view;
	}
	private void callData(final boolean left){
		FreeAsyncTask<Void, Void, Object> task=new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
			@Override
			protected void doOnSuccess(Object object) {
				// data and type are replaced here on the main thread, just before the new adapter
				// is set. When the fetch leaves data null, the current adapter stays set.
				data=(List<SearchAo>)object;
				type=left?"2":"1";
				if(data!=null){
					mListAdapter=new ListAdapter();
					search_more_fragment_listview.setAdapter(mListAdapter);
				}
				
			}
			
			@Override
			protected Object doInBackground() throws Exception {
				// Left maps to the "2" query and right to "3"; doOnSuccess records these as type
				// "2" and "1".
				if(left){
					return APIManager.getInstance().getSearchPostList("2");
				}else{
					return APIManager.getInstance().getSearchPostList("3");
				}
			}
		};
		task.execute();
	}
	/**
	 * on selects the "_on" drawable and white111 text. tab1 takes the left drawables, and any other
	 * view takes the right ones.
	 */
	private void setStyle(TextView view,boolean on){
		if(on){			
			if(view.getId()==R.id.search_more_fragment_tab1){
				view.setBackgroundResource(R.drawable.back_left_on);
			}else{
				view.setBackgroundResource(R.drawable.back_right_on);
			}
			view.setTextColor(getResources().getColor(R.color.fontcolor_white111));
		}else{			
			if(view.getId()==R.id.search_more_fragment_tab1){
				view.setBackgroundResource(R.drawable.back_left);
			}else{
				view.setBackgroundResource(R.drawable.back_right);
			}
			view.setTextColor(getResources().getColor(R.color.fontcolor_white));
		}
		
	}
	/**
	 * Reads data and type at call time rather than copying them, so both rows and bundle follow
	 * the latest successful fetch.
	 */
	class ListAdapter extends BaseAdapter{

		public int getCount() {
			return data!=null?data.size():0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			SearchTitleCell cell;
			if (convertView != null) {
				cell = (SearchTitleCell) convertView;
			} else {
				cell = new SearchTitleCell(getActivity());
			}
			// Every row is a content cell with a tap handler; this list has no group headers.
			cell.setSearchTitleCellMoed(SearchTitleCellMoed.Content,data.get(position),new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LikeHomeFragemt likeHome=new LikeHomeFragemt();																			
					Bundle bundle=new Bundle();
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, data.get(position).name);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYID, data.get(position).id);
					// type is read when the row is tapped, not when the cell was bound.
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTYPE, type);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.searchData);
					likeHome.setArguments(bundle);
					getNavigationController().push(likeHome);
				}
			} );
			return cell;
		}
		
	}
	public void reLoadView() {
		 
		
	}
	/**
	 * Adds a back button that pops this fragment, set between the navigation start and end calls.
	 */
	public void setNavigation() {
		 getNavigationController().reSetNavigationStart();
		 setCentreButton(R.drawable.title_logo, null);
		 setLeftButton(R.drawable.back, new OnClickListener() {
			public void onClick(View v) {
				getNavigationController().pop();
			}
		 });		 
		 getNavigationController().reSetNavigationEnd();
	}

}
