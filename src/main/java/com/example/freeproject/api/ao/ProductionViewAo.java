/*
 * A product page reply: the product, a user_id, and lists of buyers, sellers and commenters.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class ProductionViewAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public HomeProductionAo productinfo;
	public List<UserAo> buy;
	public List<UserAo> sell;
	public List<UserAo> comment;
}
