/*
 * Passes messenger events to the registered listeners: each notify method walks the current
 * ListenerList and calls the method of the same name on every listener.
 * SimpleZoomMessengerUIListener lets a screen implement only the callbacks it needs. One shared
 * instance holds the list, so a screen that does not remove its listener stays in it.
 */
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.sip.SIPConfiguration;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Hands the messenger core's news (buddy searches, downloaded pictures, the SIP phone's
 * registration status) on to the screens that listen, on the main thread.
 */
public class ZoomMessengerUI {

    /**
     * Each callback is reached only through the matching method of ZoomMessengerUI, which passes
     * keys, result codes and jids through unchanged.
     */
    public interface IZoomMessengerUIListener extends IListener {
        void notifyWebSipStatus(SIPConfiguration configuration);

        void onSearchBuddy(String key, int result);

        void onSearchBuddyByKey(String key, int result);

        void onSearchBuddyPicDownloaded(String jid);
    }

    /** A listener that ignores every answer; subclasses override those they want. */
    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void onSearchBuddy(String key, int result) {
        }

        @Override
        public void onSearchBuddyByKey(String key, int result) {
        }

        @Override
        public void onSearchBuddyPicDownloaded(String jid) {
        }

        @Override
        public void notifyWebSipStatus(SIPConfiguration configuration) {
        }
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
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
        // The cast is needed because ListenerList hands back plain IListener; addListener accepts
        // only the messenger type, so the cast holds for every listener added here.
        for (IListener listener : mListeners.getAll()) {
            ((IZoomMessengerUIListener) listener).notifyWebSipStatus(configuration);
        }
    }

    public void onSearchBuddy(String key, int result) {
        for (IListener listener : mListeners.getAll()) {
            ((IZoomMessengerUIListener) listener).onSearchBuddy(key, result);
        }
    }

    public void onSearchBuddyByKey(String key, int result) {
        for (IListener listener : mListeners.getAll()) {
            ((IZoomMessengerUIListener) listener).onSearchBuddyByKey(key, result);
        }
    }

    public void onSearchBuddyPicDownloaded(String jid) {
        for (IListener listener : mListeners.getAll()) {
            ((IZoomMessengerUIListener) listener).onSearchBuddyPicDownloaded(jid);
        }
    }
}
