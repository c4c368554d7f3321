/*
 * Joins any number of strings end to end, with no separator.
 */
package com.gallanex;

public class StringUtil {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
