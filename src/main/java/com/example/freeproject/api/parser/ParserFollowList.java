/*
 * Reads a follow, fans or member-search reply in three steps: first the common fields, then every
 * info element into a FollowUserAo, then the paging values.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.FollowUserAo;
import com.example.freeproject.api.ao.FollowUserList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserFollowList extends BaseParser {

	@Override
	public FollowUserList parser(String dataString) throws JSONException, ScException {
		FollowUserList data = new FollowUserList();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		// info is required; a reply without it throws JSONException.
		JSONArray array = dataJson.getJSONArray("info");
		data.info = new ArrayList<FollowUserAo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			FollowUserAo ao = new FollowUserAo();
			// Only user_id is required per element; the other keys may be absent.
			ao.user_id = item.getString("user_id");
			ao.user_name = ParserBase.text(item, "user_name");
			ao.user_portrait_url = ParserBase.image(item, "user_portrait_url");
			// optInt gives 0 when the key is missing or not a number, which reads as not followed,
			// since only 1 marks a follow.
			ao.user_follow_state = item.optInt("user_follow_state");
			ao.self = ParserBase.flag(item, "self");
			data.info.add(ao);
		}
		data.page_id = dataJson.optInt("page_id");
		data.pagesize = dataJson.optInt("pagesize");
		return data;
	}
}
