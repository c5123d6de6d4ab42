/*
 * Filled by ParserMessageDetail.fill for the single reply and for each list element alike; id is
 * required, and the other fields are null when their key is missing.
 */
package com.example.freeproject.api.ao;

/**
 * One message: the reply of get_one_information_content, and an element of the system and intent
 * message lists. product_id, member_id and member_name are set for intent messages only.
 */
public class MessageDetailAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String content;
	public String time;
	public String product_id;
	public String member_id;
	public String member_name;
}
