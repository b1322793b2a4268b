package com.belrozo.videobox.confapp.meeting;

import com.belrozo.videobox.view.ConfChatAttendeeItem;

/**
 * An attendee to make a panelist (TYPE_PROMOTE) or a panelist to make an attendee again
 * (TYPE_DOWNGRADE).
 */
public class PromoteOrDowngradeItem {
    public static final int TYPE_PROMOTE = 1;
    public static final int TYPE_DOWNGRADE = 2;

    public ConfChatAttendeeItem item;
    /**
     * This is TYPE_PROMOTE or TYPE_DOWNGRADE. Both fields are public and can be changed after
     * construction.
     */
    public int type;

    public PromoteOrDowngradeItem(ConfChatAttendeeItem item, int type) {
        this.item = item;
        this.type = type;
    }
}
