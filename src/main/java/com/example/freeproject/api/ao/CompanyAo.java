/*
 * Filled by ParserCompany; each text field is null when its key is missing from the reply, and the
 * image holds four sizes.
 */
package com.example.freeproject.api.ao;

/** A member's company page. */
public class CompanyAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public String enterprise_id;
	public String enterprise_name;
	public String enterprise_des;
	public String enterprise_tags;
	public ImageAobmst enterprise_image_url;
	public String linkman;
	public String telephone;
	public String address;
}
