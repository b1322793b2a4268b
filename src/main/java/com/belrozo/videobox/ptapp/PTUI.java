package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.sip.server.SipCallManager;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Hands the meeting core's events (sign-in results, sign-out, lookups) on to the SIP phone and
 * the screens that listen, on the main thread.
 */
public class PTUI {

    public interface IPTUIListener extends IListener {
        void onDataNetworkStatusChanged(boolean dataNetworkAvailable);

        void onPTAppEvent(int eventType, long param);
    }

    private static final PTUI sInstance = new PTUI();

    private final ListenerList mListeners = new ListenerList();
    /**
     * Bound to the main looper, so listeners run on the main thread whatever thread posts the
     * event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static PTUI getInstance() {
        return sInstance;
    }

    public void addPTUIListener(IPTUIListener listener) {
        mListeners.add(listener);
    }

    public void removePTUIListener(IPTUIListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Posted, so that a request answers after its caller has returned, as the core does.
     */
    public void postPTAppEvent(final int eventType, final long param) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // the SIP phone follows the web sign-in: registers after it, unregisters on sign-out
                if (eventType == 0 && param == 0) {
                    SipCallManager.getInstance().onZoomLoginFinished();
                } else if (eventType == 1) {
                    SipCallManager.getInstance().onZoomLogoutFinished();
                }
                // Every event reaches the listeners, including the two handled above.
                for (IListener listener : mListeners.getAll()) {
                    ((IPTUIListener) listener).onPTAppEvent(eventType, param);
                }
            }
        });
    }
}
