/*
 * A member's profile reply, filled by ParserpersonAo; category_info is empty, not null, when
 * absent.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class PersonAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public MemberInfor member_info;
	public List<PersonCategoryAo> category_info;
}
