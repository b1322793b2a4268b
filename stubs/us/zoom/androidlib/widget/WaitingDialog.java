/*
 * Stand-in for the us.zoom.androidlib library (widget.WaitingDialog), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Dialog fragment showing an indeterminate spinner with a message. The message id is kept in the
 * fragment arguments, so a recreated fragment (no-arg constructor) shows the same message.
 */
public class WaitingDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE_ID = "messageId";

    public WaitingDialog() {
    }

    /**
     * @param cancelable whether back / a touch outside may cancel it.
     */
    public WaitingDialog(int messageResId, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageResId);
        setArguments(args);
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        Bundle args = getArguments();
        int messageResId = args == null ? 0 : args.getInt(ARG_MESSAGE_ID);
        if (messageResId != 0) {
            dialog.setMessage(getString(messageResId));
        }
        return dialog;
    }
}
