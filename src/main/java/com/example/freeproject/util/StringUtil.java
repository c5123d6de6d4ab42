/*
 * Shortens display text; for example "abcdef" with maxLength 3 gives "abc...", and null stays
 * null.
 */
package com.example.freeproject.util;

public class StringUtil {
	/** The text cut to maxLength characters, with "..." when it was longer. */
	public static String getShortText(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength) + "...";
	}
}
