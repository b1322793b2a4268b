/*
 * Stand-in for the native conference core (ConfMgr) and the meeting server behind it, which are
 * not rebuilt here. It keeps in memory the meeting a test or a try puts this user in: myself with
 * my roles, the webinar attendees by node id, the panelists, raised hands and chat messages sent.
 */
package com.belrozo.videobox.confapp;

import android.content.Context;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfMgr {
    private static final ConfMgr sInstance = new ConfMgr();

    private CmmUser mMyself;
    private final Map<Long, ZoomQABuddy> mAttendees = new LinkedHashMap<Long, ZoomQABuddy>();
    private final Map<Long, ZoomQABuddy> mPanelists = new HashMap<Long, ZoomQABuddy>();
    private final Map<String, List<String>> mChatMessages = new HashMap<String, List<String>>();
    private ZoomRaiseHandInWebinar mRaiseHand = new ZoomRaiseHandInWebinar();

    public static ConfMgr getInstance() {
        return sInstance;
    }

    public static Context getApplicationContext() {
        return VideoBoxApplication.getGlobalContext();
    }

    /** A test or a try puts me, with my roles, in a new meeting that nobody else has joined yet. */
    public void joinMeeting(CmmUser myself) {
        mMyself = myself;
        mAttendees.clear();
        mPanelists.clear();
        mChatMessages.clear();
        mRaiseHand = new ZoomRaiseHandInWebinar();
    }

    /** I leave; the meeting goes on for the others. */
    public void leaveMeeting() {
        mMyself = null;
    }

    /** The meeting ends for everyone. */
    public void endMeeting() {
        joinMeeting(null);
    }

    /** Null when I am in no meeting. */
    public CmmUser getMyself() {
        return mMyself;
    }

    /** An attendee joins the webinar under this node id. */
    public void addAttendee(long nodeId, ZoomQABuddy buddy) {
        mAttendees.put(nodeId, buddy);
    }

    /** The attendee (not panelist) with this node id, or null. */
    public ZoomQABuddy getQABuddyByNodeId(long nodeId) {
        return mAttendees.get(nodeId);
    }

    public List<ZoomQABuddy> getAttendees() {
        return new ArrayList<ZoomQABuddy>(mAttendees.values());
    }

    public ZoomRaiseHandInWebinar getRaiseHandAPIObj() {
        return mMyself == null ? null : mRaiseHand;
    }

    /** Removes the attendee from the webinar; false when no attendee has this jid. */
    public boolean expelAttendee(String jid) {
        return move(jid, mAttendees, null);
    }

    /** The attendee becomes a panelist, hand lowered; false when no attendee has this jid. */
    public boolean promotePanelist(String jid) {
        mRaiseHand.lowerHand(jid);
        return move(jid, mAttendees, mPanelists);
    }

    /** The panelist becomes an attendee again; false when no panelist has this jid. */
    public boolean downgradeToAttendee(String jid) {
        return move(jid, mPanelists, mAttendees);
    }

    public boolean isPanelist(String jid) {
        for (ZoomQABuddy buddy : mPanelists.values()) {
            if (buddy.getJID().equals(jid)) {
                return true;
            }
        }
        return false;
    }

    private boolean move(String jid, Map<Long, ZoomQABuddy> from, Map<Long, ZoomQABuddy> to) {
        for (Iterator<Map.Entry<Long, ZoomQABuddy>> it = from.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, ZoomQABuddy> entry = it.next();
            if (entry.getValue().getJID().equals(jid)) {
                it.remove();
                if (to != null) {
                    to.put(entry.getKey(), entry.getValue());
                }
                return true;
            }
        }
        return false;
    }

    /** Sends a private chat message to the user with this jid. */
    public boolean sendChatMessage(String jid, String text) {
        getChatMessages(jid).add(text);
        return true;
    }

    /** The messages I sent to the user with this jid, oldest first. */
    public List<String> getChatMessages(String jid) {
        List<String> messages = mChatMessages.get(jid);
        if (messages == null) {
            messages = new ArrayList<String>();
            mChatMessages.put(jid, messages);
        }
        return messages;
    }
}
