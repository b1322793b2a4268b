/*
 * Carries SIP requests to the other process as byte arrays and turns the byte-array answers back
 * into calls on SipCallManager. Each send method packs a type code and its values with encode and
 * hands the bytes to the ISIPService that AssistantAppMgr holds. onMessageReceived decodes an
 * answer at once and queues it on the main looper, where dispatch picks the target by the type
 * code in element 0.
 */
package com.belrozo.videobox.sip.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.belrozo.videobox.ISIPService;

/**
 * The main process's end of the SIP IPC. Requests go to the SIP process's ISIPService; its answers
 * come back through PTService and are handed, on the main thread, to SipCallManager and then to
 * ZoomAssistantIPCMessageUI. A message is a Parcel holding an array: its type, then its values.
 */
public class ZoomAssistantIPCServer {
    // Requests to the SIP process.
    public static final int MSG_REGISTRAR = 1;
    public static final int MSG_UNREGISTRAR = 2;
    public static final int MSG_CALL_PEER = 3;
    public static final int MSG_RESPONSE_CALL = 4;
    public static final int MSG_MUTE_CALL = 5;
    public static final int MSG_DTMF = 6;
    // Answers from the SIP process.
    public static final int MSG_REGISTRAR_RESPONSE = 11;
    public static final int MSG_REGISTRAR_NOTIFICATION = 12;
    public static final int MSG_SERVICE_STATUS = 13;
    public static final int MSG_CALL_PEER_RESULT = 14;
    public static final int MSG_CALL_STATUS = 15;
    public static final int MSG_CALL_TERMINATED = 16;
    public static final int MSG_CALL_INCOMING = 17;
    public static final int MSG_MUTE_RESULT = 18;

    private static ZoomAssistantIPCServer mInstance;

    /**
     * Bound to the main looper, so each posted dispatch runs on the UI thread, one at a time and
     * in the order it was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ZoomAssistantIPCServer getInstance() {
        if (mInstance == null) {
            mInstance = new ZoomAssistantIPCServer();
        }
        return mInstance;
    }

    /**
     * writeArray records each element's type, so decode gets back Integers, Strings and Booleans;
     * the bytes are copied out by marshall before recycle returns the Parcel to the pool. For
     * example, encode(MSG_DTMF, "c1", "5") carries the array {6, "c1", "5"}.
     */
    public static byte[] encode(Object... message) {
        Parcel parcel = Parcel.obtain();
        parcel.writeArray(message);
        byte[] body = parcel.marshall();
        parcel.recycle();
        return body;
    }

    public static Object[] decode(byte[] body) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(body, 0, body.length);
        // unmarshall leaves the read position at the end of the data, so without this rewind
        // readArray would start past the last byte.
        parcel.setDataPosition(0);
        Object[] message = parcel.readArray(ZoomAssistantIPCServer.class.getClassLoader());
        parcel.recycle();
        return message;
    }

    /** False when the SIP process's service is not connected or the call fails. */
    private boolean send(Object... message) {
        // true only means sendMessage returned without a RemoteException; how the SIP process
        // answers comes later through onMessageReceived.
        ISIPService service = AssistantAppMgr.getInstance().getSIPService();
        if (service == null) {
            return false;
        }
        try {
            service.sendMessage(encode(message));
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean sendSIPRegistrarRequestMessage(String localIP, String regServerAddress, int protocol, String userName, String userPassword,
                                                  String authName, String userDisplayName, String domain, String proxy, int registrationExpiry) {
        // Values carry no names, only positions: the type, then these ten values in exactly this
        // order, so a change here has to be matched wherever the array is read.
        return send(MSG_REGISTRAR, localIP, regServerAddress, protocol, userName, userPassword, authName, userDisplayName, domain, proxy, registrationExpiry);
    }

    public boolean sendSIPUnRegistrarRequestMessage() {
        return send(MSG_UNREGISTRAR);
    }

    public boolean sendSIPCallPeerRequestMessage(String callee) {
        return send(MSG_CALL_PEER, callee);
    }

    public boolean sendSIPResponseCallRequestMessage(String callId, int responseCode, int causeCode) {
        return send(MSG_RESPONSE_CALL, callId, responseCode, causeCode);
    }

    public boolean sendSIPMuteCallRequestMessage(String callId, boolean muted) {
        return send(MSG_MUTE_CALL, callId, muted);
    }

    public boolean sendSIPDTMFRequestMessage(String callId, String key) {
        return send(MSG_DTMF, callId, key);
    }

    /** An answer of the SIP process, arriving on a binder thread. */
    public void onMessageReceived(byte[] body) {
        // Decoding happens on the calling thread and only the finished array is posted; it is
        // final so the Runnable can capture it.
        final Object[] message = decode(body);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    private void dispatch(Object[] message) {
        SipCallManager mgr = SipCallManager.getInstance();
        // The cast unboxes the Integer type code, and each case reads its values at fixed
        // positions, for example MSG_CALL_STATUS expects a String at 1, an Integer at 2, Strings
        // at 3 to 5 and a Boolean at 6.
        switch ((Integer) message[0]) {
            case MSG_REGISTRAR_RESPONSE:
                mgr.onSIPRegistrarResponse((Integer) message[1]);
                break;
            case MSG_REGISTRAR_NOTIFICATION:
                // SipCallManager gets the notification before the UI listeners do.
                mgr.onSIPOnRegistrarNotification((Integer) message[1], (Integer) message[2], (String) message[3]);
                ZoomAssistantIPCMessageUI.getInstance().HandleSIPOnRegistrarNotification((Integer) message[1], (Integer) message[2], (String) message[3]);
                break;
            case MSG_SERVICE_STATUS:
                mgr.OnSIPServiceStatusChanged((Integer) message[1]);
                break;
            case MSG_CALL_PEER_RESULT:
                mgr.onCallPeer((Integer) message[1]);
                break;
            case MSG_CALL_STATUS:
                mgr.OnCallStatusUpdate((String) message[1], (Integer) message[2], (String) message[3], (String) message[4], (String) message[5], (Boolean) message[6]);
                break;
            case MSG_CALL_TERMINATED:
                mgr.onCallTerminated((String) message[1], (String) message[2], (String) message[3], (String) message[4], (Integer) message[5], (Boolean) message[6]);
                break;
            case MSG_CALL_INCOMING:
                mgr.onCallIncoming((String) message[1], (String) message[2], (String) message[3], (String) message[4], (Boolean) message[5]);
                break;
            case MSG_MUTE_RESULT:
                mgr.onMuteCall((Boolean) message[1]);
                break;
            // Request codes and unknown codes end up here and are dropped.
            default:
                break;
        }
    }
}
