/*
 * Filled by ParserSearchHomeList, where id, name and type are all required.
 */
package com.example.freeproject.api.ao;

/** A search landing entry; type "1" is a category entry, others are post entries. */
public class SearchAo {
	public String id;
	public String name;
	public String type;
}
