/*
 * Stand-in for the us.zoom.androidlib library (util.UIUtil), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {
    /**
     * Proximity wake lock (PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK) held during calls; null
     * while none is held.
     */
    private static PowerManager.WakeLock sProximityWakeLock;

    /**
     * Opens the URL with whatever app handles ACTION_VIEW; does nothing when none does.
     */
    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open it
        }
    }

    /**
     * The shorter side of the display in density-independent pixels.
     */
    public static float getDisplayMinWidthInDip(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
    }

    public static void closeSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows and returns a spinner ProgressDialog with the given message.
     */
    public static ProgressDialog showSimpleWaitingDialog(Activity activity, int messageResId) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageResId));
        dialog.setIndeterminate(true);
        dialog.show();
        return dialog;
    }

    public static synchronized void stopProximityScreenOffWakeLock() {
        if (sProximityWakeLock != null) {
            if (sProximityWakeLock.isHeld()) {
                sProximityWakeLock.release();
            }
            sProximityWakeLock = null;
        }
    }
}
