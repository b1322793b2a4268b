/*
 * Shows a dialog for HTTP authentication: newInstance stores the host, port and proxy flag as
 * arguments and keeps the handler in a field. OK passes the typed name and password to the
 * handler, and for a proxy it first stores them with PTApp. Cancel, or closing the dialog with
 * Back, cancels the request instead. The handler is cleared after either answer, so the request is
 * answered at most once.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks for the user name and password that a server or proxy demands of the web view, and answers
 * its HttpAuthHandler; a proxy's credentials are kept for the next request.
 */
public class ServerNamePasswordDialog extends ZMDialogFragment {
    private static final String ARG_HOST_NAME = "hostName";
    private static final String ARG_PORT = "port";
    private static final String ARG_IS_PROXY = "isProxy";

    /**
     * Kept only in this field and not in the arguments; it becomes null once answered, and any
     * later proceed or cancel then does nothing.
     */
    private HttpAuthHandler mHandler;
    private EditText mEdtUserName;
    private EditText mEdtPassword;

    public static ServerNamePasswordDialog newInstance(String hostName, int port, boolean isProxy,
            boolean isRetry, String host, String realm, WebView view, HttpAuthHandler handler) {
        ServerNamePasswordDialog dialog = new ServerNamePasswordDialog();
        Bundle args = new Bundle();
        args.putString(ARG_HOST_NAME, hostName);
        args.putInt(ARG_PORT, port);
        args.putBoolean(ARG_IS_PROXY, isProxy);
        dialog.setArguments(args);
        dialog.mHandler = handler;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final String hostName = args.getString(ARG_HOST_NAME);
        final int port = args.getInt(ARG_PORT);
        final boolean isProxy = args.getBoolean(ARG_IS_PROXY);

        View content = View.inflate(getActivity(), R.layout.zm_server_name_password, null);
        mEdtUserName = (EditText) content.findViewById(R.id.edtUserName);
        mEdtPassword = (EditText) content.findViewById(R.id.edtPassword);
        TextView txtMessage = (TextView) content.findViewById(R.id.txtMessage);
        // A proxy prompt puts both host and port into its string, while a server prompt puts in
        // only the host.
        txtMessage.setText(isProxy
                ? getString(R.string.zm_lbl_proxy_name_password_instructions, hostName, port)
                : getString(R.string.zm_lbl_server_name_password_instructions, hostName));

        return new ZMAlertDialog.Builder(getActivity()).setView(content)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelRequest();
                    }
                })
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userName = mEdtUserName.getText().toString();
                        String password = mEdtPassword.getText().toString();
                        if (isProxy) {
                            // Only proxy credentials go to PTApp, keyed by host and port, so that
                            // later requests through that proxy can reuse them; server credentials
                            // go to the handler alone.
                            PTApp.getInstance().setAuthInfo(hostName, port, userName, password);
                        }
                        if (mHandler != null) {
                            mHandler.proceed(userName, password);
                            // Cleared right after answering, so no later cancelRequest can answer
                            // the same handler a second time.
                            mHandler = null;
                        }
                    }
                }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Closing the dialog without a button also ends the request, so the web view gets an
        // answer either way.
        cancelRequest();
    }

    /**
     * Shared by the Cancel button and onCancel; the null check makes a second call do nothing.
     */
    private void cancelRequest() {
        if (mHandler != null) {
            mHandler.cancel();
            mHandler = null;
        }
    }
}
