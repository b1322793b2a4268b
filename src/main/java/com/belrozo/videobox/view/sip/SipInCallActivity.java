/*
 * Drives the call screen from SipCallManager: it listens from onCreate to onDestroy, and each
 * event either closes the screen or redraws buttons and texts from the active call. Button presses
 * go back to SipCallManager as accept, decline or hang up. The microphone answer closes the screen
 * either way, and the call to the callee in the intent starts only on a grant.
 */
package com.belrozo.videobox.view.sip;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.sip.SipCallItem;
import com.belrozo.videobox.sip.server.SipCallManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The SIP call screen: the peer's name, the call's state, accept and decline while a call is offered,
 * else hang up. Opened to ask for the microphone first, it places the call once that is granted.
 * It closes when the call ends, or at once when the call ended before it opened.
 */
public class SipInCallActivity extends ZMActivity implements SipCallManager.OnSipCallEventListener, View.OnClickListener {
    private static final String ARG_CALLEE = "callee";
    private static final String ARG_NEED_MIC_PERMISSION = "needMicPermission";
    /**
     * The only request code handled in onRequestPermissionsResult; any other code is ignored
     * there.
     */
    private static final int REQUEST_MIC_PERMISSION = 1;
    /** Status of a call offered to this phone, not yet accepted. */
    private static final int STATUS_INCOMING = 15;

    private View mBtnAccept;
    private View mBtnDecline;
    private View mBtnHangup;
    private TextView mTxtCallee;
    private TextView mTxtCallStatus;

    public static void show(Context context, String callee) {
        show(context, callee, false);
    }

    public static void show(Context context, String callee, boolean needMicPermission) {
        context.startActivity(createIntent(context, callee, needMicPermission));
    }

    public static Intent createIntent(Context context, String callee, boolean needMicPermission) {
        Intent intent = new Intent(context, SipInCallActivity.class);
        // NEW_TASK allows starting from a non-activity context, such as the application or the
        // notification's PendingIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ARG_CALLEE, callee);
        intent.putExtra(ARG_NEED_MIC_PERMISSION, needMicPermission);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a call that ended before this screen opened has left no peer to show
        if (SipCallManager.getInstance().getActiveCallInfo().getPeerNumber() == null) {
            // Returning here skips setContentView and addListener, so no listener is left
            // registered for a screen that never showed.
            finish();
            return;
        }
        setContentView(R.layout.zm_sip_in_call);
        mTxtCallee = (TextView) findViewById(R.id.txtCallee);
        mTxtCallStatus = (TextView) findViewById(R.id.txtCallStatus);
        mBtnAccept = findViewById(R.id.btnAccept);
        mBtnDecline = findViewById(R.id.btnDecline);
        mBtnHangup = findViewById(R.id.btnHangup);
        mBtnAccept.setOnClickListener(this);
        mBtnDecline.setOnClickListener(this);
        mBtnHangup.setOnClickListener(this);
        // Registered before the first updateUI, so every event from here until onDestroy reaches
        // onSipCallEvent.
        SipCallManager.getInstance().addListener(this);
        // Below API 23 nothing is requested, since runtime permissions start at that level.
        if (getIntent().getBooleanExtra(ARG_NEED_MIC_PERMISSION, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MIC_PERMISSION);
        }
        updateUI();
    }

    @Override
    protected void onDestroy() {
        SipCallManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void updateUI() {
        SipCallManager mgr = SipCallManager.getInstance();
        SipCallItem call = mgr.getActiveCallInfo();
        // For example, an incoming call with status 15 shows Accept and Decline and the incoming
        // text; an outgoing call not yet in call shows only Hang up and the calling text, and once
        // isInCall is true, the accepted text.
        boolean offered = call.isIncomingCall() && call.getCallStatus() == STATUS_INCOMING;
        mBtnAccept.setVisibility(offered ? View.VISIBLE : View.GONE);
        mBtnDecline.setVisibility(offered ? View.VISIBLE : View.GONE);
        mBtnHangup.setVisibility(offered ? View.GONE : View.VISIBLE);
        mTxtCallee.setText(call.getPeerDisplayName());
        mTxtCallStatus.setText(offered ? R.string.zm_sip_incoming_call
                : mgr.isInCall() ? R.string.zm_callout_msg_call_accepted : R.string.zm_callout_msg_calling);
    }

    @Override
    public void onSipCallEvent(int event, String callId) {
        // These five events close the screen; any other event, accept notices included, only
        // redraws from the current call.
        switch (event) {
            case Noti_SIP_Call_UnRegistered:
            case Noti_SIP_Call_In_Declined:
            case Noti_SIP_Call_Out_Declined:
            case Noti_SIP_Call_Out_Busy:
            case Noti_SIP_Call_HangUp:
                finish();
                break;
            default:
                updateUI();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        SipCallManager mgr = SipCallManager.getInstance();
        if (v == mBtnAccept) {
            // Accept leaves the screen open for later events to redraw; decline and hang up close
            // it at once without waiting for an event.
            mgr.acceptCall();
        } else if (v == mBtnDecline) {
            mgr.declineCall();
            finish();
        } else {
            mgr.hangupActiveCall();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_MIC_PERMISSION) {
            return;
        }
        // The screen closes for either answer. An empty grantResults, as when the request is
        // cancelled, counts as refused, so no call is placed.
        finish();
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SipCallManager.getInstance().callPeer(getIntent().getStringExtra(ARG_CALLEE));
        }
    }
}
