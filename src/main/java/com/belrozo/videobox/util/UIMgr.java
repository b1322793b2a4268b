package com.belrozo.videobox.util;

import android.content.Context;

public class UIMgr {
    /**
     * Tablets, 600dp and wider on the shortest side, use the large layout.
     */
    public static boolean isLargeMode(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device keeps one mode in
        // either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
