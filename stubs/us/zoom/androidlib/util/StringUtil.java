/*
 * Stand-in for the us.zoom.androidlib library (util.StringUtil), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

public class StringUtil {
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are the same, a null and a non-null are not.
     */
    public static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
