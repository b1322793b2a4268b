/*
 * Stand-in for the native conference core's webinar attendee (ZoomQABuddy), which is not rebuilt
 * here: an attendee with the jid and name a test or a try gives it.
 */
package com.belrozo.videobox.confapp.qa;

public class ZoomQABuddy {
    private final String mJid;
    private final String mName;

    public ZoomQABuddy(String jid, String name) {
        mJid = jid;
        mName = name;
    }

    public String getJID() {
        return mJid;
    }

    public String getName() {
        return mName;
    }
}
