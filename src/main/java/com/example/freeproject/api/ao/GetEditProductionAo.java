/*
 * Filled by ParserGetEditProduction; each field is null when the reply lacks its key, and
 * image_url is a single address, not four sizes.
 */
package com.example.freeproject.api.ao;

/** The current values of one's own product, for the edit form (see APIManager.save_pro_edit). */
public class GetEditProductionAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public String product_id;
	public String pro_name;
	public String pro_des;
	public String pro_category;
	public String image_url;
}
