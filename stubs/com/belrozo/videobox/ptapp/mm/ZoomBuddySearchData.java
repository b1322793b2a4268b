/*
 * Stand-in for the native messenger core's search data: the buddies the latest search found.
 */
package com.belrozo.videobox.ptapp.mm;

import java.util.List;

public class ZoomBuddySearchData {
    private final List<ZoomBuddy> mBuddies;

    ZoomBuddySearchData(List<ZoomBuddy> buddies) {
        mBuddies = buddies;
    }

    public int getBuddyCount() {
        return mBuddies.size();
    }

    public ZoomBuddy getBuddyAt(int index) {
        return mBuddies.get(index);
    }
}
