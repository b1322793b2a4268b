package com.belrozo.videobox.sip;

/**
 * The SIP call in progress: its id and status code as the SIP stack reports them, the peer, the
 * direction and when it connected (0 until then).
 */
public class SipCallItem {
    /** Status code of a call offered to this phone. */
    private static final int STATUS_INCOMING = 15;

    private String mCallID;
    private int mCallStatus;
    private String mPeerDisplayName;
    private String mPeerNumber;
    private String mPeerURI;
    private boolean mIsIncomingCall;
    private long mConnectTime;

    /**
     * Takes the stack's report; a call reported as offered (status 15) is an incoming call.
     */
    public void updateCallWithParas(int callStatus, String callID, String peerDisplayName, String peerNumber, String peerURI, boolean isAccounded) {
        mCallStatus = callStatus;
        mCallID = callID;
        mPeerDisplayName = peerDisplayName;
        mPeerNumber = peerNumber;
        mPeerURI = peerURI;
        // This only sets the flag and never clears it, so a call once reported as offered stays
        // incoming through later statuses until reset.
        if (callStatus == STATUS_INCOMING) {
            mIsIncomingCall = true;
        }
    }

    public void reset() {
        // Status 0 here leaves mIsIncomingCall untouched, which is why it is cleared on the next
        // line.
        updateCallWithParas(0, null, null, null, null, false);
        mIsIncomingCall = false;
        // 0 means the call has not connected.
        mConnectTime = 0;
    }

    public String getCallID() {
        return mCallID;
    }

    public int getCallStatus() {
        return mCallStatus;
    }

    public String getPeerDisplayName() {
        return mPeerDisplayName;
    }

    public void setPeerDisplayName(String peerDisplayName) {
        mPeerDisplayName = peerDisplayName;
    }

    public String getPeerNumber() {
        return mPeerNumber;
    }

    public void setPeerNumber(String peerNumber) {
        mPeerNumber = peerNumber;
    }

    public String getPeerURI() {
        return mPeerURI;
    }

    public boolean isIncomingCall() {
        return mIsIncomingCall;
    }

    public void setIsIncomingCall(boolean isIncomingCall) {
        mIsIncomingCall = isIncomingCall;
    }

    public long getConnectTime() {
        return mConnectTime;
    }

    public void setConnectTime(long connectTime) {
        mConnectTime = connectTime;
    }
}
