/*
 * Wraps the app's server API as blocking Java calls. Each public method fills a string map with
 * request fields, usually client_key, token and device_id taken from the shared application
 * object. It passes that map with an endpoint from APIConstants to getClient, posts it, and hands
 * the reply text to a matching parser that returns a typed result. getClient also adds a language
 * field from the current locale to these requests. Two upload methods instead send multipart forms
 * through an asynchronous client, then poll the shared updateProfileStr field once a second until
 * a callback fills it. init must run before getInstance returns anything but null.
 */
package com.example.freeproject.api;

import ScienHttp.CommonHttpClient;
import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;

import android.util.Log;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.CategoryList;
import com.example.freeproject.api.ao.CompanyAo;
import com.example.freeproject.api.ao.FollowUserList;
import com.example.freeproject.api.ao.GetEditProductionAo;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.LoginUserAo;
import com.example.freeproject.api.ao.MessageDetailAo;
import com.example.freeproject.api.ao.MessageIntentList;
import com.example.freeproject.api.ao.MessageSystemList;
import com.example.freeproject.api.ao.MoreBuySellCommentList;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.api.ao.SearchCategoryAo;
import com.example.freeproject.api.ao.SmartSearchKeyList;
import com.example.freeproject.api.parser.ParserBase;
import com.example.freeproject.api.parser.ParserCategoryList;
import com.example.freeproject.api.parser.ParserCompany;
import com.example.freeproject.api.parser.ParserEditpersonAo;
import com.example.freeproject.api.parser.ParserFollowList;
import com.example.freeproject.api.parser.ParserGetEditProduction;
import com.example.freeproject.api.parser.ParserHomeList;
import com.example.freeproject.api.parser.ParserLogin;
import com.example.freeproject.api.parser.ParserMessageDetail;
import com.example.freeproject.api.parser.ParserMessageIntent;
import com.example.freeproject.api.parser.ParserMessageSystem;
import com.example.freeproject.api.parser.ParserMoreBuySellComment;
import com.example.freeproject.api.parser.ParserProductionView;
import com.example.freeproject.api.parser.ParserSearchCategoryAo;
import com.example.freeproject.api.parser.ParserSearchHomeList;
import com.example.freeproject.api.parser.ParserSmartSearch;
import com.example.freeproject.api.parser.ParserpersonAo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dordalix.fair.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class APIManager {
	/**
	 * Set by init and only there; it stays null until init has run, so getInstance returns null
	 * before that.
	 */
	private static APIManager instance = null;

	/**
	 * Stores the application without registering this object as the shared instance; only init
	 * does that.
	 */
	public APIManager(FreeApplication aplication) {
		this.application = aplication;
	}

	/**
	 * 初始化
	 * 
	 * @param application
	 */
	public static synchronized void init(FreeApplication application) {
		// Synchronized so two threads calling init at once still create just one instance; later
		// calls keep the first application and ignore the one passed in.
		if (instance == null) {
			instance = new APIManager(application);
		}
	}

	/**
	 * 单例对象
	 * 
	 * @return
	 */
	public static APIManager getInstance() {
		return instance;
	}

	/**
	 * Source of the session token, user id, device id, resources and strings that the request
	 * methods read.
	 */
	private FreeApplication application;

	public FreeApplication getApplication() {
		return application;
	}

	public void ApiTest() {

	}

	/**
	 * Builds a client for one endpoint and copies every entry of params into it as a request
	 * field. It first adds lan: "3" when the current locale's language code is "en" (e.g. en_US),
	 * otherwise "1" (e.g. zh_CN or fr_FR). The caller's map is changed in place by that put. A
	 * null map is replaced by a new one so the language still goes out; nothing is added only when
	 * the locale itself is null.
	 */
	private CommonHttpClient getClient(String url,
			Map<String, String> params) {
		// Code used for every language except English.
		String language="1";
		Locale locale = application.getResources().getConfiguration().locale;
		if(locale!=null) {
			String languageCode = locale.getLanguage();
			// 英文环境传 "3"，其余传 "1"
			if("en".equals(languageCode)) {
				language = "3";
			}
			if(params==null) {
				params = new HashMap<String, String>();
			}
			params.put("lan", language);
		}
		CommonHttpClient commonHttpClient = new CommonHttpClient(url,
				application);
		// params is null here only when the locale was null and the caller passed null; the client
		// then carries no fields.
		if (params != null) {
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				commonHttpClient.addParam(key, params.get(key));
			}
			return commonHttpClient;
		} else {
			return commonHttpClient;
		}
	}
	
	/**
	 * Asks the public product list endpoint for one page with no tags or search type, parsed by
	 * ParserHomeList; page goes out as its decimal text, so page 2 becomes "2".
	 */
	public HomeProductionDataList getHomeList(int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("page", page+"");
		params.put("client_key", APIConstants.client_key);
		
		CommonHttpClient commonHttpClient = getClient(APIConstants.public_product_list, params);
		ParserHomeList p = new ParserHomeList();
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * 
	 * @param page int
	 * @param tags String 
	 * @param search_type String
	 * @return HomeProductionDataList instance
	 * @throws JSONException
	 * @throws ConnectionException
	 * @throws InvalidNetworkException
	 * @throws ScException
	 */
	public HomeProductionDataList public_product_list(int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		// Same endpoint and parser as getHomeList, with tags and search_type sent as extra fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("page", page+"");
		params.put("tags", tags);
		params.put("search_type", search_type);
		params.put("client_key", APIConstants.client_key);
		CommonHttpClient commonHttpClient = getClient(APIConstants.public_product_list, params);
		ParserHomeList p = new ParserHomeList();
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Fetches one page of products for category_id from get_category_info, parsed into the same
	 * list type as the home page.
	 */
	public HomeProductionDataList get_category_info(int page, String category_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("page", page+"");
		params.put("category_id", category_id);
		params.put("client_key", APIConstants.client_key);
		ParserHomeList p = new ParserHomeList();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_category_info, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Sends the same request as public_product_list but parses the reply as a follow-user list, so
	 * the variant called decides the result type.
	 */
	public FollowUserList public_product_list2(int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("page", page+"");
		params.put("tags", tags);
		params.put("search_type", search_type);
		params.put("client_key", APIConstants.client_key);
		ParserFollowList p = new ParserFollowList();
		CommonHttpClient commonHttpClient = getClient(APIConstants.public_product_list,params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * A third parse of the same request, this time into a SearchCategoryAo.
	 */
	public SearchCategoryAo public_product_list3(int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("page", page+"");
		params.put("tags", tags);
		params.put("search_type", search_type);
		params.put("client_key", APIConstants.client_key);
		ParserSearchCategoryAo p = new ParserSearchCategoryAo();
		CommonHttpClient commonHttpClient = getClient(APIConstants.public_product_list,params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Needs only the token and client key; the reply is parsed by ParserCategoryList.
	 */
	public CategoryList get_category() throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
			params.put("token", application.token);
			params.put("client_key", APIConstants.client_key);
			ParserCategoryList p = new ParserCategoryList();
			CommonHttpClient commonHttpClient = getClient(APIConstants.get_category, params);
			return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Lists one page of products for person_id from get_person_products; type is forwarded
	 * unchanged.
	 */
	public HomeProductionDataList getPersonPList(int page,String person_id, String type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("person_id", person_id);
		params.put("page", page+"");
		params.put("type", type);
		params.put("client_key", APIConstants.client_key);
		ParserHomeList p = new ParserHomeList();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_person_products, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Loads one product's detail view; pagesize is always sent as "16".
	 */
	public ProductionViewAo getProductionView(String product_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		params.put("product_id", product_id);
		params.put("pagesize", "16");
		ParserProductionView p = new ParserProductionView();
		CommonHttpClient commonHttpClient = getClient(APIConstants.product_view, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Uses the stored application.userid as person_id and parses with ParserEditpersonAo, unlike
	 * getUserInfor, which takes any id and uses ParserpersonAo.
	 */
	public PersonAo get_person_info() throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("person_id", application.userid);
		params.put("client_key", APIConstants.client_key);
		ParserEditpersonAo p = new ParserEditpersonAo();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_person_info, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Maps the two flags onto server words: is_product picks type "proclass" or "member", and
	 * is_follow picks do "set" or "cancel". For example, set_follow(key, false, true) sends
	 * type=member and do=set, while (key, true, false) sends type=proclass and do=cancel. The
	 * reply is read only into the generic BaseAo.
	 */
	public BaseAo set_follow(String type_key, boolean is_product, boolean is_follow)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		params.put("type_key", type_key);
		if (is_product) {
			params.put("type", "proclass");
		} else {
			params.put("type", "member");
		}
		if (is_follow) {
			params.put("do", "set");
		} else {
			params.put("do", "cancel");
		}
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.set_follow, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Sends com_id to pro_com_del along with the session fields and returns the generic result.
	 */
	public BaseAo pro_com_del(String com_id) throws ConnectionException,
			InvalidNetworkException, JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		params.put("com_id", com_id);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.pro_com_del, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Each of the four caller values is sent under its own field name; none is checked here, so
	 * empty strings reach the server as they are.
	 */
	public BaseAo do_pro_report(String product_id, String reason,String linkman, String link)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		params.put("product_id", product_id);
		params.put("reason", reason);
		params.put("linkman", linkman);
		params.put("link", link);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.do_pro_report, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Same session fields as the other write calls; product_id is the only other field.
	 */
	public BaseAo pro_del(String product_id) throws ConnectionException,
			InvalidNetworkException, JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		params.put("product_id", product_id);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.pro_del, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Sends the current and the new password in one request; both pass through getClient like any
	 * other field, so lan is added here too.
	 */
	public BaseAo set_my_password(String password, String new_password)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		params.put("password", password);
		params.put("new_password", new_password);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.set_my_password, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Unlike most write calls, this one sends no device_id, just client_key, token and person_id.
	 */
	public BaseAo invite_charge_server(String person_id)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("person_id", person_id);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.invite_charge_server, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Sends no token: only the account, password, user name, device id and client key.
	 */
	public BaseAo Register(String user_account, String password,
			String user_name) throws ConnectionException,
			InvalidNetworkException, JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("user_account", user_account);
		params.put("password", password);
		params.put("user_name", user_name);
		params.put("device_id", application.deviceid);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.reg, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Carries only client_key and keyword, plus lan from getClient, with no session fields;
	 * ParserSmartSearch turns the reply into a key list.
	 */
	public SmartSearchKeyList suggest(String keyword)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("keyword", keyword);
		ParserSmartSearch p = new ParserSmartSearch();
		CommonHttpClient commonHttpClient = getClient(APIConstants.suggest, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Skips the parser classes and reads the reply directly. It returns true only when the integer
	 * status is exactly 1, and false for any other number. A reply with no status key, or one that
	 * is not a JSON object, raises JSONException from org.json.
	 */
	public Boolean check_pay_company()
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		CommonHttpClient commonHttpClient = getClient(APIConstants.check_pay_company, params);
		String checkPayCompanyString = commonHttpClient.postString();
		Log.i("water", "check_pay_company > "+checkPayCompanyString);
		return new JSONObject(checkPayCompanyString).getInt("status")==1;
	}

	/**
	 * type is passed through unchanged; product_id and type are the only non-session fields.
	 */
	public BaseAo product_set(String product_id, String type)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("product_id", product_id);
		params.put("type", type);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.product_set, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Posts comment text for product_id with the session fields; the outcome comes back in the
	 * generic BaseAo.
	 */
	public BaseAo product_comment(String product_id, String comment)
			throws ConnectionException, InvalidNetworkException,
			JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("product_id", product_id);
		params.put("comment", comment);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.product_comment, params);
		return p.parser(commonHttpClient.postString());
	}


	/**
	 * All three edited fields are always sent together with product_id, whatever their values.
	 */
	public BaseAo save_pro_edit(String product_id, String pro_name,
			String pro_des, String pro_category) throws ConnectionException,
			InvalidNetworkException, JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("product_id", product_id);
		params.put("pro_name", pro_name);
		params.put("pro_des", pro_des);
		params.put("pro_category", pro_category);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.save_pro_edit, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Sends the enterprise name, contact name and phone with the session fields; the result is the
	 * generic BaseAo.
	 */
	public BaseAo apply_charge_server(String enterprise_name, String linkman,
			String telephone) throws ConnectionException,
			InvalidNetworkException, JSONException, ScException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("client_key", APIConstants.client_key);
		params.put("enterprise_name", enterprise_name);
		params.put("linkman", linkman);
		params.put("telephone", telephone);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		ParserBase p = new ParserBase();
		CommonHttpClient commonHttpClient = getClient(APIConstants.apply_charge_server, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Declares no ScException, unlike the methods around it; ParserSearchHomeList turns the reply
	 * into a plain list of SearchAo.
	 */
	public List<SearchAo> getSearchPostList(String type) throws JSONException, ConnectionException, InvalidNetworkException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("token", application.token);
		params.put("device_id", application.deviceid);
		params.put("type", type);
		ParserSearchHomeList p = new ParserSearchHomeList();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_rec_cate, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Same endpoint as getSearchPostList, but type is fixed to "1" and no token or device id is
	 * sent.
	 */
	public List<SearchAo> getSearchPostType() throws JSONException, ConnectionException, InvalidNetworkException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_key", APIConstants.client_key);
		params.put("type", "1");
		ParserSearchHomeList p = new ParserSearchHomeList();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_rec_cate, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Pages through get_rec_product for category_id; type is forwarded unchanged and the reply is
	 * parsed as a home list.
	 */
	public HomeProductionDataList getSearchBySort(String category_id, int page, String type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.token);
		params.put("category_id", category_id);
		params.put("type", type);
		params.put("page", page+"");
		params.put("client_key", APIConstants.client_key);
		ParserHomeList p = new ParserHomeList();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_rec_product, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * log in with account and password
	 * @param user_account
	 * @param password
	 * @return LoginUserAo instance
	 * @throws JSONException
	 * @throws ConnectionException
	 * @throws InvalidNetworkException
	 * @throws ScException
	 */
	public LoginUserAo Login(String user_account, String password) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		// Sends no token: only the device id, account, password and client key; ParserLogin builds
		// the LoginUserAo.
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("user_account", user_account);
		params.put("password", password);
		params.put("client_key", APIConstants.client_key);
		ParserLogin p = new ParserLogin();
		CommonHttpClient commonHttpClient = getClient(APIConstants.login, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Reads home data for any person id given, unlike get_person_info, which always uses the
	 * stored user id.
	 */
	public PersonAo getUserInfor(String person_id)  throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("person_id",person_id );
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		
		ParserpersonAo p = new ParserpersonAo();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_person_home, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Same field pattern as getUserInfor, keyed by enterprise_id and parsed by ParserCompany.
	 */
	public CompanyAo get_enterprise_info(String enterprise_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("enterprise_id",enterprise_id );
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		ParserCompany p = new ParserCompany();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_enterprise_info, params);
		return p.parser(commonHttpClient.postString());
	}

	/**
	 * Fetches a product's editable fields, parsed by ParserGetEditProduction.
	 */
	public GetEditProductionAo get_pro_edit(String product_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("product_id", product_id);
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		ParserGetEditProduction p = new ParserGetEditProduction();
		CommonHttpClient commonHttpClient = getClient(APIConstants.get_pro_edit, params);
		return p.parser(commonHttpClient.postString());
	}
	
	/**
	 * Uploads profile changes as a multipart form and blocks until the reply arrives. Image paths
	 * are opened as JPEG file parts; a head picture path needs at least two characters, a logo
	 * path only one. Text fields other than user_name are sent only when non-empty. A missing file
	 * ends with ScException(123). The result is the reply's BaseAo.success; if no reply comes, it
	 * throws ScException with the retry message.
	 */
	public synchronized boolean set_my_info(String headpic, String user_name,
			String enterprice_logo, String enterprice_name,
			String enterprice_des, String linkman, String telephone,
			String address) throws ScException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Cleared before posting so the poll below cannot pick up the reply left by an earlier
		// upload.
		updateProfileStr = null;
		// Kept in a variable so the catch can close it when a later file, such as the logo, turns
		// out to be missing.
		FileInputStream headStream = null;
		try {
			params.put("device_id", application.deviceid);
			params.put("token", application.token);
			params.put("client_key", APIConstants.client_key);
			if (headpic != null && headpic.length() > 1) {
				File file_my_head = new File(headpic);
				params.put("headpic", headStream = new FileInputStream(file_my_head),
						file_my_head.getName(), "image/jpeg");
			}
			if (enterprice_logo != null && enterprice_logo.length() > 0) {
				File file_company_head = new File(enterprice_logo);
				params.put("enterprise_logo", new FileInputStream(
						file_company_head), file_company_head.getName(),
						"image/jpeg");
			}
			params.put("user_name", user_name);
			if (enterprice_name != null && enterprice_name.length() > 0) {
				params.put("enterprise_name", enterprice_name);
			}
			if (enterprice_des != null && enterprice_des.length() > 0) {
				params.put("enterprise_des", enterprice_des);
			}
			if (linkman != null && linkman.length() > 0) {
				params.put("linkman", linkman);
			}
			if (telephone != null && telephone.length() > 0) {
				params.put("telephone", telephone);
			}
			if (address != null && address.length() > 0) {
				params.put("address", address);
			}
			// The client gives up after 30 seconds, well inside the 60 one-second checks below.
			client.setTimeout(30 * 1000);
			Log.i("ss", APIConstants.set_my_info);
			// Only onSuccess is overridden, so a failed request leaves updateProfileStr null and
			// shows up only when the wait below runs out.
			client.post(APIConstants.set_my_info, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							updateProfileStr = response;
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Closes the head picture stream if it was opened before the exception; either file
			// can be the missing one.
			if (headStream != null) {
				try {
					headStream.close();
				} catch (IOException ignored) {
				}
			}
			throw new ScException(123);
		}
		/** 异步转同步，每秒检查一次结果 */
		int waitTime = 0;
		// Stays null unless a reply arrives; the check after the loop turns that into an
		// exception.
		BaseAo baseAo = null;
		// Blocks the calling thread for up to 60 passes of one second, about a minute, so calls
		// belong off the UI thread. For example, a reply landing at 2.5 s is seen on the third
		// pass.
		while (waitTime < 60) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is reported with the same message as a wait that runs out.
				throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
			}
			// updateProfileStr is volatile, so a value written on the callback thread is visible
			// here on the next pass.
			if (updateProfileStr != null) {
				ParserBase p;
				try {
					Log.i("wwaatteerr", "updateProfileStr ??>"
							+ updateProfileStr);
					p = new ParserBase();
					baseAo = p.parser(updateProfileStr);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON ends the wait with ScException(123).
					throw new ScException(123);
				}
				break;
			}
			waitTime++;
		}
		// Reached with null when about 60 seconds passed with no reply.
		if(baseAo==null) {
			throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
		}
		return baseAo.success;
	}

	/**
	 * Written by the response callback and polled by the method that posted the request. Holds the
	 * raw reply text, or "-1" for a failed product_add. The two uploads are synchronized, so one
	 * runs at a time.
	 */
	volatile String updateProfileStr;

	/**
	 * Reads status as a boolean straight from the reply; a reply without a status key yields false
	 * instead of throwing.
	 */
	public boolean edit_category(String category_id, String category_name) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("token", application.token);
		params.put("category_id", category_id);
		params.put("category_name", category_name);
		params.put("client_key", APIConstants.client_key);
		CommonHttpClient commonHttpClient = getClient(APIConstants.edit_category, params);
		String jsonData = commonHttpClient.postString();
		JSONObject jsonObject = new JSONObject(jsonData);
		boolean success = false;
		if (jsonObject.has("status")) {
			success = jsonObject.optBoolean("status");
		}
		return success;
	}
	
	
	
	/**
	 * Uploads one product with an optional JPEG picture and blocks until a reply or a failure
	 * arrives. It sets lan itself because it does not go through getClient. A failed request
	 * raises ScException with the time-out message. If the 100-second wait passes with neither
	 * callback, it returns false instead of throwing.
	 */
	public synchronized boolean product_add(String pro_pic, String pro_name,
			String pro_des, String pro_category, String type) throws ScException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Reset so that only this upload's reply or failure marker ends the wait.
		updateProfileStr = null;
		try {
			// 添加参数
			params.put("device_id", application.deviceid);
			
			params.put("token",application. token);
			// Compares the language's display name, which is rendered in the default locale, to
			// "English". An English locale shown in English gives "English" and lan "3"; any other
			// name gives "1".
			Locale myLocale = application.getResources().getConfiguration().locale;
			String language = "1";
			if(myLocale.getDisplayLanguage().equals("English")) {
				language = "3";
			} else {
				language = "1";
			}
			params.put("lan", language);
			params.put("client_key", APIConstants.client_key);
			// As in set_my_info, a picture path needs more than one character before it is opened.
			if (pro_pic != null && pro_pic.length() > 1) {
				File file_pro_pic = new File(pro_pic);
				params.put("pro_pic", new FileInputStream(file_pro_pic),
						file_pro_pic.getName(), "image/jpeg");
			}
			params.put("pro_name", pro_name);
			params.put("pro_des", pro_des);
			params.put("pro_category", pro_category);
			params.put("type", type);
			// 100-second HTTP timeout, matching the 100 one-second passes of the wait loop below.
			client.setTimeout(100 * 1000);
			client.post(APIConstants.product_add, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							updateProfileStr = response;
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							updateProfileStr = "-1";
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new ScException(123);
		}

		/** 异步转同步，每秒检查一次结果；"-1" 表示请求失败 */
		int waitTime = 0;
		BaseAo baseAo = null;
		// Up to 100 passes of one second, about 100 seconds, spent on the calling thread.
		while (waitTime < 100) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
			}
			if (updateProfileStr != null) {
				ParserBase p;
				try {
					Log.i("water", "updateProfileStr ? "
							+ updateProfileStr);
					// The failure marker is checked before parsing. Its ScException is not a
					// JSONException, so it leaves the method directly instead of being turned into
					// code 123.
					if(updateProfileStr.equals("-1")) {
						throw new ScException(application.getString(R.string.connection_time_out));
					}
					p = new ParserBase();
					baseAo = p.parser(updateProfileStr);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ScException(123);
				}
				break;
			}
			waitTime++;
		}
		// A null baseAo here means the loop ran out with no callback, which yields false.
		return baseAo==null?false:baseAo.success;
	}
	
	/**
	 * System and intent messages share get_information and differ only in the type value and the
	 * parser.
	 */
	public MessageSystemList getSystemMessage() throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("type", "system");
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		ParserMessageSystem p = new ParserMessageSystem();
		CommonHttpClient client = getClient(APIConstants.get_information, params);
		return p.parser(client.postString());
	}
	
	/**
	 * Same request as getSystemMessage with type "intent", parsed by ParserMessageIntent.
	 */
	public MessageIntentList getIntenntMessage()  throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("type", "intent");
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		ParserMessageIntent p = new ParserMessageIntent();
		CommonHttpClient client = getClient(APIConstants.get_information, params);
		return p.parser(client.postString());
	}
	
	/**
	 * Sends messageId under the field name id to get_one_information_content.
	 */
	public MessageDetailAo getSystemMessageDetail(String messageId) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("id", messageId);
		params.put("token", application.token);
		params.put("client_key", APIConstants.client_key);
		ParserMessageDetail p = new ParserMessageDetail();
		CommonHttpClient client = getClient(APIConstants.get_one_information_content, params);
		return p.parser(client.postString());
	}
	
	/**
	 * Lists one page of person_id's fans from get_person_fans; no type field is sent.
	 */
	public FollowUserList getPersonFans(String person_id, int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("token", application.token);
		params.put("page", page+"");
		params.put("person_id", person_id);
		params.put("client_key", APIConstants.client_key);
		ParserFollowList p = new ParserFollowList();
		CommonHttpClient client = getClient(APIConstants.get_person_fans, params);
		return p.parser(client.postString());
	}
	
	/**
	 * Unlike getPersonFans, it also sends type "member"; the reply goes through the same
	 * follow-list parser.
	 */
	public FollowUserList get_person_follow(String person_id, int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("token", application.token);
		params.put("type", "member");
		params.put("page", page+"");
		params.put("person_id", person_id);
		params.put("client_key", APIConstants.client_key);
		ParserFollowList p = new ParserFollowList();
		CommonHttpClient client = getClient(APIConstants.get_person_follow, params);
		return p.parser(client.postString());
	}
	
	/**
	 * The endpoint is the caller's link rather than an APIConstants value, so the caller picks
	 * which list is read, and its reply must suit ParserMoreBuySellComment; pagesize is always
	 * sent as "20".
	 */
	public MoreBuySellCommentList get_product_buyer_seller_commenter(String product_id,int page, String link) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", application.deviceid);
		params.put("token", application.token);
		params.put("product_id", product_id);
		params.put("page", page+"");
		params.put("pagesize", "20");
		params.put("client_key", APIConstants.client_key);
		ParserMoreBuySellComment p = new ParserMoreBuySellComment();
		CommonHttpClient client = getClient(link, params);
		return p.parser(client.postString());
	}
}
