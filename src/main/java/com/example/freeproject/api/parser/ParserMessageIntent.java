/*
 * Reads the intent message list: parserBase fills the common fields, then ParserMessageDetail.list
 * reads each info element, so a missing info or id throws JSONException.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MessageIntentList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserMessageIntent extends BaseParser {

	@Override
	public MessageIntentList parser(String dataString) throws JSONException, ScException {
		MessageIntentList data = new MessageIntentList();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.info = ParserMessageDetail.list(dataJson);
		return data;
	}
}
