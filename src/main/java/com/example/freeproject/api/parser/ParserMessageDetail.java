/*
 * Reads one message reply, and shares fill and list with the system and intent list parsers, so a
 * message element is read the same way everywhere. parser runs parserBase on the whole reply
 * before fill; list reads only the info array and leaves the common fields to its caller.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MessageDetailAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMessageDetail extends BaseParser {

	@Override
	public MessageDetailAo parser(String dataString) throws JSONException, ScException {
		MessageDetailAo data = new MessageDetailAo();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		fill(data, dataJson);
		return data;
	}

	/** Fills one message from the keys named like its fields; id is required. */
	static MessageDetailAo fill(MessageDetailAo ao, JSONObject json) throws JSONException {
		// A message without id throws JSONException, which fails the whole reply or list.
		ao.id = json.getString("id");
		ao.title = ParserBase.text(json, "title");
		ao.content = ParserBase.text(json, "content");
		ao.time = ParserBase.text(json, "time");
		ao.product_id = ParserBase.text(json, "product_id");
		ao.member_id = ParserBase.text(json, "member_id");
		ao.member_name = ParserBase.text(json, "member_name");
		return ao;
	}

	/** The info list of a message list reply. */
	static List<MessageDetailAo> list(JSONObject dataJson) throws JSONException {
		List<MessageDetailAo> list = new ArrayList<MessageDetailAo>();
		// A reply without info throws; an empty array gives an empty list.
		JSONArray array = dataJson.getJSONArray("info");
		for (int i = 0; i < array.length(); i++) {
			list.add(fill(new MessageDetailAo(), array.getJSONObject(i)));
		}
		return list;
	}
}
