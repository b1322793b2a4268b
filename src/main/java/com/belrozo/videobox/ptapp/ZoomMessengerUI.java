package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.sip.SIPConfiguration;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Hands the messenger's news (the SIP phone's registration status) on to the screens that listen,
 * on the main thread.
 */
public class ZoomMessengerUI {

    public interface IZoomMessengerUIListener extends IListener {
        void notifyWebSipStatus(SIPConfiguration configuration);
    }

    private static final ZoomMessengerUI sInstance = new ZoomMessengerUI();

    private final ListenerList mListeners = new ListenerList();

    public static ZoomMessengerUI getInstance() {
        return sInstance;
    }

    public void addListener(IZoomMessengerUIListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IZoomMessengerUIListener listener) {
        mListeners.remove(listener);
    }

    public void notifyWebSipStatus(SIPConfiguration configuration) {
        for (IListener listener : mListeners.getAll()) {
            ((IZoomMessengerUIListener) listener).notifyWebSipStatus(configuration);
        }
    }
}
