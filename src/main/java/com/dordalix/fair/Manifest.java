/*
 * Declares one permission name string as a constant, nested under a permission class.
 */
package com.dordalix.fair;

public final class Manifest { 
    public static final class permission { 
        public final static java.lang.String JPUSH_MESSAGE="com.dordalix.fair.permission.JPUSH_MESSAGE";
    }
}
