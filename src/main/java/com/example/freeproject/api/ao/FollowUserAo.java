/*
 * Filled by ParserFollowList from one info element; only user_id is required, absent text stays
 * null and absent flags become 0 or false.
 */
package com.example.freeproject.api.ao;

/** One member in a follow, fans or member-search list. */
public class FollowUserAo {
	public String user_id;
	public String user_name;
	public ImageAobmst user_portrait_url;
	/** As in MemberInfor: 1 when the signed-in user follows this member. */
	public int user_follow_state;
	/** True when this member is the signed-in user. */
	public boolean self;
}
