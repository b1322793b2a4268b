/*
 * Stand-in for the native conference core's manager; here only the application context it hands
 * out.
 */
package com.belrozo.videobox.confapp;

import android.content.Context;

import com.belrozo.videobox.VideoBoxApplication;

public class ConfMgr {

    public static Context getApplicationContext() {
        return VideoBoxApplication.getGlobalContext();
    }
}
