/*
 * Turns the home-list response into a HomeProductionDataList. It reads the base fields first, then
 * builds one HomeProductionAo per element of the required info array, then reads the optional
 * paging numbers and banner list. Each product mixes required keys, whose absence throws
 * JSONException and aborts the parse, with optional ones guarded by has() or by try/catch. Flags
 * and portraits each accept two encodings: booleans or 0/1 integers, and an image object or a
 * single URL string.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.BannerAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.ImageAobmst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHomeList extends BaseParser {
	private String info = "info";

	@Override
	public HomeProductionDataList parser(String dataString)
			throws JSONException, ScException {
		HomeProductionDataList data = new HomeProductionDataList();
		JSONObject dataJson = new JSONObject(dataString);

		this.parserBase(data, dataJson);
		// info is required: getJSONArray throws JSONException when the key is missing or is not an
		// array.
		JSONArray jsonarray = dataJson.getJSONArray(info);
		if (jsonarray != null) {
			List<HomeProductionAo> tempList = new ArrayList<HomeProductionAo>();

			for (int i = 0; i < jsonarray.length(); i++) {
				HomeProductionAo ao = new HomeProductionAo();
				try {
					 // verified is optional; a missing or non-integer value is ignored and the
					 // field keeps its default.
					 ao.verified = jsonarray.getJSONObject(i).getInt("verified");
				} catch (JSONException e) {

				}
				// The four parts are read in order, and the first missing key stops the rest. For
				// example, with only day and hour present, minute and second stay null; with no
				// left_time at all, all four stay null.
				try {// 剩余时间（未过期为正,已过期为负）
					ao.day = jsonarray.getJSONObject(i).getJSONObject("left_time").getString("day");
					ao.hour = jsonarray.getJSONObject(i).getJSONObject("left_time").getString("hour");
					ao.minute = jsonarray.getJSONObject(i).getJSONObject("left_time").getString("minute");
					ao.second = jsonarray.getJSONObject(i).getJSONObject("left_time").getString("second");
				} catch (JSONException e) {

				}
				// From here id, name, category, the image fields, source, source_icon_url and the
				// three stat strings are required.
				ao.id = jsonarray.getJSONObject(i).getString("id");
				ao.name = jsonarray.getJSONObject(i).getString("name");
				if (jsonarray.getJSONObject(i).has("lan")) {// 1 代码 2 图片
					ao.lan = jsonarray.getJSONObject(i).getString("lan");
				}

				ao.category = jsonarray.getJSONObject(i).getString("category");// 分类框
				ao.image_url = jsonarray.getJSONObject(i).getString("image_url");
				ao.image_width = jsonarray.getJSONObject(i).getString(
						"image_width");
				ao.image_height = jsonarray.getJSONObject(i).getString(
						"image_height");
				ao.source = jsonarray.getJSONObject(i).getString("source");
				ao.source_icon_url = jsonarray.getJSONObject(i).getString(
						"source_icon_url");
				// 我对此产品的操作状态
				// 0未操作过（取消过）
				// 1点赞过(进入此分支，自动将点赞按钮的灰色starlogo换成蓝色starlogoborad)
				// 2拒绝过（进入此分支，将划掉按钮的灰色categorylogo换成橙色的csellimg）
				// 3投稿过（进入此分支，将收藏按钮的灰色tenlogo换成紫色）
				// 4为自己产品（发布者为自己），不显示任何按钮
				ao.buy_stat = jsonarray.getJSONObject(i).getString("buy_stat");
				ao.sell_stat = jsonarray.getJSONObject(i).getString("sell_stat");
				ao.collect_stat = jsonarray.getJSONObject(i).getString(
						"collect_stat");

				// enterprise_id, from and publisher_id are optional and stay null when absent.
				if (jsonarray.getJSONObject(i).has("enterprise_id")) {
					ao.enterprise_id = jsonarray.getJSONObject(i).getString("enterprise_id");
				}

				if (jsonarray.getJSONObject(i).has("from")) {
					ao.from = jsonarray.getJSONObject(i).getString("from");
				}

				if (jsonarray.getJSONObject(i).has("publisher_id")) {
					ao.publisher_id = jsonarray.getJSONObject(i).getString(
							"publisher_id");
				}

				if (jsonarray.getJSONObject(i)
						.has("publisher_portrait_url")) {// 发布者头像URL"
					// First tries a nested object with m, b, s and t sizes. If the value is a
					// plain string, or a size key is missing, the catch copies the value as a
					// string into all four sizes.
					try {
						ImageAobmst user_portrait_url = new ImageAobmst();
						user_portrait_url.m = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("m");
						user_portrait_url.b = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("b");
						user_portrait_url.s = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("s");
						user_portrait_url.t = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("t");
						ao.publisher_portrait_url = user_portrait_url;

					} catch (Exception e) {
						ImageAobmst user_portrait_url = new ImageAobmst();
						user_portrait_url.m = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						user_portrait_url.b = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						user_portrait_url.s = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						user_portrait_url.t = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						ao.publisher_portrait_url = user_portrait_url;
					}
				}

				if (jsonarray.getJSONObject(i).has("publisher_name")) {// 发布者姓名
					ao.publisher_name = jsonarray.getJSONObject(i).getString(
							"publisher_name");
				}
				if (jsonarray.getJSONObject(i).has("publisher_id")) {
					ao.publisher_id = jsonarray.getJSONObject(i).getString(
							"publisher_id");
				}
				// Tries booleans first. If any of the four is not boolean, the catch rereads all
				// four as ints where only 1 gives true, so is_buy 1 and is_sell 0 become true and
				// false. A missing key throws from the catch and aborts the parse.
				try {
					ao.is_buy = jsonarray.getJSONObject(i).getBoolean("is_buy");// 买的状态
					ao.is_sell = jsonarray.getJSONObject(i)
							.getBoolean("is_sell");
					ao.is_collect = jsonarray.getJSONObject(i).getBoolean(
							"is_collect");
					ao.can_sell = jsonarray.getJSONObject(i).getBoolean(
							"can_sell");
				} catch (Exception e) {
					ao.is_buy = jsonarray.getJSONObject(i).getInt("is_buy") == 1;// 买的状态
					ao.is_sell = jsonarray.getJSONObject(i).getInt("is_sell") == 1;
					ao.is_collect = jsonarray.getJSONObject(i).getInt(
							"is_collect") == 1;
					ao.can_sell = jsonarray.getJSONObject(i).getInt("can_sell") == 1;
				}
				tempList.add(ao);
			}
			// The list is assigned only after every element has been read, so a failing element
			// leaves no partial list.
			data.list = tempList;
		}
		// page_id and pagesize are optional; when absent they keep whatever the data object
		// already holds.
		if (dataJson.has("page_id")) { // 页码
			data.page_id = dataJson.getInt("page_id");
		}
		if (dataJson.has("pagesize")) {// 每页条数
			data.pagesize = dataJson.getInt("pagesize");
		}
		// banner is optional, but each of its entries needs id, pic_url and red_url.
		if (dataJson.has("banner")) {
			List<BannerAo> bannerList = new ArrayList<BannerAo>();
			JSONArray jsonBanner = dataJson.getJSONArray("banner");
			for (int i = 0; i < jsonBanner.length(); i++) {
				BannerAo banner = new BannerAo();
				banner.id = jsonBanner.getJSONObject(i).getString("id");
				banner.pic_url = jsonBanner.getJSONObject(i).getString(
						"pic_url");
				banner.red_url = jsonBanner.getJSONObject(i).getString(
						"red_url");
				bannerList.add(banner);
			}
			data.banner = bannerList;
			return data;
		} else {
			return data;
		}
	}
}
