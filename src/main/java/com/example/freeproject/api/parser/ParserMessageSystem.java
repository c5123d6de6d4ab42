/*
 * Reads the system message list the same way intent messages are read: common fields through
 * parserBase, then every info element through ParserMessageDetail.list.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MessageSystemList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserMessageSystem extends BaseParser {

	@Override
	public MessageSystemList parser(String dataString) throws JSONException, ScException {
		MessageSystemList data = new MessageSystemList();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.info = ParserMessageDetail.list(dataJson);
		return data;
	}
}
