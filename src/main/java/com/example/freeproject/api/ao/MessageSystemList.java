/*
 * The system message list reply, read by ParserMessageSystem through ParserMessageDetail.list.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class MessageSystemList extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<MessageDetailAo> info;
}
