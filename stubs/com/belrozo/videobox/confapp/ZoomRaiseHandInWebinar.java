/*
 * Stand-in for the native conference core's webinar raise-hand API (ZoomRaiseHandInWebinar),
 * which is not rebuilt here: the jids of the attendees whose hand is up, raised by a test or a try.
 */
package com.belrozo.videobox.confapp;

import java.util.HashSet;
import java.util.Set;

public class ZoomRaiseHandInWebinar {
    private final Set<String> mRaisedHands = new HashSet<String>();

    /** The attendee with this jid raises a hand. */
    public void raiseHand(String jid) {
        mRaisedHands.add(jid);
    }

    public boolean getRaisedHandStatus(String jid) {
        return mRaisedHands.contains(jid);
    }

    /** Returns false when that hand was not up. */
    public boolean lowerHand(String jid) {
        return mRaisedHands.remove(jid);
    }
}
