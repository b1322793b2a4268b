package com.belrozo.videobox.sip.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belrozo.videobox.ISIPService;
import com.belrozo.videobox.PTService;
import com.belrozo.videobox.SIPService;
import com.belrozo.videobox.VideoBoxApplication;

/**
 * Starts the SIP process's SIPService and keeps its ISIPService while bound: the SIP side is
 * available from its connection until it is unbound or lost, and SipCallManager is told both.
 */
public class AssistantAppMgr {
    private static AssistantAppMgr mInstance;

    private ISIPService mSIPService;
    private ServiceConnection mConnection;

    public static AssistantAppMgr getInstance() {
        if (mInstance == null) {
            mInstance = new AssistantAppMgr();
        }
        return mInstance;
    }

    public boolean isAssistantServiceAvailable() {
        return mSIPService != null;
    }

    public ISIPService getSIPService() {
        return mSIPService;
    }

    /**
     * PTService is started first: SIPService binds it only while it runs, to send its answers.
     */
    public boolean initAssistantApp() {
        Context context = VideoBoxApplication.getGlobalContext();
        context.startService(new Intent(context, PTService.class));
        Intent intent = new Intent(context, SIPService.class);
        // Started as well as bound, so SIPService keeps running after it is unbound until it is
        // stopped.
        context.startService(intent);
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface gives a proxy that makes calls into the SIP process.
                mSIPService = ISIPService.Stub.asInterface(service);
                SipCallManager.getInstance().onSipCallServiceStarted();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // This means the SIP process was lost. The binding stays, and BIND_AUTO_CREATE
                // brings the service back with a new onServiceConnected.
                mSIPService = null;
                SipCallManager.getInstance().onSipCallServiceStopped();
            }
        };
        // Returns false when the service cannot be bound, and then no connection callback follows.
        return context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinding gives no disconnection callback, so SipCallManager is told here. */
    public void uninitModule() {
        if (mConnection == null) {
            return;
        }
        VideoBoxApplication.getGlobalContext().unbindService(mConnection);
        // A second call returns at once.
        mConnection = null;
        // SipCallManager is told only if the service was connected, so it hears one stop for each
        // start.
        if (mSIPService != null) {
            mSIPService = null;
            SipCallManager.getInstance().onSipCallServiceStopped();
        }
    }
}
