package com.belrozo.videobox.sip.server;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Hands the SIP process's answers on to the screens that listen, on the main thread, after
 * SipCallManager has taken them.
 */
public class ZoomAssistantIPCMessageUI {

    public interface IZoomAssistantIPCMessageUIListener extends IListener {
        void HandleSIPOnRegistrarNotification(int result, int respCode, String respDescription);
    }

    /** A listener that ignores every answer; subclasses override those they want. */
    public static class SimpleZoomAssistantIPCMessageUIListener implements IZoomAssistantIPCMessageUIListener {
        @Override
        public void HandleSIPOnRegistrarNotification(int result, int respCode, String respDescription) {
        }
    }

    private static ZoomAssistantIPCMessageUI mInstance;

    private final ListenerList mListenerList = new ListenerList();

    /**
     * Created on first use. ZoomAssistantIPCServer calls in from the main thread.
     */
    public static ZoomAssistantIPCMessageUI getInstance() {
        if (mInstance == null) {
            mInstance = new ZoomAssistantIPCMessageUI();
        }
        return mInstance;
    }

    public void addListener(IZoomAssistantIPCMessageUIListener listener) {
        mListenerList.add(listener);
    }

    public void removeListener(IZoomAssistantIPCMessageUIListener listener) {
        mListenerList.remove(listener);
    }

    public void HandleSIPOnRegistrarNotification(int result, int respCode, String respDescription) {
        // The cast holds because addListener takes only this interface. Listeners hear the
        // notification after SipCallManager has handled it.
        for (IListener listener : mListenerList.getAll()) {
            ((IZoomAssistantIPCMessageUIListener) listener).HandleSIPOnRegistrarNotification(result, respCode, respDescription);
        }
    }
}
