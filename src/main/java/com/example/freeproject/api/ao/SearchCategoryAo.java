/*
 * Holds the categories found by search, read with ParserpersonAo.categories, so an absent list
 * reads as empty.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class SearchCategoryAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<PersonCategoryAo> category_info;
}
