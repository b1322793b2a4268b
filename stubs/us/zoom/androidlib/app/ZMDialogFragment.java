/*
 * Stand-in for the us.zoom.androidlib library (app.ZMDialogFragment), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.app;

import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Base dialog fragment on the support-v4 DialogFragment.
 */
public class ZMDialogFragment extends DialogFragment {
    /**
     * The support-v4 r7 Fragment has no getContext(); this returns the host activity, or null
     * while detached.
     */
    public Context getContext() {
        return getActivity();
    }
}
