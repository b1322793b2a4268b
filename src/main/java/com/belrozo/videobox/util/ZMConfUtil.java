package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

/**
 * Lookups into the running conference through ConfMgr.
 */
public class ZMConfUtil {

    /**
     * The webinar attendee the conference core knows under this node id, or null.
     */
    public static ZoomQABuddy getZoomQABuddyByNodeId(long nodeId) {
        return ConfMgr.getInstance().getQABuddyByNodeId(nodeId);
    }
}
