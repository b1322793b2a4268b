/*
 * Stand-in for the us.zoom.androidlib library (util.NetworkStatusReceiver), which is not served
 * by any registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION broadcasts and tells every listener the current
 * state: connected, metered, the NetworkUtil.getDataNetworkType value, and for mobile networks
 * the subtype name (e.g. "LTE"), otherwise null.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    private final Context mContext;
    private final ListenerList mListeners = new ListenerList();

    public NetworkStatusReceiver(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(SimpleNetworkStatusListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(mContext);
        boolean connected = info != null && info.isConnected();
        boolean metered = connected && cm.isActiveNetworkMetered();
        int type = NetworkUtil.getDataNetworkType(mContext);
        String mobileType = connected && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : null;
        for (IListener listener : mListeners.getAll()) {
            ((SimpleNetworkStatusListener) listener).networkStatusChanged(connected, metered, type, mobileType);
        }
    }

    /**
     * Listener with an empty default; override networkStatusChanged.
     */
    public static class SimpleNetworkStatusListener implements IListener {
        public void networkStatusChanged(boolean connected, boolean metered, int dataNetworkType, String mobileNetworkType) {
        }
    }
}
