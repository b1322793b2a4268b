package com.belrozo.videobox.view;

import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

/**
 * A webinar attendee as the chat and attendee screens address it: its jid and name.
 */
public class ConfChatAttendeeItem {
    public String jid;
    public String name;

    /**
     * Takes the jid and name once; buddy must not be null.
     */
    public ConfChatAttendeeItem(ZoomQABuddy buddy) {
        jid = buddy.getJID();
        name = buddy.getName();
    }
}
