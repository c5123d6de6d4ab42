/*
 * Filled by ParserBase.image; a single-URL reply puts the same address in all four.
 */
package com.example.freeproject.api.ao;

/** One picture in four sizes: m (middle), b (big), s (small), t (thumbnail). */
public class ImageAobmst {
	public String m;
	public String b;
	public String s;
	public String t;
}
