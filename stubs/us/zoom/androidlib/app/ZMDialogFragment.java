/*
 * Stand-in for the us.zoom.androidlib library (app.ZMDialogFragment), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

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

    /**
     * A subclass's onCreateDialog may return null to show nothing (the support-v4 r7 DialogFragment
     * fails on it): the fragment then shows no dialog and removes itself.
     */
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        try {
            return super.getLayoutInflater(savedInstanceState);
        } catch (NullPointerException e) {
            if (!getShowsDialog() || getDialog() != null) {
                throw e;
            }
            setShowsDialog(false);
            dismiss();
            return super.getLayoutInflater(savedInstanceState);
        }
    }
}
