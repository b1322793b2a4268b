/*
 * Stand-in for the us.zoom.androidlib library (util.ListenerList), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

import java.util.ArrayList;

/**
 * Thread-safe list of listeners. add does not check for duplicates; getAll returns a snapshot,
 * so listeners may add or remove themselves while it is being walked.
 */
public class ListenerList {
    private final ArrayList<IListener> mListeners = new ArrayList<IListener>();

    public synchronized void add(IListener listener) {
        mListeners.add(listener);
    }

    public synchronized void remove(IListener listener) {
        mListeners.remove(listener);
    }

    public synchronized IListener[] getAll() {
        return mListeners.toArray(new IListener[0]);
    }
}
