package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's copy of the contact list, kept in step with the messenger: a buddy added by jid is
 * taken into it at once, before the messenger's next buddy list arrives.
 */
public class ZMBuddySyncInstance {
    private static final ZMBuddySyncInstance sInstance = new ZMBuddySyncInstance();

    private final Map<String, IMAddrBookItem> mBuddies = new LinkedHashMap<String, IMAddrBookItem>();

    public static ZMBuddySyncInstance getInstance() {
        return sInstance;
    }

    public void onAddBuddyByJid(String jid) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger the jid is dropped and not retried.
        if (zoomMessenger == null) {
            return;
        }
        IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(zoomMessenger.getBuddyWithJID(jid));
        if (item != null) {
            // Only a non-null item is stored. A jid already present is replaced but keeps its
            // place in the LinkedHashMap's order.
            mBuddies.put(jid, item);
        }
    }
}
