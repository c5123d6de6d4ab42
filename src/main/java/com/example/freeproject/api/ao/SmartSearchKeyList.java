/*
 * Suggested search keys, kept as plain strings in reply order.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class SmartSearchKeyList extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<String> info;
}
