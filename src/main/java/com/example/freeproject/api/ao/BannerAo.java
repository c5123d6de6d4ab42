/*
 * One banner of the home list reply, with an id, a picture address and a target page.
 */
package com.example.freeproject.api.ao;

public class BannerAo {
	public String id;
	public String pic_url;
	/** The page opened when the banner is tapped. */
	public String red_url;
}
