/*
 * Stand-in for the native core's call history store: the entries kept in memory by call id.
 */
package com.belrozo.videobox.sip;

import java.util.HashMap;
import java.util.Map;

public class CallHistoryMgr {
    private final Map<String, CallHistory> mHistory = new HashMap<String, CallHistory>();

    /** Adds the entry unless one with its id is kept already. */
    public void addCallHistory(CallHistory callHistory) {
        if (!mHistory.containsKey(callHistory.getId())) {
            mHistory.put(callHistory.getId(), callHistory);
        }
    }

    public void addOrUpdateCallHistory(CallHistory callHistory) {
        mHistory.put(callHistory.getId(), callHistory);
    }

    public CallHistory getCallHistory(String id) {
        return mHistory.get(id);
    }
}
