/*
 * Stand-in for the native messenger core and the messenger server behind it: which buddy has which
 * SIP phone number, filled by a test or try.
 */
package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

public class ZoomMessenger {
    private final Map<String, ZoomBuddy> mSipPhoneBuddies = new HashMap<String, ZoomBuddy>();

    public void setBuddySipPhone(ZoomBuddy buddy, String sipPhone) {
        mSipPhoneBuddies.put(sipPhone, buddy);
    }

    public ZoomBuddy getBuddyWithSipPhone(String sipPhone) {
        return mSipPhoneBuddies.get(sipPhone);
    }
}
