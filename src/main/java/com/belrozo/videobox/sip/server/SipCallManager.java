/*
 * Runs a SIP phone session from one shared instance. It keeps the SIP account settings taken from
 * the user profile and sends register, call, response, mute and DTMF requests to an assistant
 * process through ZoomAssistantIPCServer. It turns that side's callbacks (registrar results,
 * incoming calls, call status updates, termination) into numbered events. Those events all pass
 * through onSipCallStatusChange, which fans them out to listeners, the conference service and the
 * call history. Shared state is the active call item, the service status code, and the network
 * type and IP used at the last registration, which network callbacks compare against to decide
 * whether to register again. Login loads the settings and starts init after a short delay, and
 * logout hangs up, unregisters and clears them.
 */
package com.belrozo.videobox.sip.server;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.IConfService;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.CallHistory;
import com.belrozo.videobox.sip.CallHistoryMgr;
import com.belrozo.videobox.sip.SIPConfiguration;
import com.belrozo.videobox.sip.SipCallItem;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.NetworkStatusReceiver;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Single shared SIP controller; it also receives PTApp events, while the global activity callbacks
 * it implements do nothing here.
 */
public class SipCallManager implements PTUI.IPTUIListener, ZMActivity.GlobalActivityListener {
    private static final String TAG = "SipCallManager";
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static SipCallManager mInstance;
    /**
     * Set true when the call service reports it started and false when it stopped; reinitSIPCall
     * uses it to choose between re-registering and a full uninit/init.
     */
    private boolean mIsCallServiceReady;
    /**
     * Created with the no-argument constructor, so it posts to the thread that first built the
     * singleton; used to delay initSIPCall after login.
     */
    private Handler mHandler;
    /**
     * Holds only OnSipCallEventListener entries, because addListener accepts only that type and
     * onSipCallStatusChange casts each entry to it.
     */
    private ListenerList mListenerList;
    private NetworkStatusReceiver.SimpleNetworkStatusListener mNetworkListener;
    private NetworkStatusReceiver mNetworkReceiver;
    /**
     * Assigned once in the constructor and then reset or updated in place, so code can read it
     * without re-fetching.
     */
    private SipCallItem mActiveCallItem;
    private SIPConfiguration mSIPConfiguration;
    /**
     * Last service status code. In this code 5 marks a failed registration and 6 a successful one;
     * isSipAvailable treats 6 and above as available, isSipRegistering treats 4 as registering,
     * and isCallingOrInCall accepts 10, 20 and 50.
     */
    private int mServiceStatus;
    private int mRegisteredType;
    private String mRegisteredIP;
    /**
     * Acquired only while the status is 50 on data network type 1, and released on any other
     * status.
     */
    private WifiManager.WifiLock mWifiLock;
    /**
     * Changes only through onMuteCall, and is cleared when a call ends or the service stops.
     */
    private boolean mIsMuted;

    private SipCallManager() {
        this.mHandler = new Handler();
        this.mListenerList = new ListenerList();
        // Forwards every network callback to onNetworkState, which decides whether to register
        // again.
        this.mNetworkListener = new NetworkStatusReceiver.SimpleNetworkStatusListener() {
            public void networkStatusChanged(boolean connected, boolean metered, int dataNetworkType, String mobileNetworkType) {
                SipCallManager.this.onNetworkState(connected, metered, dataNetworkType, mobileNetworkType);
            }
        };
        this.mActiveCallItem = new SipCallItem();
        this.mSIPConfiguration = new SIPConfiguration();
        // Starts from a reset configuration; registrar stays a no-op until a user name has been
        // filled in.
        this.mSIPConfiguration.resetAll();
        // The audio manager is set up first and added as a listener here, so it receives every
        // call event this class fires.
        SipAudioMgr mgr = SipAudioMgr.getInstance();
        mgr.init();
        this.addListener(mgr);
        // The receiver stays registered for the whole life of the singleton; nothing in this class
        // unregisters it.
        this.startToListenNetworkStatus();
        // Same values unRegistrar writes, so the first connected callback counts as a network
        // change.
        this.mRegisteredType = 0;
        this.mRegisteredIP = "0.0.0.0";
        WifiManager wifiManager = (WifiManager)VideoBoxApplication.getGlobalContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When the Wi-Fi service is missing the lock stays null, and OnSIPServiceStatusChanged
        // skips all lock handling.
        if(wifiManager != null) {
            this.mWifiLock = wifiManager.createWifiLock("zoom-sip");
        }

        // Subscribes to PTApp events, which reach onPTAppEvent, and to global activity callbacks.
        PTUI.getInstance().addPTUIListener(this);
        ZMActivity.addGlobalActivityListener(this);
    }

