/*
 * Reads the search landing reply into a plain list of SearchAo and drops the common fields once
 * they are checked. parserBase fills a throwaway BaseAo only so that its status check runs before
 * the entries are read.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.SearchAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search landing entries. Its callers do not declare ScException, so a reply with a listed
 * error status comes out as a JSONException carrying the error message.
 */
public class ParserSearchHomeList extends BaseParser {

	@Override
	public List<SearchAo> parser(String dataString) throws JSONException {
		JSONObject dataJson = new JSONObject(dataString);
		try {
			this.parserBase(new BaseAo(), dataJson);
		} catch (ScException e) {
			// getErrMessage becomes the JSONException message, so the caller still sees the
			// reply's error text.
			throw new JSONException(e.getErrMessage());
		}
		List<SearchAo> list = new ArrayList<SearchAo>();
		// info is required, and so are each entry's id, name and type; any missing one throws
		// JSONException.
		JSONArray array = dataJson.getJSONArray("info");
		for (int i = 0; i < array.length(); i++) {
			SearchAo ao = new SearchAo();
			ao.id = array.getJSONObject(i).getString("id");
			ao.name = array.getJSONObject(i).getString("name");
			ao.type = array.getJSONObject(i).getString("type");
			list.add(ao);
		}
		return list;
	}
}
