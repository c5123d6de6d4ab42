/*
 * Filled by ParserpersonAo.categories; title and type_key are required, while image_url may be
 * null.
 */
package com.example.freeproject.api.ao;

/** One category of a member's catalog, or a category found by search. */
public class PersonCategoryAo {
	public String title;
	/** The category id. */
	public String type_key;
	public String image_url;
}