    public String getRegisterErrorString() {
        // Returns null while SIP is available. Otherwise it maps the response code stored by
        // onRegistrar to a message; for example, respCode 408 picks the 408 string, while any code
        // outside the seven listed, such as 0, gets the generic unavailable text.
        if(this.isSipAvailable()) {
            return null;
        } else {
            switch(this.mSIPConfiguration.respCode) {
            case 403:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_403_14480);
            case 404:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_404_14480);
            case 408:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_408_14480);
            case 437:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_437_14480);
            case 480:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_480_14480);
            case 486:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_486_14480);
            case 488:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_488_14480);
            default:
                return VideoBoxApplication.getGlobalContext().getString(R.string.zm_mm_msg_sip_unavailable_14480);
            }
        }
    }

    /**
     * The first call runs the constructor, which registers receivers and listeners and creates a
     * Handler, so it needs a thread that has a Looper.
     */
    public static SipCallManager getInstance() {
        if(mInstance == null) {
            mInstance = new SipCallManager();
        }

        return mInstance;
    }

    public void addListener(SipCallManager.OnSipCallEventListener listener) {
        // A null listener is ignored. An entry identical to the listener is removed before adding
        // it, so calling this twice with the same object leaves a single entry.
        if(listener != null) {
            IListener[] listeners = this.mListenerList.getAll();

            for(int i = 0; i < listeners.length; ++i) {
                if(listeners[i] == listener) {
                    this.removeListener((SipCallManager.OnSipCallEventListener)listeners[i]);
                }
            }

            this.mListenerList.add(listener);
        }
    }

    public void removeListener(SipCallManager.OnSipCallEventListener listener) {
        this.mListenerList.remove(listener);
    }

    public void cleanup() {
        // Only unregisters and uninitializes the assistant module; listeners, the network receiver
        // and the configuration stay in place.
        this.uninitSIPCall();
    }

    public boolean isCallMuted() {
        return this.mIsMuted;
    }

    private void startToListenNetworkStatus() {
        // Makes the call idempotent, so the receiver is registered at most once.
        if(this.mNetworkReceiver != null) {
            return;
        }

        Context ctx = VideoBoxApplication.getGlobalContext();
        this.mNetworkReceiver = new NetworkStatusReceiver(ctx);
        this.mNetworkReceiver.registerReceiver(ctx);
        this.mNetworkReceiver.addListener(this.mNetworkListener);
    }

    public void onNetworkState(boolean connected, boolean metered, int dataNetworkType, String mobileNetworkType) {
        // The callback's type and metered values are unused; the current type and IP are read
        // again and compared with those stored by registrar.
        if(!this.isSipCallEnabled()) {
            return;
        }

        Context context = VideoBoxApplication.getGlobalContext();
        int newNetType = NetworkUtil.getDataNetworkType(context);
        String newIP = NetworkUtil.getNetworkIP(context);
        boolean ipChanged = true;
        if(newNetType == this.mRegisteredType && newIP.equals(this.mRegisteredIP)) {
            ipChanged = false;
        }
        // While registered or registering, a disconnect only unregisters, and a connected change
        // unregisters and then registers. With the same network nothing is sent.
        if(this.isSipAvailable()) {
            if(!connected || ipChanged) {
                this.unRegistrar();
            }

            if(connected && ipChanged) {
                this.registrar();
            }
        } else if(this.isSipRegistering()) {
            if(!connected || ipChanged) {
                this.unRegistrar();
            }

            if(connected && ipChanged) {
                this.registrar();
            }
        } else if(connected) {
            this.registrar();
        }

    }

    public void onSipCallStatusChange(int event, String callId) {
        // Order is fixed: local listeners first, then the conference service, then the call
        // history record.
        IListener[] listeners = this.mListenerList.getAll();
        if(listeners != null) {
            for(int i = 0; i < listeners.length; ++i) {
                IListener listener = listeners[i];
                SipCallManager.OnSipCallEventListener callListener = (SipCallManager.OnSipCallEventListener)listener;
                callListener.onSipCallEvent(event, callId);
            }
        }

        IConfService confService = VideoBoxApplication.getInstance().getConfService();
        if(confService != null) {
            try {
                // A RemoteException from the conference process is ignored, so the history update
                // below still runs.
                confService.onSipCallEvent(event, callId);
            } catch (RemoteException e) {
                ;
            }
        }

        this.updateCallHistory(event, callId);
    }

    /**
     * Builds a history record for the active call. Events 4/8 start the connect clock (state 2),
     * and 7/9 and 10/12 record state 3 at "now". Event 3 records state 1.
     */
    private void updateCallHistory(int event, String callId) {
        // Every record built here has type 3; number, id, direction and peer details are copied
        // from the active call before the event is examined.
        CallHistory ch = new CallHistory();
        ch.setType(3);
        if(this.mActiveCallItem != null) {
            ch.setNumber(this.mActiveCallItem.getPeerNumber());
            ch.setId(callId);
            // Direction 1 fills the caller fields and direction 2 the callee fields; the peer's
            // call id goes into the corresponding jid field.
            if(this.mActiveCallItem.isIncomingCall()) {
                ch.setDirection(1);
                ch.setCallerDisplayName(this.mActiveCallItem.getPeerDisplayName());
                ch.setCallerJid(this.mActiveCallItem.getCallID());
                ch.setCallerUri(this.mActiveCallItem.getPeerURI());
            } else {
                ch.setDirection(2);
                ch.setCalleeDisplayName(this.mActiveCallItem.getPeerDisplayName());
                ch.setCalleeJid(this.mActiveCallItem.getCallID());
                ch.setCalleeUri(this.mActiveCallItem.getPeerURI());
            }
        }

        if(OnSipCallEventListener.Noti_SIP_Call_In_Accepting != event && OnSipCallEventListener.Noti_SIP_Call_Out_Accepted != event) {
            if(OnSipCallEventListener.Noti_SIP_Call_In_Declined != event && OnSipCallEventListener.Noti_SIP_Call_Out_Declined != event) {
                if(OnSipCallEventListener.Noti_SIP_Call_HangUp == event) {
                    // A hang-up on an incoming call saves nothing, leaving the record already
                    // written for that call as it was.
                    if(this.mActiveCallItem.isIncomingCall()) {
                        return;
                    }

                    // An outgoing call that never connected is saved with state 3 at the hang-up
                    // time. Otherwise it gets state 2 with duration now minus connect time; for
                    // example, connected at 1000 and hung up at 61000 gives timeLong 60000 and
                    // time 1000.
                    if(this.mActiveCallItem.getConnectTime() == 0L) {
                        ch.setState(3);
                        ch.setTime(CmmTime.getMMNow());
                    } else {
                        ch.setState(2);
                        ch.setTimeLong(CmmTime.getMMNow() - this.mActiveCallItem.getConnectTime());
                        ch.setTime(this.mActiveCallItem.getConnectTime());
                    }
                } else if(OnSipCallEventListener.Noti_SIP_Call_Out_Busy == event) {
                    ch.setTime(CmmTime.getMMNow());
                    ch.setState(3);
                } else if(OnSipCallEventListener.Noti_SIP_Call_In_Invitation == event) {
                    ch.setTime(CmmTime.getMMNow());
                    ch.setState(1);
                } else if(OnSipCallEventListener.Noti_SIP_Call_Out_Ringing == event) {
                    ch.setTime(CmmTime.getMMNow());
                    ch.setState(3);
                }
            } else {
                ch.setTime(CmmTime.getMMNow());
                ch.setState(3);
            }
        } else {
            ch.setState(2);
            // The connect time stored here is what the hang-up branch and getActivityCallTimeLong
            // later measure from.
            this.mActiveCallItem.setConnectTime(CmmTime.getMMNow());
            ch.setTime(this.mActiveCallItem.getConnectTime());
        }

        // Events that match no branch, such as 1, 2, 5 and 6, also reach this point and save a
        // record with no state or time set here.
        CallHistoryMgr historyMgr = PTApp.getInstance().getCallHistoryMgr();
        if(historyMgr != null) {
            historyMgr.addOrUpdateCallHistory(ch);
        }

    }

    private void sendSipCallStatusToConf(boolean status) {
        // A missing conference service or a RemoteException makes this a silent no-op.
        IConfService confService = VideoBoxApplication.getInstance().getConfService();
        if(confService != null) {
            try {
                confService.onSipStatusEvent(status);
            } catch (RemoteException e) {
                ;
            }
        }

    }

    public void onZoomLoginFinished() {
        // The settings are refreshed first, so the init that runs 500 ms later on mHandler sees
        // the new account.
        this.updateWebSIPConfiguration();
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                SipCallManager.this.initSIPCall();
            }
        }, 500L);
    }

    public void onZoomLogoutFinished() {
        // Hang-up runs first, while the assistant module is still initialized; then the module is
        // shut down and the settings are cleared before the SIP service is stopped.
        this.hangupActiveCall();
        this.uninitSIPCall();
        if(this.mSIPConfiguration != null) {
            this.mSIPConfiguration.resetAll();
        }

        VideoBoxApplication.getInstance().stopSIPService();
    }

    public void onUserOptionUpdated() {
        // A re-init is forced only when one of the account fields changed.
        boolean tobeReInit = this.updateWebSIPConfiguration();
        this.onSipConfigurationUpdated(tobeReInit);
    }

    public void onSipConfigurationUpdated(boolean tobeReInit) {
        if(tobeReInit) {
            this.reinitSIPCall();
        } else if(this.isSipCallEnabled() && 5 == this.mServiceStatus) {
            this.reinitSIPCall();
        }

    }

    public void onSipCallServiceStarted() {
        // The process manager is told first, then a registration is requested, and only then is
        // the service marked ready for reinitSIPCall.
        SIPProcessMgr.getInstance().onSipCallServiceStarted();
        this.registrar();
        this.mIsCallServiceReady = true;
    }

    public void onSipCallServiceStopped() {
        this.mIsCallServiceReady = false;
        // A call in progress is closed through the hang-up event, so listeners and the call
        // history see it end; otherwise the conference is only told SIP is off.
        if(this.isCallingOrInCall()) {
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_HangUp, this.mActiveCallItem.getCallID());
        } else {
            this.sendSipCallStatusToConf(false);
        }

        this.rejoinConfAudioWhenSipCallEnded();
        this.resetAudioDevice();
        this.mIsMuted = false;
        // Status 0 is pushed to both the messenger UI and the configuration before the call item
        // is reset.
        this.mServiceStatus = 0;
        this.notifyWebSipStatus();
        this.notifySIPServiceStatus();
        if(this.mActiveCallItem != null) {
            this.mActiveCallItem.reset();
        }

        // The unregistered event fires last, after the call item was reset, so the history record
        // it adds carries no peer details.
        this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_UnRegistered, null);
        NotificationMgr.removeSipNotification(VideoBoxApplication.getGlobalContext());
    }

    public void initSIPCall() {
        // Does nothing while SIP is disabled. On API 23 and above it first asks for the battery
        // optimization exemption.
        if(!this.isSipCallEnabled()) {
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            VideoBoxApplication.getInstance().requestIgnoreBatteryOptimization();
        }

        this.initModule();
    }

    public void uninitSIPCall() {
        this.unRegistrar();
        AssistantAppMgr.getInstance().uninitModule();
    }

    public void initModule() {
        // Uninit runs first, so calling this again restarts the assistant module.
        this.uninitModule();
        this.initSIPCallApi();
    }

    public void uninitModule() {
        this.uninitSIPCallApi();
    }

    public boolean initSIPCallApi() {
        // The result only reflects whether the assistant app initialized.
        if(!AssistantAppMgr.getInstance().initAssistantApp()) {
            return false;
        }

        return true;
    }

    public boolean uninitSIPCallApi() {
        AssistantAppMgr.getInstance().uninitModule();
        return true;
    }

    public void reinitSIPCall() {
        // Once the service is ready, a new registration is enough. Before that, the whole module
        // is torn down and started again.
        if(this.mIsCallServiceReady) {
            this.unRegistrar();
            this.registrar();
        } else {
            this.uninitSIPCall();
            this.initSIPCall();
        }

    }

    public void registrar() {
        // Needs SIP enabled, a non-empty local IP and a non-empty user name; any missing one makes
        // this return without sending a request.
        if(!this.isSipCallEnabled()) {
            return;
        }

        String localIP = NetworkUtil.getNetworkIP(VideoBoxApplication.getGlobalContext());
        if(StringUtil.isEmptyOrNull(localIP)) {
            return;
        }

        if(StringUtil.isEmptyOrNull(this.mSIPConfiguration.userName)) {
            return;
        }

        String regServerAddress = this.mSIPConfiguration.regServerAddress;
        String userName = this.mSIPConfiguration.userName;
        String userPassword = this.mSIPConfiguration.userPassword;
        String userDisplayName = this.mSIPConfiguration.userDisplayName;
        String domain = this.mSIPConfiguration.domain;
        String proxy = this.mSIPConfiguration.proxy;
        String authName = this.mSIPConfiguration.authName;
        int registrationExpiry = this.mSIPConfiguration.registrationExpiry;
        // The network type and IP are recorded before the IPC server check, so onNetworkState
        // compares against them even if no request went out.
        this.mRegisteredType = NetworkUtil.getDataNetworkType(VideoBoxApplication.getGlobalContext());
        this.mRegisteredIP = localIP;
        ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
        if(zai != null) {
            // The expiry comes from updateWebSIPConfiguration, which always sets 60.
            zai.sendSIPRegistrarRequestMessage(localIP, regServerAddress, this.mSIPConfiguration.protocol, userName, userPassword, authName, userDisplayName, domain, proxy, registrationExpiry);
        }

    }

    public void unRegistrar() {
        ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
        // With no IPC server nothing is sent and the stored network values stay as they were.
        if(zai != null) {
            // A call in progress is first answered with response 52 and cause code 1 before the
            // unregister request.
            if(this.isCallingOrInCall()) {
                zai.sendSIPResponseCallRequestMessage(this.mActiveCallItem.getCallID(), 52, 1);
            }

            zai.sendSIPUnRegistrarRequestMessage();
            this.mRegisteredType = 0;
            this.mRegisteredIP = "0.0.0.0";
        }

    }

    public boolean hangupActiveCall() {
        // Returns false when no call is in progress or the active call has no id; otherwise the
        // result is that of responseCall with code 52.
        if(!this.isCallingOrInCall()) {
            return false;
        } else {
            if(this.mActiveCallItem != null && !StringUtil.isEmptyOrNull(this.mActiveCallItem.getCallID())) {
                return this.responseCall(this.mActiveCallItem.getCallID(), 52);
            }

            return false;
        }
    }

    public boolean responseCall(String sessionId, int axResponseCode) {
        // Codes outside 1 to 52 are rejected with false and nothing is sent. Codes in range go out
        // with cause code 0.
        return axResponseCode <= 52 && axResponseCode > 0?this.responseCallWithReason(sessionId, axResponseCode, 0):false;
    }

    public boolean responseCallWithReason(String sessionId, int axResponseCode, int causeCode) {
        // An empty session id falls back to the active call's id.
        if(StringUtil.isEmptyOrNull(sessionId) && this.mActiveCallItem != null) {
            sessionId = this.mActiveCallItem.getCallID();
        }

        ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
        if(zai == null) {
            return false;
        } else {
            // Codes 50, 51 and 52 fire the accepting, declining and hang-up events before the
            // request is sent, whether or not the send then succeeds; other codes are sent without
            // an event.
            if(50 == axResponseCode) {
                this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_In_Accepting, sessionId);
            } else if(51 == axResponseCode) {
                this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_In_Declining, sessionId);
            } else if(52 == axResponseCode) {
                this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_HangUp, sessionId);
            }

            return zai.sendSIPResponseCallRequestMessage(sessionId, axResponseCode, causeCode);
        }
    }

    public boolean callPeer(String callee) {
        // Needs SIP available and PTApp call status 0; otherwise, or with no IPC server or an
        // empty callee, it returns false and the call item is untouched.
        if(this.isSipAvailable() && PTApp.getInstance().getCallStatus() == 0) {
            ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
            if(zai == null) {
                return false;
            } else if(StringUtil.isEmptyOrNull(callee)) {
                return false;
            } else {
                // The active item is prepared as an outgoing call with no connect time, so the
                // history records built from later events describe this call.
                this.mActiveCallItem.setIsIncomingCall(false);
                this.mActiveCallItem.setPeerDisplayName(this.getDisplayNameBySipPhone(callee));
                this.mActiveCallItem.setConnectTime(0L);
                this.mActiveCallItem.setPeerNumber(callee);
                Context ctx = VideoBoxApplication.getGlobalContext();
                boolean result = false;
                // On API 23 and above without RECORD_AUDIO, only the in-call screen is opened with
                // its extra flag set and true is returned, without sending a call request.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    SipInCallActivity.show(ctx, callee, true);
                    result = true;
                } else {
                    result = zai.sendSIPCallPeerRequestMessage(callee);
                    // The screen and notification appear only when the call request was sent
                    // successfully.
                    if(result) {
                        SipInCallActivity.show(ctx, callee);
                        NotificationMgr.showSipNotification(VideoBoxApplication.getGlobalContext());
                    }
                }

                return result;
            }
        } else {
            return false;
        }
    }

    public String getDisplayNameBySipPhone(String sipNumber) {
        // Empty input gives null. Without a messenger or a matching buddy the number itself is
        // returned, so callers always get text for a non-empty number.
        if(StringUtil.isEmptyOrNull(sipNumber)) {
            return null;
        } else {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if(zoomMessenger == null) {
                return sipNumber;
            } else {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithSipPhone(sipNumber);
                return buddy == null?sipNumber:buddy.getScreenName();
            }
        }
    }

    public void onCallPeer(int result) {
        // Any non-zero result is treated as a failed outgoing call and closed with a hang-up
        // event.
        if(result != 0) {
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_HangUp, this.mActiveCallItem.getCallID());
        }

    }

    public boolean acceptCall() {
        return this.acceptCall(null);
    }

    public boolean acceptCall(String callId) {
        return this.responseCall(callId, 50);
    }

    public boolean declineCall() {
        return this.declineCall(null);
    }

    public boolean autoDeclineCall() {
        // Used by onCallIncoming when another call is already active.
        return this.declineCall(null, true);
    }

    public boolean declineCall(String callId) {
        return this.declineCall(callId, false);
    }

    private boolean declineCall(String callId, boolean autoDeclineByLocal) {
        // An empty id falls back to the active call. Code 51 is sent directly, without the
        // declining event that responseCall would fire.
        if(StringUtil.isEmptyOrNull(callId)) {
            callId = this.mActiveCallItem.getCallID();
        }

        ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
        return zai == null?false:(zai == null || StringUtil.isEmptyOrNull(callId)?false:zai.sendSIPResponseCallRequestMessage(callId, 51, 0));
    }

    public long getActivityCallTimeLong() {
        // Zero when the call never connected. Example: connect time 5000 and now 8000 give 3000.
        return this.mActiveCallItem == null || this.mActiveCallItem.getConnectTime() == 0L?0L: CmmTime.getMMNow() - this.mActiveCallItem.getConnectTime();
    }

    public String getActiveCallId() {
        return this.mActiveCallItem != null?this.mActiveCallItem.getCallID():null;
    }

    public boolean muteCall(String callId, boolean bMuted) {
        // An empty id falls back to the active call. mIsMuted is not changed here; onMuteCall
        // updates it.
        if(StringUtil.isEmptyOrNull(callId)) {
            callId = this.mActiveCallItem.getCallID();
        }

        if(StringUtil.isEmptyOrNull(callId)) {
            return false;
        } else {
            ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
            return zai == null?false:zai.sendSIPMuteCallRequestMessage(callId, bMuted);
        }
    }

    public void onMuteCall(boolean muted) {
        this.mIsMuted = muted;
    }

    public boolean sendDTMF(String callId, String key) {
        // Both key and call id must be non-empty; unlike muteCall there is no fallback to the
        // active call.
        if(!StringUtil.isEmptyOrNull(key) && !StringUtil.isEmptyOrNull(callId)) {
            ZoomAssistantIPCServer zai = ZoomAssistantIPCServer.getInstance();
            return zai == null?false:zai.sendSIPDTMFRequestMessage(callId, key);
        } else {
            return false;
        }
    }

    public void onRegistrar(int result, int respCode, String respDescription) {
        // Repeated failures are dropped: if the last stored status is 5 and both the code and the
        // non-empty description match, nothing happens. Example: two failures in a row with 408
        // and the same text fire events only once.
        if(result != 0 && 5 == this.mSIPConfiguration.status && respCode == this.mSIPConfiguration.respCode && !StringUtil.isEmptyOrNull(respDescription) && StringUtil.isSameString(this.mSIPConfiguration.respDescription, respDescription)) {
            return;
        } else {
            boolean isRegistered = result == 0;
            // The code and description are stored before the event fires, so listeners calling
            // getRegisterErrorString or needInputPassword see the new values.
            this.mSIPConfiguration.respCode = respCode;
            this.mSIPConfiguration.respDescription = respDescription;
            this.onSipCallStatusChange(isRegistered?OnSipCallEventListener.Noti_SIP_Call_Registered:OnSipCallEventListener.Noti_SIP_Call_UnRegistered, null);
            if(result != 0) {
                // A failure sets status 5 and clears the stored network values.
                this.mServiceStatus = 5;
                this.notifyWebSipStatus();
                this.notifySIPServiceStatus();
                this.mRegisteredType = 0;
                this.mRegisteredIP = "0.0.0.0";
            } else {
                this.mServiceStatus = 6;
                this.notifyWebSipStatus();
                this.notifySIPServiceStatus();
            }

        }
    }

    public void notifyWebSipStatus() {
        // Copies the service status into the configuration before handing it to the messenger UI,
        // so the UI reads the current status.
        if(this.mSIPConfiguration == null) {
            return;
        }

        this.mSIPConfiguration.status = this.mServiceStatus;
        ZoomMessengerUI.getInstance().notifyWebSipStatus(this.mSIPConfiguration);
    }

    public void notifySIPServiceStatus() {
        // Only copies the status into the configuration.
        if(this.mSIPConfiguration == null) {
            return;
        }

        this.mSIPConfiguration.status = this.mServiceStatus;
    }

    public boolean isInSIPCall() {
        if(this.mActiveCallItem != null && this.isSipCallEnabled()) {
            // Counts status 15, set by onCallIncoming, and 20, 26 and 28 from OnCallStatusUpdate;
            // false whenever SIP is disabled.
            int status = this.mActiveCallItem.getCallStatus();
            return status == 15 || status == 20 || status == 26 || status == 28;
        } else {
            return false;
        }
    }

    public boolean isCallingOrInCall() {
        // Status 10 counts as calling, and 20 and 50 as in a call.
        return 50 == this.mServiceStatus || 20 == this.mServiceStatus || 10 == this.mServiceStatus;
    }

    public boolean isInCall() {
        return 50 == this.mServiceStatus || 20 == this.mServiceStatus;
    }

    public void onCallTerminated(String userId, String userDisplayName, String userNumber, String userURI, int state, boolean isAccounded) {
        // The item is given status 29 and the peer details before the hang-up event, so the
        // history record still has them.
        this.mActiveCallItem.updateCallWithParas(29, userId, userDisplayName, userNumber, userURI, isAccounded);
        this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_HangUp, userId);
        // An established call (50) falls back to the registered level 6; other statuses are kept.
        if(50 == this.mServiceStatus) {
            this.mServiceStatus = 6;
        }

        this.rejoinConfAudioWhenSipCallEnded();
        this.resetAudioDevice();
        UIUtil.stopProximityScreenOffWakeLock();
        // The item is reset only after audio, wake lock and event handling, which still read it.
        this.mActiveCallItem.reset();
        NotificationMgr.removeSipNotification(VideoBoxApplication.getGlobalContext());
        this.mIsMuted = false;
    }

    public void onCallIncoming(String userId, String userDisplayName, String userNumber, String userURI, boolean isNeedHandled) {
        // Every incoming call gets a history entry, even when the call is not handled further
        // below.
        CallHistoryMgr mgr = PTApp.getInstance().getCallHistoryMgr();
        if(mgr != null) {
            CallHistory callItem = new CallHistory(3, userId, userNumber, userDisplayName, userId, userURI, null, null, null, CmmTime.getMMNow(), 1, 0L, 1);
            mgr.addCallHistory(callItem);
        }

        if(!isNeedHandled) {
            return;
        }

        // The item becomes an incoming call with status 15 and no connect time.
        this.mActiveCallItem.updateCallWithParas(15, userId, userDisplayName, userNumber, userURI, true);
        this.mActiveCallItem.setConnectTime(0L);
        int callStatus = PTApp.getInstance().getCallStatus();
        // When PTApp already has a call, the new one is declined at once; otherwise the
        // notification, invitation event and in-call screen follow.
        if(callStatus != 0) {
            this.autoDeclineCall();
        } else {
            NotificationMgr.showSipNotification(VideoBoxApplication.getGlobalContext());
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_In_Invitation, userId);
            SipInCallActivity.show(VideoBoxApplication.getGlobalContext(), userNumber);
        }

    }

    private void showCallFailed() {
        Context context = VideoBoxApplication.getGlobalContext();
        Toast.makeText(context, context.getString(R.string.zm_mm_msg_sip_call_failed_14480), Toast.LENGTH_LONG).show();
    }

    public void OnCallStatusUpdate(String callId, int statusCode, String userDisplayName, String userNumber, String userURI, boolean isAccounded) {
        // The item is updated before the status is examined, so events fired below carry the new
        // peer details.
        this.mActiveCallItem.updateCallWithParas(statusCode, callId, userDisplayName, userNumber, userURI, isAccounded);
        switch(statusCode) {
        // Status 24 shows a failure toast and then falls through to the declined handling shared
        // with 5, 21, 23 and 25.
        case 24:
            this.showCallFailed();
            // falls through
        case 5:
        case 21:
        case 23:
        case 25:
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_Out_Declined, callId);
            NotificationMgr.removeSipNotification(VideoBoxApplication.getGlobalContext());
            return;
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 27:
        // Any status not listed here only updates the item.
        default:
            return;
        case 20:
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_Out_Ringing, callId);
            return;
        case 22:
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_Out_Busy, callId);
            NotificationMgr.removeSipNotification(VideoBoxApplication.getGlobalContext());
            return;
        case 26:
        case 28:
            // 26 and 28 fire the accepted event, which starts the connect clock in the call
            // history.
            this.onSipCallStatusChange(OnSipCallEventListener.Noti_SIP_Call_Out_Accepted, callId);
        }
    }

    public void OnSIPServiceStatusChanged(int svcStatus) {
        // The status is stored before the checks, so even status 5 updates mServiceStatus.
        this.mServiceStatus = svcStatus;
        if(this.mWifiLock != null) {
            // Entering status 50 on data network type 1 acquires the Wi-Fi lock; any other status
            // releases it if held.
            if(this.mServiceStatus == 50) {
                int dataNetworkType = NetworkUtil.getDataNetworkType(VideoBoxApplication.getGlobalContext());
                if(dataNetworkType == 1 && !this.mWifiLock.isHeld()) {
                    this.mWifiLock.acquire();
                }
            } else if(this.mWifiLock.isHeld()) {
                this.mWifiLock.release();
            }
        }

        // Status 5 stops here and leaves the configuration's status alone.
        if(5 == this.mServiceStatus) {
            return;
        }

        this.mSIPConfiguration.status = this.mServiceStatus;
        if(50 == this.mServiceStatus) {
            // Reaching status 50 runs the call-established steps.
            this.onCallEstablished();
        }

        this.notifySIPServiceStatus();
    }

    public void onCallEstablished() {
        // Tells the conference SIP is active, leaves conference audio, and passes the current
        // headset state (Bluetooth or wired) to the audio manager.
        this.sendSipCallStatusToConf(true);
        this.leaveConfAudioWhenSipCallReady();
        SipAudioMgr.getInstance().notifyHeadsetStatusChanged(HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn());
    }

    public void leaveConfAudioWhenSipCallReady() {
        this.notifyConfToTurnOnOffAudioSession(false);
    }

    public void rejoinConfAudioWhenSipCallEnded() {
        this.notifyConfToTurnOnOffAudioSession(true);
    }

    public void resetAudioDevice() {
        SipAudioMgr.getInstance().resetAudioDevice();
    }

    public String getIPAddress() {
        return PTApp.getInstance().getMyLocalAddress();
    }

    public SipCallItem getActiveCallInfo() {
        return this.mActiveCallItem;
    }

    public SIPConfiguration getSipConfiguration() {
        return this.mSIPConfiguration;
    }

    public boolean updateWebSIPConfiguration() {
        // Returns false, changing nothing, when there is no profile or no SIP integration data.
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if(profile == null) {
            return false;
        } else {
            PTAppProtos.SipPhoneIntegration webConf = profile.getSipPhoneIntegration();
            if(webConf == null) {
                return false;
            } else {
                if(this.mSIPConfiguration == null) {
                    this.mSIPConfiguration = new SIPConfiguration();
                }

                // The display name is always refreshed but is not part of the change check.
                this.mSIPConfiguration.userDisplayName = profile.getUserName();
                boolean isChanged = false;
                // Any difference among the seven account fields counts as a change. Example: a new
                // password alone gives true, so onUserOptionUpdated re-inits.
                if(!StringUtil.isSameString(this.mSIPConfiguration.userName, webConf.getUserName()) || !StringUtil.isSameString(this.mSIPConfiguration.domain, webConf.getDomain()) || !StringUtil.isSameString(this.mSIPConfiguration.userPassword, webConf.getPassword()) || !StringUtil.isSameString(this.mSIPConfiguration.authName, webConf.getAuthoriztionName()) || !StringUtil.isSameString(this.mSIPConfiguration.regServerAddress, webConf.getRegisterServer()) || !StringUtil.isSameString(this.mSIPConfiguration.proxy, webConf.getProxyServer()) || this.mSIPConfiguration.protocol != webConf.getProtocol()) {
                    isChanged = true;
                }

                this.mSIPConfiguration.userName = webConf.getUserName();
                this.mSIPConfiguration.domain = webConf.getDomain();
                this.mSIPConfiguration.userPassword = webConf.getPassword();
                this.mSIPConfiguration.authName = webConf.getAuthoriztionName();
                this.mSIPConfiguration.regServerAddress = webConf.getRegisterServer();
                this.mSIPConfiguration.proxy = webConf.getProxyServer();
                // The expiry is fixed at 60 whatever the profile holds.
                this.mSIPConfiguration.registrationExpiry = 60;
                this.mSIPConfiguration.protocol = webConf.getProtocol();
                return isChanged;
            }
        }
    }

    public boolean isSipCallEnabled() {
        return PTApp.getInstance().isSipPhoneEnabled();
    }

    public String getMyselfSipNo() {
        // Null while SIP is disabled, even if a user name is stored.
        return !this.isSipCallEnabled()?null:this.mSIPConfiguration.userName;
    }

    public boolean isSipAvailable() {
        // Both checks need the assistant service; without it they return false whatever the
        // status.
        return !AssistantAppMgr.getInstance().isAssistantServiceAvailable()?false:this.mServiceStatus >= 6;
    }

    public boolean isSipRegistering() {
        return !AssistantAppMgr.getInstance().isAssistantServiceAvailable()?false:this.mServiceStatus == 4;
    }

    private void notifyConfToTurnOnOffAudioSession(boolean isOn) {
    }

    public void onSIPRegistrarResponse(int result) {
        // Only failures are forwarded, and the result doubles as the response code.
        // getRegisterErrorString therefore picks a specific message only when the result equals
        // one of its codes.
        if(result != 0) {
            this.onRegistrar(result, result, "Register failed");
        }

    }

    public void onSIPOnRegistrarNotification(int result, int respCode, String respDescription) {
        this.onRegistrar(result, respCode, respDescription);
    }

    public void onPTAppEvent(int eventType, long param) {
        // Event 22 while PTApp has a call and a SIP call is active hangs up the SIP call.
        if(eventType == 22 && PTApp.getInstance().getCallStatus() != 0 && this.isInSIPCall()) {
            this.hangupActiveCall();
        }

    }

    public boolean needInputPassword() {
        // True only for response codes 401, 403 and 407; false with no configuration.
        return this.mSIPConfiguration == null?false:this.mSIPConfiguration.respCode == 403 || this.mSIPConfiguration.respCode == 401 || this.mSIPConfiguration.respCode == 407;
    }

    public void onUserActivityOnUI() {
    }

    public void onDataNetworkStatusChanged(boolean dataBlocked) {
    }

    public void onActivityMoveToFront(ZMActivity activity) {
    }

    public void onUIMoveToBackground() {
    }

    /**
     * Event numbers passed to onSipCallEvent and used by the call history logic.
     */
    public interface OnSipCallEventListener extends IListener {
        int Noti_SIP_Call_Registered = 1;
        int Noti_SIP_Call_UnRegistered = 2;
        int Noti_SIP_Call_In_Invitation = 3;
        int Noti_SIP_Call_In_Accepting = 4;
        int Noti_SIP_Call_In_Declining = 5;
        int Noti_SIP_Call_In_Accepted = 6;
        int Noti_SIP_Call_In_Declined = 7;
        int Noti_SIP_Call_Out_Accepted = 8;
        int Noti_SIP_Call_Out_Declined = 9;
        int Noti_SIP_Call_Out_Busy = 10;
        int Noti_SIP_Call_HangUp = 11;
        int Noti_SIP_Call_Out_Ringing = 12;

        void onSipCallEvent(int event, String callId);
    }

    /**
     * Non-cancelable dialog that collects a new SIP password. It dismisses itself when a registrar
     * notification finds SIP available.
     */
    public static class PasswordInputDialog extends ZMDialogFragment {
        private SipCallManager.PasswordInputDialog.OnCancelClickListener mOnCancelClickListener;
        private EditText mEdtPassword;
        private Button mPositiveButton;
        /**
         * Checks availability on each registrar notification, so a failed attempt leaves the
         * dialog open.
         */
        private ZoomAssistantIPCMessageUI.IZoomAssistantIPCMessageUIListener mListener = new ZoomAssistantIPCMessageUI.SimpleZoomAssistantIPCMessageUIListener() {
            public void HandleSIPOnRegistrarNotification(int result, int respCode, String respDescription) {
                if(SipCallManager.getInstance().isSipAvailable()) {
                    SipCallManager.PasswordInputDialog.this.dismiss();
                }

            }
        };

        public PasswordInputDialog() {
            // The listener is added here and removed in onDestroy, so it stays active for the
            // fragment's whole life.
            ZoomAssistantIPCMessageUI.getInstance().addListener(this.mListener);
            this.setCancelable(false);
        }

        public static SipCallManager.PasswordInputDialog getPasswordInputDialog(FragmentActivity activity) {
            if(activity == null) {
                return null;
            } else {
                FragmentManager fm = activity.getSupportFragmentManager();
                // Looks the dialog up by the class-name tag that show uses.
                return (SipCallManager.PasswordInputDialog)fm.findFragmentByTag(SipCallManager.PasswordInputDialog.class.getName());
            }
        }

        public static SipCallManager.PasswordInputDialog show(ZMActivity activity) {
            if(activity == null) {
                return null;
            } else if(!SipCallManager.getInstance().needInputPassword()) {
                return null;
            } else {
                SipCallManager.PasswordInputDialog dlg = new SipCallManager.PasswordInputDialog();
                dlg.setArguments(new Bundle());
                dlg.show(activity.getSupportFragmentManager(), SipCallManager.PasswordInputDialog.class.getName());
                return dlg;
            }
        }

        public void setOnCancelClick(SipCallManager.PasswordInputDialog.OnCancelClickListener onCancelListener) {
            this.mOnCancelClickListener = onCancelListener;
        }

        public void onStart() {
            super.onStart();
            Dialog dlg = this.getDialog();
            if(dlg != null) {
                // The positive button exists only once the dialog starts. Until then the text
                // watcher skips, and here its state is set from the current text length.
                this.mPositiveButton = ((ZMAlertDialog)dlg).getButton(DialogInterface.BUTTON_POSITIVE);
                if(this.mPositiveButton != null) {
                    this.mPositiveButton.setEnabled(this.mEdtPassword.length() > 0);
                }
            }
        }

        public void onDestroy() {
            ZoomAssistantIPCMessageUI.getInstance().removeListener(this.mListener);
            super.onDestroy();
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View customView = View.inflate(this.getContext(), R.layout.zm_sip_input_passwd, null);
            this.mEdtPassword = (EditText)customView.findViewById(R.id.edtPassword);
            this.mEdtPassword.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Keeps OK enabled only while the field has text.
                public void afterTextChanged(Editable s) {
                    if(SipCallManager.PasswordInputDialog.this.mPositiveButton == null) {
                        return;
                    }

                    SipCallManager.PasswordInputDialog.this.mPositiveButton.setEnabled(s.length() > 0);
                }
            });
            return (new ZMAlertDialog.Builder(this.getActivity())).setTitle(R.string.zm_lbl_sip_wrong_passwd_title_25326).setView(customView).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(SipCallManager.PasswordInputDialog.this.mOnCancelClickListener != null) {
                        SipCallManager.PasswordInputDialog.this.mOnCancelClickListener.OnCancelClick();
                    }

                    UIUtil.closeSoftKeyboard(SipCallManager.PasswordInputDialog.this.getActivity(), SipCallManager.PasswordInputDialog.this.mEdtPassword);
                }
            }).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(SipCallManager.PasswordInputDialog.this.mEdtPassword == null) {
                        return;
                    }

                    String password = SipCallManager.PasswordInputDialog.this.mEdtPassword.getText().toString();
                    // An empty password sends nothing.
                    if(TextUtils.isEmpty(password)) {
                        return;
                    }

                    SipCallManager.PasswordInputDialog.this.doSipRegister(password);
                    UIUtil.closeSoftKeyboard(SipCallManager.PasswordInputDialog.this.getActivity(), SipCallManager.PasswordInputDialog.this.mEdtPassword);
                }
            }).create();
        }

        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        /**
         * Writes the password into the shared configuration and requests a registration; the
         * outcome comes back through the dialog's listener. registrar still needs SIP enabled, a
         * local IP and a user name.
         */
        private void doSipRegister(String password) {
            SipCallManager mgr = SipCallManager.getInstance();
            SIPConfiguration config = mgr.getSipConfiguration();
            config.userPassword = password;
            mgr.registrar();
        }

        public interface OnCancelClickListener {
            void OnCancelClick();
        }
    }
}
