/*
 * Fills the common response fields of a BaseAo from the server's top-level JSON object, and turns
 * failing status codes into an ScException with a localized message. Each subclass overrides
 * parser to build its own BaseAo subtype from the raw string, calls parserBase first, and only
 * then reads its payload. An ScException thrown here therefore stops the subclass before any
 * payload is touched. Status may arrive as a JSON boolean or as a code; in the code form only 1
 * counts as success.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import android.util.Log;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.BaseAo;
import com.dordalix.fair.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSONObject
 * 
 */
public class BaseParser {
	// 返回错误码
	private static final String KEY_STATUS = "status";
	private static final String KEY_SERTIME = "sertime";
	private static final String KEY_MSG = "msg";
	private static final String TOKEN = "token";

	/***
	 * 往BaseAO 的 子类中填充 服务器时间，错误码，错误信息
	 * 
	 * @param baseAO
	 *            子类的继承BaseAO
	 * @param jsonOb
	 *            服务器返回的数据
	 * @throws JSONException
	 *             json解析异常
	 * @throws ScException
	 *             errode非0 异常
	 */
	public void parserBase(BaseAo baseAO, JSONObject jsonOb)
			throws JSONException, ScException {
		// 日志中不输出token
		JSONObject logged = new JSONObject(jsonOb.toString());
		// The log gets a copy with the token removed, so the session token stays out of logcat
		// while jsonOb still carries it for the read at the end.
		logged.remove(TOKEN);
		Log.i("wwaatteerr", logged.toString());
		// sertime is required: getString throws JSONException when the key is absent, and that
		// happens before status is examined.
		if (jsonOb.getString(KEY_SERTIME) != null) {
			baseAO.sertime = jsonOb.getString(KEY_SERTIME);
		}
		if (jsonOb.has(KEY_MSG)) {
			baseAO.msg = jsonOb.getString(KEY_MSG);
		}
		try {
			// getBoolean accepts a JSON boolean or the strings true/false; values such as 1 or
			// "-10002" throw and are handled by the catch.
			if (jsonOb.getBoolean(KEY_STATUS)) {
				baseAO.success = true;
			} else {
				baseAO.success = false;
			}
		} catch (Exception e) {
			// getString also stringifies numbers, so both 1 and "1" count as success here.
			if (jsonOb.has(KEY_STATUS)
					&& jsonOb.getString(KEY_STATUS).equals("1")) {
				baseAO.success = true;
			} else {
				baseAO.success = false;
				// 520 is kept when status is missing or not an integer, so those cases still raise
				// the server-error message. Example: "-10002" parses to -10002 and throws
				// error_10002, while "abc" stays 520.
				int status = 520;
				try{
					status = Integer.valueOf(jsonOb.getString(KEY_STATUS));	
				}catch (Exception e1) {
				}
				// hasException can return without throwing, and then the caller sees only success
				// == false.
				hasException(status);
			}

		}
		// The token is stored only when status handling returned normally.
		if (jsonOb.has(TOKEN)) {
			baseAO.token = jsonOb.getString(TOKEN);
		}
	}

	/**
	 * 自定义的方法
	 * 
	 * @param dataString
	 * @throws JSONException
	 * @throws ScException
	 */
	public Object parser(String dataString) throws JSONException, ScException {
		// Every concrete parser overrides this with its own return type; the base version builds
		// nothing.
		return null;
	}

	/**
	 * Known codes throw ScException with text from the application's string resources, except
	 * 99006 and 52013140, which use fixed text. Unknown codes, or a null application, return
	 * without throwing.
	 */
	private void hasException(int errCode) throws ScException {
		FreeApplication applition = APIManager.getInstance().getApplication();
		if (applition != null) {
			switch (errCode) {
			case 520:// 服务器出错
				throw new ScException(applition.getString(R.string.error_520));
			case -10001:// 缺少必要参数
				throw new ScException(applition.getString(R.string.error_10001));
			case -10002:// 账号或密码错误
				throw new ScException(applition.getString(R.string.error_10002));
			case -10003:// 用户未注册
				throw new ScException(applition.getString(R.string.error_10003));
			case -10004:// 该用户已被绑定或者old_str不正确
				throw new ScException(applition.getString(R.string.error_10004));
			case -10005:// 用户信息不存在
				throw new ScException(applition.getString(R.string.error_10005));
			case -10006:// 参数不合规范
				throw new ScException(applition.getString(R.string.error_10006));
			case -10007:// 参数不合法
				throw new ScException(applition.getString(R.string.error_10007));
			case -10008:// 没有提交资料
				throw new ScException(applition.getString(R.string.error_10008));
			case -10011:// 评论过于频繁，5分钟后再试
				throw new ScException(applition.getString(R.string.error_10011));
			case -70001:// 找不到退款记录
				throw new ScException(applition.getString(R.string.error_70001));
			case -70002:// 企业名称不存在
				throw new ScException(applition.getString(R.string.error_70002));
			case -99001:// 短信验证码错误
				throw new ScException(applition.getString(R.string.error_99001));
			case -99005:// 用户名和手机号码不匹配
				throw new ScException(applition.getString(R.string.error_99005));
			case -99006:// 已被申请投稿
				throw new ScException("error code:99006");
			case -52013140:// want-sell by a member whose company has not paid
				throw new ScException("error code:52013140");
			default:
				break;
			}
		}
	}
}
