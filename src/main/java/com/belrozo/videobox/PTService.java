package com.belrozo.videobox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belrozo.videobox.sip.server.ZoomAssistantIPCServer;

/**
 * The main process's service that the SIP process binds: its IPTService carries the SIP process's
 * answers to ZoomAssistantIPCServer.
 */
public class PTService extends Service {

    private final IPTService.Stub mBinder = new IPTService.Stub() {
        @Override
        public void sendMessage(byte[] body) {
            // Runs on a binder thread, not the main thread. The body is handed on unread.
            ZoomAssistantIPCServer.getInstance().onMessageReceived(body);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets this same stub.
        return mBinder;
    }
}
