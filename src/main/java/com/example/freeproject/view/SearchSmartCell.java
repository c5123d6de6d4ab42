/*
 * Reuses SearchTitleCell's content styling for a typed keyword by wrapping it in a fresh SearchAo
 * whose only set field is name.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.View;

import com.example.freeproject.api.ao.SearchAo;

/** One suggestion row while typing: the keyword, calling the listener on tap. */
public class SearchSmartCell extends SearchTitleCell {
	public SearchSmartCell(Context context) {
		super(context);
	}

	public void setData(String keyword, View.OnClickListener l) {
		SearchAo ao = new SearchAo();
		ao.name = keyword;
		setSearchTitleCellMoed(SearchTitleCellMoed.Content, ao, l);
	}
}
