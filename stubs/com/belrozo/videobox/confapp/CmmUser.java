/*
 * Stand-in for the native conference core's user object (CmmUser), which is not rebuilt here: a
 * meeting user with the host and co-host roles a test or a try gives it.
 */
package com.belrozo.videobox.confapp;

public class CmmUser {
    private final boolean mHost;
    private final boolean mCoHost;

    public CmmUser(boolean host, boolean coHost) {
        mHost = host;
        mCoHost = coHost;
    }

    public boolean isHost() {
        return mHost;
    }

    public boolean isCoHost() {
        return mCoHost;
    }
}
