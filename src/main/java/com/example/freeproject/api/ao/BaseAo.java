/*
 * Holds the common reply fields that every reply type extends; it is Serializable so subclasses
 * such as the saved session can be stored.
 */
package com.example.freeproject.api.ao;

import java.io.Serializable;

/** What every reply carries: status (as success), sertime, msg and an optional token. */
public class BaseAo implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean success;
	public String token;
	public String sertime;
	public String msg;
}
