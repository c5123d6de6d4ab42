/*
 * One element of a product's buy, sell or comment list: the member's name and picture, the
 * comment, and the follow and delete flags.
 */
package com.example.freeproject.api.ao;

/** A buyer, seller or commenter of a product. */
public class UserAo {
	public String comment_id;
	public String member_id;
	public String comment;
	public String comment_time;
	public String member_name;
	public String member_headpic;
	public boolean user_follow_state;
	public boolean can_follow;
	public boolean can_del;
}
