/*
 * The category list reply: the common fields plus the categories under info.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class CategoryList extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<CategoryAo> info;
}
