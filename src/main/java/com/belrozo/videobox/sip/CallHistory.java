/*
 * Holds one call-history entry as a plain data object, filled either all at once through the full
 * constructor or field by field through the setters; only the id, direction, duration and state
 * can be read back.
 */
package com.belrozo.videobox.sip;

/**
 * One entry of the call history: type, call id, number, caller and callee, start time, direction
 * (1 in, 2 out), duration in milliseconds and state (1 offered, 2 connected, 3 not connected).
 */
public class CallHistory {
    private int mType;
    /**
     * The call id is the only text field with a getter, so it is the one thing a reader can
     * identify an entry by.
     */
    private String mId;
    private String mNumber;
    private String mCallerDisplayName;
    private String mCallerJid;
    private String mCallerUri;
    private String mCalleeDisplayName;
    private String mCalleeJid;
    private String mCalleeUri;
    private long mTime;
    private int mDirection;
    /**
     * This is a duration, not an end time: mTime marks the start and this field holds the length
     * in milliseconds.
     */
    private long mTimeLong;
    private int mState;

    /**
     * Leaves every field at its default, with null text and zero numbers, so direction and state
     * read 0, which is none of the listed codes.
     */
    public CallHistory() {
    }

    /**
     * The arguments are stored in order with no checks: nulls are kept as given, and a direction
     * or state outside the listed codes is kept unchanged.
     */
    public CallHistory(int type, String id, String number, String callerDisplayName, String callerJid, String callerUri,
                       String calleeDisplayName, String calleeJid, String calleeUri, long time, int direction, long timeLong, int state) {
        mType = type;
        mId = id;
        mNumber = number;
        mCallerDisplayName = callerDisplayName;
        mCallerJid = callerJid;
        mCallerUri = callerUri;
        mCalleeDisplayName = calleeDisplayName;
        mCalleeJid = calleeJid;
        mCalleeUri = calleeUri;
        mTime = time;
        mDirection = direction;
        mTimeLong = timeLong;
        mState = state;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setCallerDisplayName(String callerDisplayName) {
        mCallerDisplayName = callerDisplayName;
    }

    public void setCallerJid(String callerJid) {
        mCallerJid = callerJid;
    }

    public void setCallerUri(String callerUri) {
        mCallerUri = callerUri;
    }

    public void setCalleeDisplayName(String calleeDisplayName) {
        mCalleeDisplayName = calleeDisplayName;
    }

    public void setCalleeJid(String calleeJid) {
        mCalleeJid = calleeJid;
    }

    public void setCalleeUri(String calleeUri) {
        mCalleeUri = calleeUri;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public long getTimeLong() {
        return mTimeLong;
    }

    public void setTimeLong(long timeLong) {
        mTimeLong = timeLong;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
