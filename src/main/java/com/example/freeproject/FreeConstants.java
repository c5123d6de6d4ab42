/*
 * Holds one string constant shared between classes of the app.
 */
package com.example.freeproject;

public class FreeConstants {
	// Bundle key under which NavigationController saves the selected tab.
	public static final String BUNDLE_NAVIGATION_SELECT = "BUNDLE_NAVIGATION_SELECT";
}
