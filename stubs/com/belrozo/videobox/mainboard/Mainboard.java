/*
 * Stand-in for the native meeting core's mainboard, which is not rebuilt here: it only records
 * whether the core has been initialized for this process.
 */
package com.belrozo.videobox.mainboard;

public class Mainboard {
    private static final Mainboard sMainboard = new Mainboard();

    private boolean mInitialized;

    public static Mainboard getMainboard() {
        return sMainboard;
    }

    public void initialize() {
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
