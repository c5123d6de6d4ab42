/*
 * Reads a company page reply into a CompanyAo. parserBase fills the common fields first; then each
 * company field is read with the ParserBase helpers, so a missing key leaves null instead of
 * failing.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.CompanyAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserCompany extends BaseParser {

	@Override
	public CompanyAo parser(String dataString) throws JSONException, ScException {
		CompanyAo data = new CompanyAo();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		data.enterprise_id = ParserBase.text(dataJson, "enterprise_id");
		data.enterprise_name = ParserBase.text(dataJson, "enterprise_name");
		data.enterprise_des = ParserBase.text(dataJson, "enterprise_des");
		data.enterprise_tags = ParserBase.text(dataJson, "enterprise_tags");
		// The picture may come as a size object or as one URL; see ParserBase.image.
		data.enterprise_image_url = ParserBase.image(dataJson, "enterprise_image_url");
		data.linkman = ParserBase.text(dataJson, "linkman");
		data.telephone = ParserBase.text(dataJson, "telephone");
		data.address = ParserBase.text(dataJson, "address");
		return data;
	}
}
