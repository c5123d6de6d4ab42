/*
 * Holds one product as the client shows it. ParserHomeList fills one per list entry and
 * ParserProductionView fills one for the detail view. Most values stay as the server's strings;
 * counts are ints, and the is_/can_ flags are booleans that both parsers derive from JSON booleans
 * or from codes where 1 means true.
 */
package com.example.freeproject.api.ao;

public class HomeProductionAo {
	public String id; // 产品的ID
	public String name; // 产品名称
	public String describe;
	public String from;

	public String image_url; // 图片地址
	public String category;
	public String lan; // 1 代码 2 图片
	public String image_width; // 图片的宽度
	public String image_height; // 图片的高度
	public String source; // 产品来源（可为空）
	public String source_icon_url; // 产品来源头像地址（可为空，若空则为空字符串，客户端默认）
	public String enterprise_id;
	public String enterprise_image_url;
	public String enterprise_name;

	public String publisher_id;
	public String publisher_name;

	public ImageAobmst publisher_portrait_url; // 头像

	// 剩余时间(未过期为正,已过期为负)
	public String day;
	public String hour;
	public String minute;
	public String second;

	// 我对此产品的操作状态 (用户未登录，统一返回)
	// 0未操作过（取消过）
	// 1点赞过(进入此分支，自动将点赞按钮的灰色starlogo换成蓝色starlogoborad)
	// 2拒绝过（进入此分支，将划掉按钮的灰色categorylogo换成橙色的csellimg）
	// 3投稿过（进入此分支，将收藏按钮的灰色tenlogo换成紫色）
	// 4为自己产品（发布者为自己），不显示任何按钮
	public String buy_stat;
	public String collect_stat;
	public String sell_stat;

	public String failure_time;
	public int buy_total;
	public int comment_total;
	public int sell_total;
	public boolean is_buy;
	public boolean is_collect;
	public boolean is_sell;

	public boolean can_sell;
	public boolean user_follow_state;

	/**
	 * Stays 9 when the list response has no integer verified value, because ParserHomeList
	 * swallows that read's JSONException.
	 */
	public int verified = 9;
}
