/*
 * Parses a product-detail response into ProductionViewAo. It takes the base fields and an optional
 * user_id from the top level. From the info object it then builds one HomeProductionAo for
 * productinfo and three UserAo lists for buy, sell and comment. info, productinfo and the three
 * arrays are all required, because getJSONObject and getJSONArray throw JSONException on a missing
 * key. The sections are read in that order, so a failure in a later one discards everything built
 * before it. Flags fall back from boolean to int, and for some to the string "1", as each read
 * fails.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.api.ao.UserAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserProductionView extends BaseParser{	
	private String info = "info";
	
	@Override
	public ProductionViewAo parser(String dataString) throws JSONException,
			ScException {
		ProductionViewAo data = new ProductionViewAo();
        JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
		// user_id is optional at the top level and stays unset when absent.
		if (dataJson.has("user_id")) {
			data.user_id = dataJson.getString("user_id");
		}
        // info is required; a missing or non-object value throws JSONException here.
        JSONObject jsonOb = dataJson.getJSONObject(info);
        if(jsonOb!=null){
        	if(dataJson.getJSONObject(info).getJSONObject("productinfo")!=null){
        		JSONObject jsonOb2 =  dataJson.getJSONObject(info).getJSONObject("productinfo");  
        		 
		        HomeProductionAo homeProdectionAo = new HomeProductionAo();
		        // The product's id, name, describe, source, source_icon_url, failure_time, the
		        // enterprise fields, category and image_url are all required; any missing one
		        // aborts the parse.
		        homeProdectionAo.id =  jsonOb2.getString("id");
		        homeProdectionAo.name = jsonOb2.getString("name");
		        homeProdectionAo.describe = jsonOb2.getString("describe");
		        
		        // 来源类型值为 0 时，source为空字符串
		        // 来源类型值为 1 时，source为企业id（可能返回0，表示企业id 为0，客户端做相关显示），
		        // 再根据pstatus为4还是5来显示企业先审核还是审定
		        // 来源类型值为 2 时，source为工程师id(可能返回0，表示工程师id 为0，客户端做相关显示)
		        homeProdectionAo.source = jsonOb2.getString("source");
		        
		        // 来源类型图标链接，空字符串表示无
		        homeProdectionAo.source_icon_url = jsonOb2.getString("source_icon_url" );
		        
		        // 产品图片的失效时间（格式为unix时间戳，比如1402282729），
		        // 如果为空字符串则表示图片没有失效时间
		        homeProdectionAo.failure_time = jsonOb2.getString("failure_time");
		        //企业ID
		        homeProdectionAo.enterprise_id = jsonOb2.getString("enterprise_id");
		        //企业名称
		        homeProdectionAo.enterprise_name = jsonOb2.getString("enterprise_name");
		        //企业logo
		        homeProdectionAo.enterprise_image_url = jsonOb2.getString("enterprise_image_url");
		        // 图片分类框类型，0 全部 
		        homeProdectionAo.category = jsonOb2.getString("category");
		        
		        //image_url：图片url
		        homeProdectionAo.image_url = jsonOb2.getString("image_url");
		        
		        // 图片尺寸，缺省为0
		        if(jsonOb2.has("image_width")){
		        	// Only image_width is checked with has(), so when it is present image_height
		        	// must be present too.
		        	homeProdectionAo.image_width = jsonOb2.getString("image_width");
		        	homeProdectionAo.image_height = jsonOb2.getString("image_height");
		        }
		        else{
		        	// Without a width both sizes default to "0".
		        	homeProdectionAo.image_width = "0";
		        	homeProdectionAo.image_height = "0";
		        }
		        
		        // publisher_id and publisher_name are required here, unlike in the home list,
		        // where they are optional.
		        homeProdectionAo.publisher_id = jsonOb2.getString("publisher_id");
		      
		        if (jsonOb2.has("publisher_portrait_url")) {
					// A nested object supplies the four sizes m, b, s and t. If the value is a
					// plain string, or a size is missing, the catch copies the value as a string
					// into all four.
					try {
						ImageAobmst user_portrait_url = new ImageAobmst();
						user_portrait_url.m = jsonOb2.getJSONObject("publisher_portrait_url").getString("m");
						user_portrait_url.b = jsonOb2.getJSONObject("publisher_portrait_url").getString("b");
						user_portrait_url.s = jsonOb2.getJSONObject("publisher_portrait_url").getString("s");
						user_portrait_url.t = jsonOb2.getJSONObject("publisher_portrait_url").getString("t");
						homeProdectionAo.publisher_portrait_url = user_portrait_url;
						
					} catch (Exception e) {
						ImageAobmst user_portrait_url = new ImageAobmst();
			    		user_portrait_url.m = jsonOb2.getString("publisher_portrait_url");
					    user_portrait_url.b = jsonOb2.getString("publisher_portrait_url");
				    	user_portrait_url.s = jsonOb2.getString("publisher_portrait_url");
				    	user_portrait_url.t = jsonOb2.getString("publisher_portrait_url");
				      	homeProdectionAo.publisher_portrait_url = user_portrait_url;
					}
		      	}
		        
		        homeProdectionAo.publisher_name = jsonOb2.getString("publisher_name");
		        
		        // 否是关注发布者
		        // true 已关注
		        // false 未关注
		        try {
		        	// Accepts a JSON boolean, or an int-coercible value where 1 means followed. A
		        	// value that is neither makes getInt throw and aborts the parse.
		        	homeProdectionAo.user_follow_state = jsonOb2.getBoolean("user_follow_state") ;
				} catch (Exception e) {
					int followState = jsonOb2.getInt("user_follow_state");
					homeProdectionAo.user_follow_state = (followState==1);
					
				}
		        // 0,否是收藏此产品,1:收藏/被收藏
		        // 0否是购买此产品;1:买/被买
		        // 0,否是卖出此产品;1:卖/被卖
	           
		        try {
		        	// Three levels, each rereading all three flags. Example: all three sent as 1.
		        	// getBoolean throws on is_collect, and the int level sets each flag to true.
		        	// Only when an int read also fails do the string comparisons run.
		        	homeProdectionAo.is_collect = jsonOb2.getBoolean("is_collect") ;// 收藏
		        	homeProdectionAo.is_sell = jsonOb2.getBoolean("is_sell") ;// 卖
		        	homeProdectionAo.is_buy = jsonOb2.getBoolean("is_buy") ;// 买
				} catch (Exception e) {
					try {
						homeProdectionAo.is_collect = jsonOb2.getInt("is_collect") ==1;// 收藏
			        	homeProdectionAo.is_sell = jsonOb2.getInt("is_sell") ==1;// 卖
			        	homeProdectionAo.is_buy = jsonOb2.getInt("is_buy") ==1;// 买
					} catch (Exception e2) {
						// At this level any text other than "1" gives false, and a missing key
						// still throws.
						homeProdectionAo.is_collect = jsonOb2.getString("is_collect").equals("1");// 收藏
			        	homeProdectionAo.is_sell = jsonOb2.getString("is_sell").equals("1");// 卖
			        	homeProdectionAo.is_buy = jsonOb2.getString("is_buy").equals("1");// 买
					}
					
					
				}
		        
		        // from:此产品的来源
		        // 来源类型值为 0时，from为空字符串
		        // 来源类型值为 1时，from为企业名称，也有可能返回资料未提交，客户端对此做区分显示
		        // 来源类型值为 2时，from为工程师名称
		        homeProdectionAo.from = jsonOb2.getString("from");
		        
		        // buy_total, sell_total and comment_total are required ints; a missing or
		        // non-numeric value aborts the parse.
		        homeProdectionAo.buy_total = jsonOb2.getInt("buy_total");//买的次数
		        
		        homeProdectionAo.sell_total = jsonOb2.getInt("sell_total");//卖的次数
		        
		        homeProdectionAo.comment_total = jsonOb2.getInt("comment_total");//评论数
		        
		        // productinfo is assigned only once all of its keys have been read.
		        data.productinfo=homeProdectionAo;
        	}
        	// The buy array is required, and each entry needs member_id, member_name and
        	// member_headpic.
        	if(dataJson.getJSONObject(info).getJSONArray("buy")!=null){
        		 JSONArray jsonA=dataJson.getJSONObject(info).getJSONArray("buy");
        		 List<UserAo> buyers=new ArrayList<UserAo>();
        		 for(int i=0;i<jsonA.length();i++){
        			 UserAo buyer=new UserAo();
        			 buyer.member_id=jsonA.getJSONObject(i).getString("member_id");
        			 buyer.member_name=jsonA.getJSONObject(i).getString("member_name");
        			 buyer.member_headpic=jsonA.getJSONObject(i).getString("member_headpic");
        			// Both follow flags try boolean, then int, then the string "1", and each level
        			// rereads both keys, so can_follow is decoded at the same level as
        			// user_follow_state.
        			try {
        				buyer.user_follow_state=jsonA.getJSONObject(i).getBoolean("user_follow_state");
        				buyer.can_follow = jsonA.getJSONObject(i).getBoolean("can_follow");
					} catch (Exception e) {
						try {
							buyer.user_follow_state=jsonA.getJSONObject(i).getInt("user_follow_state")==1;
							buyer.can_follow = jsonA.getJSONObject(i).getInt("can_follow")==1;
						} catch (Exception e2) {
							buyer.user_follow_state=jsonA.getJSONObject(i).getString("user_follow_state").equals("1");
							buyer.can_follow = jsonA.getJSONObject(i).getString("can_follow").equals("1");
						}
						
						
					}
        			 buyers.add(buyer);
        		 }
        		 data.buy=buyers;
        	}
        	// The sell array is required. Its flags have only the boolean and int levels, so a
        	// value such as "yes" throws and aborts the parse.
        	if(dataJson.getJSONObject(info).getJSONArray("sell")!=null){
       		      JSONArray jsons=dataJson.getJSONObject(info).getJSONArray("sell");
       		      List<UserAo> sellers=new ArrayList<UserAo>();
       		      for(int i=0;i<jsons.length();i++){
       		    	  UserAo seller=new UserAo();
       		    	  seller.member_id=jsons.getJSONObject(i).getString("member_id");
       		    	  seller.member_name=jsons.getJSONObject(i).getString("member_name");
       		    	  seller.member_headpic=jsons.getJSONObject(i).getString("member_headpic");
       		    	  try {
       		    		seller.user_follow_state=jsons.getJSONObject(i).getBoolean("user_follow_state");
       		    		seller.can_follow=jsons.getJSONObject(i).getBoolean("can_follow");
					} catch (Exception e) {
						seller.user_follow_state=jsons.getJSONObject(i).getInt("user_follow_state")==1;
						seller.can_follow=jsons.getJSONObject(i).getInt("can_follow")==1;
						
					}
       		    	  sellers.add(seller);
       		      }
       		      data.sell=sellers;
       	   }
        	// The comment array is required. Each entry needs comment_id, member_id, comment,
        	// comment_time, member_name and member_headpic, plus three flags given as booleans or
        	// as ints where 1 means true.
        	if(dataJson.getJSONObject(info).getJSONArray("comment")!=null){
        		JSONArray jsont= dataJson.getJSONObject(info).getJSONArray("comment");
			     
               List<UserAo> comments=new ArrayList<UserAo>();
                 for(int i=0;i<jsont.length();i++){
        	    	  UserAo comment=new UserAo();
        	    	  comment.comment_id=jsont.getJSONObject(i).getString("comment_id");
        	    	  comment.member_id=jsont.getJSONObject(i).getString("member_id");
        	    	  comment.comment=jsont.getJSONObject(i).getString("comment");
        	    	  comment.comment_time=jsont.getJSONObject(i).getString("comment_time");
        	    	  comment.member_name=jsont.getJSONObject(i).getString("member_name");
        	    	  comment.member_headpic=jsont.getJSONObject(i).getString("member_headpic");
        	    	  try {
						comment.can_follow = jsont.getJSONObject(i).getBoolean("can_follow");
						comment.user_follow_state = jsont.getJSONObject(i).getBoolean("user_follow_state");
						comment.can_del = jsont.getJSONObject(i).getBoolean("can_del");
					} catch (Exception e) {
						comment.can_follow = jsont.getJSONObject(i).getInt("can_follow")==1;
						comment.user_follow_state = jsont.getJSONObject(i).getInt("user_follow_state")==1;
						comment.can_del = jsont.getJSONObject(i).getInt("can_del")==1;
					}
        	    	  comments.add(comment);
        	      }
        	      data.comment=comments;
        	}
        	// The buy, sell and comment lists are set only when the whole section parsed, and data
        	// is returned with every part filled.
        	return data;
        }
	    return data;
	}
}
