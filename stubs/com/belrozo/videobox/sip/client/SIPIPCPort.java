/*
 * Stand-in for the SIP process's SIP stack with the registrar and the peers it reaches: SIP
 * accounts (user name and password) and reachable numbers (each with the name it announces and
 * its answer) are filled by a test or try, and an incoming call can be placed. It takes the
 * requests sent to SIPService and answers through the main process's IPTService, posted on the
 * main looper.
 */
package com.belrozo.videobox.sip.client;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.belrozo.videobox.IPTService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.belrozo.videobox.sip.server.ZoomAssistantIPCServer.*;

public class SIPIPCPort {
    /** What a peer answers a call with: it answers, it is busy, or it declines. */
    public static final int PEER_ANSWERS = 26;
    public static final int PEER_BUSY = 22;
    public static final int PEER_DECLINES = 21;

    private static final int STATUS_REGISTERED = 6;
    private static final int STATUS_CALLING = 10;
    private static final int STATUS_IN_CALL = 50;

    private static SIPIPCPort mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mAccounts = new HashMap<String, String>();
    private final Map<String, Object[]> mPeers = new HashMap<String, Object[]>();
    private IPTService mPTService;
    private String mRegisteredUser;
    private String mRegisteredAddress;
    /** The call in progress: id, peer name, peer number. */
    private String[] mCall;
    private boolean mMuted;
    private final StringBuilder mDtmf = new StringBuilder();

    public static SIPIPCPort getInstance() {
        if (mInstance == null) {
            mInstance = new SIPIPCPort();
        }
        return mInstance;
    }

    public void addAccount(String userName, String password) {
        mAccounts.put(userName, password);
    }

    public void addPeer(String number, String displayName, int answer) {
        mPeers.put(number, new Object[]{displayName, answer});
    }

    public void setPTService(IPTService ptService) {
        mPTService = ptService;
    }

    public String getRegisteredUser() {
        return mRegisteredUser;
    }

    /** The address the registered phone gave the registrar. */
    public String getRegisteredAddress() {
        return mRegisteredAddress;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public String getDtmf() {
        return mDtmf.toString();
    }

    /** A peer calls the registered phone. */
    public void placeIncomingCall(String number, String displayName) {
        mCall = new String[]{UUID.randomUUID().toString(), displayName, number};
        answer(MSG_SERVICE_STATUS, STATUS_CALLING);
        answer(MSG_CALL_INCOMING, mCall[0], displayName, number, "sip:" + number, true);
    }

    public void onMessageReceived(byte[] body) {
        Object[] m = decode(body);
        switch ((Integer) m[0]) {
            case MSG_REGISTRAR:
                register((String) m[1], (String) m[4], (String) m[5]);
                break;
            case MSG_UNREGISTRAR:
                mRegisteredUser = null;
                mRegisteredAddress = null;
                break;
            case MSG_CALL_PEER:
                callPeer((String) m[1]);
                break;
            case MSG_RESPONSE_CALL:
                if (mCall != null && mCall[0].equals(m[1])) {
                    respond((Integer) m[2]);
                }
                break;
            case MSG_MUTE_CALL:
                if (mCall != null && mCall[0].equals(m[1])) {
                    mMuted = (Boolean) m[2];
                    answer(MSG_MUTE_RESULT, mMuted);
                }
                break;
            case MSG_DTMF:
                mDtmf.append((String) m[2]);
                break;
            default:
                break;
        }
    }

    /** REGISTER: 404 for an unknown user, 403 for a wrong password, else registered. */
    private void register(String localIP, String userName, String password) {
        answer(MSG_REGISTRAR_RESPONSE, 0);
        String known = mAccounts.get(userName);
        if (known == null) {
            answer(MSG_REGISTRAR_NOTIFICATION, 1, 404, "Not Found");
        } else if (!known.equals(password)) {
            answer(MSG_REGISTRAR_NOTIFICATION, 1, 403, "Forbidden");
        } else {
            mRegisteredUser = userName;
            mRegisteredAddress = localIP;
            answer(MSG_SERVICE_STATUS, STATUS_REGISTERED);
            answer(MSG_REGISTRAR_NOTIFICATION, 0, 200, "OK");
        }
    }

    /** An unknown number fails (24); a busy peer answers at once, the others ring first (20). */
    private void callPeer(String callee) {
        if (mRegisteredUser == null) {
            answer(MSG_CALL_PEER_RESULT, 1);
            return;
        }
        Object[] peer = mPeers.get(callee);
        mCall = new String[]{UUID.randomUUID().toString(), peer == null ? callee : (String) peer[0], callee};
        answer(MSG_CALL_PEER_RESULT, 0);
        answer(MSG_SERVICE_STATUS, STATUS_CALLING);
        if (peer == null) {
            answer(MSG_CALL_STATUS, mCall[0], 24, mCall[1], callee, "sip:" + callee, false);
            endCall();
            return;
        }
        int peerAnswer = (Integer) peer[1];
        if (peerAnswer != PEER_BUSY) {
            answer(MSG_CALL_STATUS, mCall[0], 20, mCall[1], callee, "sip:" + callee, true);
        }
        if (peerAnswer == PEER_ANSWERS) {
            answer(MSG_SERVICE_STATUS, STATUS_IN_CALL);
        }
        answer(MSG_CALL_STATUS, mCall[0], peerAnswer, mCall[1], callee, "sip:" + callee, true);
        if (peerAnswer != PEER_ANSWERS) {
            endCall();
        }
    }

    /** The phone's answer to the call: 50 accepts (28 connected), 51 declines, 52 hangs up. */
    private void respond(int responseCode) {
        if (responseCode == 50) {
            answer(MSG_SERVICE_STATUS, STATUS_IN_CALL);
            answer(MSG_CALL_STATUS, mCall[0], 28, mCall[1], mCall[2], "sip:" + mCall[2], true);
        } else {
            endCall();
        }
    }

    private void endCall() {
        answer(MSG_CALL_TERMINATED, mCall[0], mCall[1], mCall[2], "sip:" + mCall[2], 0, true);
        answer(MSG_SERVICE_STATUS, STATUS_REGISTERED);
        mCall = null;
        mMuted = false;
    }

    private void answer(Object... message) {
        final byte[] body = encode(message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPTService == null) {
                    return;
                }
                try {
                    mPTService.sendMessage(body);
                } catch (RemoteException e) {
                    // the main process is gone
                }
            }
        });
    }
}
