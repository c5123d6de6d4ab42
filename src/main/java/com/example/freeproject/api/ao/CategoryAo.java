/*
 * One product category, as listed by the category reply and shown in the create form.
 */
package com.example.freeproject.api.ao;

public class CategoryAo {
	public String category_id;
	public String category_name;
	public String category_icon;
}
