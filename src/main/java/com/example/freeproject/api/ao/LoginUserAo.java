/*
 * Filled by ParserLogin with the member's name and id; either is null when absent.
 */
package com.example.freeproject.api.ao;

/** Saved by FreeApplication as the session, so it stays Serializable with plain fields. */
public class LoginUserAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	public String user_name;
	public String user_id;
}
