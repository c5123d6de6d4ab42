/*
 * Reads the categories found by search after parserBase fills the common fields. It uses the same
 * reader as a profile's categories, ParserpersonAo.categories, so no category_info gives an empty
 * list.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.SearchCategoryAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserSearchCategoryAo extends BaseParser {

	@Override
	public SearchCategoryAo parser(String dataString) throws JSONException, ScException {
		SearchCategoryAo data = new SearchCategoryAo();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.category_info = ParserpersonAo.categories(dataJson);
		return data;
	}
}
