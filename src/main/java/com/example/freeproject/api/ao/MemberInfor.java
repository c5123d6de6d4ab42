package com.example.freeproject.api.ao;

public class MemberInfor  {
	public ImageAobmst user_portrait_url;
	public String user_id;
	public String user_name;
	public String linkman;
	public String telephone;
	public String user_email;
	public String address;

	public String user_enterprise;
	public String user_enterprise_id;// 所属企业(0表示没有):
	public ImageAobmst user_enterprise_image_url;
	public String user_enterprise_name;
	public String user_enterprise_tags;

	// 我对此产品的操作状态 (用户未登录，统一返回)
	// 0未操作过（取消过）
	// 1点赞过(进入此分支，自动将点赞按钮的灰色starlogo换成蓝色starlogoborad)
	// 2拒绝过（进入此分支，将划掉按钮的灰色categorylogo换成橙色的csellimg）
	// 3投稿过（进入此分支，将收藏按钮的灰色tenlogo换成紫色）
	// 4为自己产品（发布者为自己），不显示任何按钮
	public String user_buy_stat;
	/**
	 * These status fields are strings, so compare them with text such as "1", not with numbers.
	 */
	public String user_category_stat;
	public String user_collect_stat;
	public String user_sell_stat;

	// 卖和买描述：
	// -1：未登录
	// 0：未申请，可申请
	// 1：申请中
	// 9：已同意（已认证）
	// 2：已拒绝，可再次申请
	public String is_invited;//0：未申请； 1：已申请； 2：已拒绝； 9：已同意（已认证）
	/**
	 * Unlike the boolean of the same name in HomeProductionAo, this is an int holding one of the
	 * three noted values.
	 */
	public int user_follow_state; // 0 add 1cancel -1 login
	public String user_fans_stat;// 粉丝
	public String user_follow_stat;// 关注
	public String user_follow_category_stat; // 关注的类别

	public boolean self;// 是自己
	public boolean is_apply;
	public boolean is_pay;// 是否支付
}
