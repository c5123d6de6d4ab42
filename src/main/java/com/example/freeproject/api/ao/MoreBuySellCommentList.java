/*
 * A reply that carries a list of buyers, sellers or commenters under info.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class MoreBuySellCommentList extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<UserAo> info;
}
