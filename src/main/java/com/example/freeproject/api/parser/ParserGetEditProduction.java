/*
 * Reads the current values of one's own product for the edit form. parserBase fills the common
 * fields, then each product field comes from the key of the same name and is null when absent.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.GetEditProductionAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserGetEditProduction extends BaseParser {

	@Override
	public GetEditProductionAo parser(String dataString) throws JSONException, ScException {
		GetEditProductionAo data = new GetEditProductionAo();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.product_id = ParserBase.text(dataJson, "product_id");
		data.pro_name = ParserBase.text(dataJson, "pro_name");
		data.pro_des = ParserBase.text(dataJson, "pro_des");
		data.pro_category = ParserBase.text(dataJson, "pro_category");
		// A single address, read as text rather than through ParserBase.image.
		data.image_url = ParserBase.text(dataJson, "image_url");
		return data;
	}
}
