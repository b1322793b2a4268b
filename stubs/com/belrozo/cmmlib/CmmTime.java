/*
 * Stand-in for the com.belrozo.cmmlib library (CmmTime), which is not served by any registry.
 * Only the members the app calls are written here.
 */
package com.belrozo.cmmlib;

public class CmmTime {
    /**
     * Current wall-clock time in milliseconds since the epoch.
     */
    public static long getMMNow() {
        return System.currentTimeMillis();
    }
}
