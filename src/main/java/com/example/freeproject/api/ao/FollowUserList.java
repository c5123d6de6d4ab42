/*
 * A page of FollowUserAo entries with its page_id and pagesize, on top of the BaseAo response
 * fields.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class FollowUserList extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<FollowUserAo> info;
	public int page_id;
	public int pagesize;
}
