/*
 * Reads a login reply into the LoginUserAo that becomes the session. The common fields come first,
 * then user_name and user_id, each null when absent.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.LoginUserAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserLogin extends BaseParser {

	@Override
	public LoginUserAo parser(String dataString) throws JSONException, ScException {
		LoginUserAo data = new LoginUserAo();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.user_name = ParserBase.text(dataJson, "user_name");
		data.user_id = ParserBase.text(dataJson, "user_id");
		return data;
	}
}
