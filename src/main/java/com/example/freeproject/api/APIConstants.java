/*
 * Holds the endpoint URLs used by the API layer. Each URL is built by concatenation in a static
 * initialiser when the class loads, so all of them capture baseUrl as it was at that moment;
 * assigning baseUrl later does not change them. baseUrl can be overridden through the system
 * property freeproject.baseUrl, which is read only once, at class load. The second group points at
 * a separate content host, and most of its URLs end with an open query parameter (lan= or
 * person_id=) that the caller appends.
 */
package com.example.freeproject.api;

public class APIConstants {
	/**
	 * Embedded in the content-host URLs below as their client_key parameter.
	 */
	final static public String client_key = "YOUR_CLIENT_KEY";
	public static String baseUrl = System.getProperty("freeproject.baseUrl", "https://api.market-service.example/index.php/");
	/**
	 * Static fields initialise in text order, so these lines must stay below baseUrl to see its
	 * value.
	 */
	public static String public_product_list = baseUrl+"api/product/public_product_list";
	public static String get_person_products = baseUrl+"api/member/get_person_products";
	public static String product_view = baseUrl+"api/product/product_view";
	public static String get_rec_cate = baseUrl+"api/product/get_rec_cate";
	public static String get_rec_product = baseUrl+"api/product/get_rec_product";
	public static String reg = baseUrl+"api/member/reg";
	public static String login = baseUrl+"api/member/login";
	public static String get_person_home = baseUrl+"api/member/get_person_home";
	public static String get_enterprise_info = baseUrl+"api/member/get_enterprise_info";
	public static String get_pro_edit = baseUrl+"api/product/get_pro_edit";
	public static String get_information = baseUrl+"api/member/get_information";
	public static String save_pro_edit = baseUrl+"api/product/save_pro_edit";
	public static String get_one_information_content = baseUrl+"api/member/get_one_information_content";
	public static String get_person_fans = baseUrl+"api/member/get_person_fans";
	public static String get_person_follow = baseUrl+"api/member/get_person_follow";
	public static String set_my_info = baseUrl+"api/member/set_my_info";
	public static String do_pro_report = baseUrl+"api/product/do_pro_report";
	public static String invite_charge_server = baseUrl+"api/member/invite_charge_server";
	public static String get_product_buyer = baseUrl+"api/product/get_product_buyer";
	public static String get_product_seller = baseUrl+"api/product/get_product_seller";
	public static String get_product_comment = baseUrl+"api/product/get_product_comment";
	public static String set_follow = baseUrl+"api/member/set_follow";
	public static String product_set = baseUrl+"api/product/product_set";
	public static String product_comment = baseUrl+"api/product/product_comment";
	public static String apply_charge_server = baseUrl+"api/member/apply_charge_server";
	public static String suggest = baseUrl+"api/member/suggest";
	public static String get_category = baseUrl+"api/product/get_category";
	public static String check_pay_company = baseUrl+"api/product/check_pay_company";
	public static String product_add = baseUrl+"api/product/product_add";
	public static String get_person_info = baseUrl+"api/member/get_person_info";
	public static String pro_com_del = baseUrl+"api/product/pro_com_del";
	public static String pro_del = baseUrl+"api/product/pro_del";
	public static String set_my_password = baseUrl+"api/member/set_my_password";
	public static String get_category_info = baseUrl+"api/member/get_category_info";
	
	/**
	 * Fixed string, not affected by the freeproject.baseUrl property.
	 */
	public static String baseUrl2 = "https://api.content-service.example/index.php/";
	/**
	 * Ends with "&lan=" so that the caller appends a language code before loading it.
	 */
	public static String aboutUrl = baseUrl2 +"cma/url/cpq_about?client_key="+client_key+"&lan=";
	public static String privacy = baseUrl2 +"cma/url/cpq_disclaimer_notices?client_key="+client_key+"&lan=";
	public static String homeUrl = baseUrl2 +"cma/url/cpq_introduce?client_key="+client_key+"&lan=";
	/**
	 * Ends with "person_id=" so that the caller appends the person's id.
	 */
	public static String myUrl = baseUrl2 +"cma/url/cpq_catlog_wap?client_key="+client_key+"&person_id=";
	/**
	 * A complete URL with no trailing parameter to append.
	 */
	public static String downloadUrl = baseUrl2 +"cma/url/cpq_note?client_key="+client_key;
	
	/**
	 * Built from baseUrl, so unlike the content-host URLs above it follows the freeproject.baseUrl
	 * override.
	 */
	public static String edit_category = baseUrl +"api/product/category_edit";//修改编辑web页面
}
