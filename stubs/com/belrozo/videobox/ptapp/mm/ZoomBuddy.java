/*
 * Stand-in for the native messenger core's buddy: a user of the messenger server's directory as
 * this client sees it (jid, name, email, picture, and whether my contact request is pending).
 */
package com.belrozo.videobox.ptapp.mm;

public class ZoomBuddy {
    private final String mJid;
    private final String mScreenName;
    final String mEmail;
    private final String mLocalPicturePath;
    boolean mPending;

    public ZoomBuddy(String jid, String screenName, String email, String localPicturePath) {
        mJid = jid;
        mScreenName = screenName;
        mEmail = email;
        mLocalPicturePath = localPicturePath;
    }

    public String getJid() {
        return mJid;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getLocalPicturePath() {
        return mLocalPicturePath;
    }

    public boolean isPending() {
        return mPending;
    }
}
