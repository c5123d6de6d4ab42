/*
 * Reads search suggestions: parserBase fills the common fields, then every info element is taken
 * as a string in reply order. info is required, so a reply without it throws JSONException.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.SmartSearchKeyList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSmartSearch extends BaseParser {

	@Override
	public SmartSearchKeyList parser(String dataString) throws JSONException, ScException {
		SmartSearchKeyList data = new SmartSearchKeyList();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.info = new ArrayList<String>();
		JSONArray array = dataJson.getJSONArray("info");
		for (int i = 0; i < array.length(); i++) {
			data.info.add(array.getString(i));
		}
		return data;
	}
}
