/*
 * Stand-in for the us.zoom.androidlib library (util.HeadsetUtil), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Headset state read from AudioManager each time it is asked.
 */
public class HeadsetUtil {
    private static HeadsetUtil sInstance;

    public static synchronized HeadsetUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HeadsetUtil();
        }
        return sInstance;
    }

    /**
     * Bluetooth audio is on when either A2DP or SCO is routing sound.
     */
    @SuppressWarnings("deprecation")
    public boolean isBluetoothHeadsetOn() {
        AudioManager am = getAudioManager();
        return am != null && (am.isBluetoothA2dpOn() || am.isBluetoothScoOn());
    }

    @SuppressWarnings("deprecation")
    public boolean isWiredHeadsetOn() {
        AudioManager am = getAudioManager();
        return am != null && am.isWiredHeadsetOn();
    }

    /**
     * getInstance() takes no context, so the process's Application is looked up through
     * ActivityThread.currentApplication().
     */
    private static AudioManager getAudioManager() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
