/*
 * Parses a category-list response into a CategoryList. parserBase fills the common fields, then
 * each element of the optional info array becomes a CategoryAo carrying its id, name and icon.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.CategoryAo;
import com.example.freeproject.api.ao.CategoryList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserCategoryList extends BaseParser{	
	private String info="info";
	
	@Override
	public CategoryList parser(String dataString) throws JSONException,
			ScException {
        CategoryList data=new CategoryList();
        JSONObject dataJson = new JSONObject(dataString);
		this.parserBase(data, dataJson);
        // Without info the list is never assigned, and only the base fields come back.
        if(dataJson.has(info)){
        	List<CategoryAo> infoList = new ArrayList<CategoryAo>();
        	JSONArray jsonA=dataJson.getJSONArray(info);
        	for(int i=0;i<jsonA.length();i++){
        		CategoryAo ao =new CategoryAo();
        		// All three keys are required; one missing in any element throws JSONException and
        		// discards the whole result.
        		ao.category_id = jsonA.getJSONObject(i).getString("category_id");
        		ao.category_name = jsonA.getJSONObject(i).getString("category_name");
        		ao.category_icon = jsonA.getJSONObject(i).getString("category_icon");
        		infoList.add(ao);
        	}
        	data.info = infoList;
        	return data;
        }else{
		    return data;
        }
	}
}
