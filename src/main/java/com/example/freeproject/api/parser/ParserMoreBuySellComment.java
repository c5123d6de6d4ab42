/*
 * Parses a comment-list response into MoreBuySellCommentList. parserBase fills the common fields,
 * then each element of info becomes a UserAo. Every per-element key is optional: a missing string
 * stays unset, and the three flags are ints where only 1 gives true.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MoreBuySellCommentList;
import com.example.freeproject.api.ao.UserAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMoreBuySellComment extends BaseParser{	
	private String info="info";
	
	@Override
	public MoreBuySellCommentList parser(String dataString) throws JSONException,
			ScException {
        MoreBuySellCommentList data=new MoreBuySellCommentList();
        JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		// info itself is required: getJSONArray throws JSONException when it is absent, so the
		// response must carry it.
		if(dataJson.getJSONArray(info)!=null){
			
		    JSONArray jsonA= dataJson.getJSONArray(info);
		    List<UserAo> users=new ArrayList<UserAo>();
		    for(int i=0;i<jsonA.length();i++){
		    	UserAo u=new UserAo();
		    	if (jsonA.getJSONObject(i).has("comment_id")) {
					u.comment_id=jsonA.getJSONObject(i).getString("comment_id");
				}
		    	
		    	if (jsonA.getJSONObject(i).has("member_id")) {
		    		u.member_id = jsonA.getJSONObject(i).getString("member_id");
				}
		    	
		    	if (jsonA.getJSONObject(i).has("comment")) {
		    		u.comment = jsonA.getJSONObject(i).getString("comment");
				}
		    	
		    	if (jsonA.getJSONObject(i).has("comment_time")) {
		    		u.comment_time = jsonA.getJSONObject(i).getString("comment_time");
				}
		    	
		    	if (jsonA.getJSONObject(i).has("member_name")) {
		    		u.member_name = jsonA.getJSONObject(i).getString("member_name");
				}
		    	
		    	if (jsonA.getJSONObject(i).has("member_headpic")) {
		    		u.member_headpic = jsonA.getJSONObject(i).getString("member_headpic");
				}
		    	
		    	if (jsonA.getJSONObject(i).has("user_follow_state")) {
		    		// These flags need an int-coercible value, so 1 gives true and 0 or 2 give
		    		// false. A JSON boolean makes getInt throw, which aborts the whole parse.
		    		u.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state")==1;
				}
		    	
		    	if (jsonA.getJSONObject(i).has("can_follow")) {
		    		u.can_follow = jsonA.getJSONObject(i).getInt("can_follow")==1;
				}
		    	
		    	if (jsonA.getJSONObject(i).has("can_del")) {
		    		u.can_del = jsonA.getJSONObject(i).getInt("can_del")==1;
				}
		    	
		    	users.add(u);
		    }
		     // The list is assigned only after every element has been read.
		     data.info=users;
		     
		    return data;
		} 
	
		return data;
	}
}
