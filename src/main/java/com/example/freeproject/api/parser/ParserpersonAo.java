/*
 * Reads a member's profile: parserBase fills the common fields, member_info is copied key by key
 * into a MemberInfor, and categories reads the catalog. member_info itself is required, but each
 * key inside it is optional. categories is static so that ParserSearchCategoryAo reads its reply
 * the same way, and ParserEditpersonAo reuses this parser whole.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MemberInfor;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.api.ao.PersonCategoryAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A member's profile: the member_info object and the category_info list (may be absent: empty). */
public class ParserpersonAo extends BaseParser {

	@Override
	public PersonAo parser(String dataString) throws JSONException, ScException {
		PersonAo data = new PersonAo();
		JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		// getJSONObject throws when member_info is missing or is not an object, which fails the
		// whole reply.
		JSONObject m = dataJson.getJSONObject("member_info");
		MemberInfor info = new MemberInfor();
		// The portrait and the company picture accept either a size object or one URL; see
		// ParserBase.image.
		info.user_portrait_url = ParserBase.image(m, "user_portrait_url");
		info.user_id = ParserBase.text(m, "user_id");
		info.user_name = ParserBase.text(m, "user_name");
		info.linkman = ParserBase.text(m, "linkman");
		info.telephone = ParserBase.text(m, "telephone");
		info.user_email = ParserBase.text(m, "user_email");
		info.address = ParserBase.text(m, "address");
		info.user_enterprise = ParserBase.text(m, "user_enterprise");
		info.user_enterprise_id = ParserBase.text(m, "user_enterprise_id");
		info.user_enterprise_image_url = ParserBase.image(m, "user_enterprise_image_url");
		info.user_enterprise_name = ParserBase.text(m, "user_enterprise_name");
		info.user_enterprise_tags = ParserBase.text(m, "user_enterprise_tags");
		// The stat counts are kept as text, not numbers, and are null when absent.
		info.user_buy_stat = ParserBase.text(m, "user_buy_stat");
		info.user_category_stat = ParserBase.text(m, "user_category_stat");
		info.user_collect_stat = ParserBase.text(m, "user_collect_stat");
		info.user_sell_stat = ParserBase.text(m, "user_sell_stat");
		info.is_invited = ParserBase.text(m, "is_invited");
		// This is the only int here: optInt gives 0 when the key is absent or not numeric, and 1
		// marks a followed member.
		info.user_follow_state = m.optInt("user_follow_state");
		info.user_fans_stat = ParserBase.text(m, "user_fans_stat");
		info.user_follow_stat = ParserBase.text(m, "user_follow_stat");
		info.user_follow_category_stat = ParserBase.text(m, "user_follow_category_stat");
		// These three go through flag, so a missing key reads as false; for example, a reply
		// without is_pay gives is_pay false.
		info.self = ParserBase.flag(m, "self");
		info.is_apply = ParserBase.flag(m, "is_apply");
		info.is_pay = ParserBase.flag(m, "is_pay");
		data.member_info = info;
		data.category_info = categories(dataJson);
		return data;
	}

	/** The category_info list of a reply; empty when the key is absent. */
	static List<PersonCategoryAo> categories(JSONObject dataJson) throws JSONException {
		List<PersonCategoryAo> list = new ArrayList<PersonCategoryAo>();
		JSONArray array = dataJson.optJSONArray("category_info");
		// The array != null test in the loop condition turns a missing category_info into an empty
		// list rather than a failure.
		for (int i = 0; array != null && i < array.length(); i++) {
			PersonCategoryAo ao = new PersonCategoryAo();
			// title and type_key are required per element; image_url may be absent and then stays
			// null.
			ao.title = array.getJSONObject(i).getString("title");
			ao.type_key = array.getJSONObject(i).getString("type_key");
			ao.image_url = ParserBase.text(array.getJSONObject(i), "image_url");
			list.add(ao);
		}
		return list;
	}
}
