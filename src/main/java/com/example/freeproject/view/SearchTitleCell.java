/*
 * A single full-width TextView inside this LinearLayout carries the text, styling and tap
 * handling. setSearchTitleCellMoed restyles it on every call, so a recycled cell can switch
 * between group and content.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.api.ao.SearchAo;
import com.dordalix.fair.R;

/**
 * One row of the search lists. A group row is a grey heading, clickable (in blue, on the right) only
 * when a listener is given; a content row shows the entry's name and calls the listener on tap.
 */
public class SearchTitleCell extends LinearLayout {
	TextView search_title_cell_name;

	public SearchTitleCell(Context context) {
		super(context);
		search_title_cell_name = new TextView(context);
		// 12 dp on every side, e.g. 24 px at density 2.
		int p = (int) (12 * getResources().getDisplayMetrics().density);
		search_title_cell_name.setPadding(p, p, p, p);
		search_title_cell_name.setTextSize(16);
		addView(search_title_cell_name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public enum SearchTitleCellMoed {
		Group, Content
	}

	public void setSearchTitleCellMoed(SearchTitleCellMoed mode, SearchAo ao, View.OnClickListener l) {
		boolean group = mode == SearchTitleCellMoed.Group;
		search_title_cell_name.setText(ao.name);
		search_title_cell_name.setTypeface(null, group ? Typeface.BOLD : Typeface.NORMAL);
		// Group rows are bold; a group row with a listener is also right-aligned and coloured
		// fontcolor_white111, while every other row is left-aligned and black.
		search_title_cell_name.setGravity(group && l != null ? Gravity.RIGHT : Gravity.LEFT);
		search_title_cell_name.setTextColor(getResources().getColor(group && l != null ? R.color.fontcolor_white111 : R.color.fontcolor_black));
		// Group rows get a fixed light grey background and content rows a white one.
		setBackgroundColor(group ? 0xFFEEF0F2 : Color.WHITE);
		// The label fills the row and takes its taps; setOnClickListener makes it clickable even for
		// null, so heading rows are made unclickable again.
		search_title_cell_name.setOnClickListener(l);
		search_title_cell_name.setClickable(l != null);
	}
}
