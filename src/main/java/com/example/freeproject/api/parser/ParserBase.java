/*
 * Turns a reply into a BaseAo by letting parserBase fill the common fields. It also offers the
 * static key readers that the other parsers in this package call, so they all treat missing keys
 * the same way: text and image give null, and flag gives false.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.ImageAobmst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply that carries only the common keys (sertime, status, msg, token). Also holds the
 * key readers the other parsers share: each reads the key named like the field it fills.
 */
public class ParserBase extends BaseParser {

	@Override
	public BaseAo parser(String dataString) throws JSONException, ScException {
		BaseAo data = new BaseAo();
		this.parserBase(data, new JSONObject(dataString));
		return data;
	}

	/** The text under key, or null when the key is absent. */
	static String text(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getString(key) : null;
	}

	/** true, "true", 1 and "1" are true; anything else, or no key, is false. */
	static boolean flag(JSONObject json, String key) {
		// optString turns a boolean or a number into its text, so true gives "true" and 1 gives
		// "1"; 2 or "yes", for example, both give false.
		String value = json.optString(key, "");
		return value.equals("true") || value.equals("1");
	}

	/**
	 * An image as an object {m,b,s,t}, or one URL string put into all four sizes (as
	 * ParserHomeList reads publisher_portrait_url); null when the key is absent.
	 */
	static ImageAobmst image(JSONObject json, String key) throws JSONException {
		if (!json.has(key)) {
			return null;
		}
		ImageAobmst image = new ImageAobmst();
		// optJSONObject gives null when the value is a plain string, which selects the single-URL
		// branch.
		JSONObject sizes = json.optJSONObject(key);
		if (sizes != null) {
			// A size object that lacks any of m, b, s or t throws JSONException and fails the
			// whole reply.
			image.m = sizes.getString("m");
			image.b = sizes.getString("b");
			image.s = sizes.getString("s");
			image.t = sizes.getString("t");
		} else {
			image.m = image.b = image.s = image.t = json.getString(key);
		}
		return image;
	}
}
