/*
 * Builds one ongoing notification for the active SIP call and removes it by the same id.
 * showSipNotification reads the peer from SipCallManager each time, and notify with an id already
 * shown updates that notification in place, so calling it again refreshes the details. On Android
 * 8 and later the channel is created first; creating it again with the same id is allowed.
 */
package com.belrozo.videobox.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.belrozo.videobox.sip.SipCallItem;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import us.zoom.videomeetings.R;

/**
 * The notification of the SIP call in progress, showing the peer; touching it opens the in-call
 * screen.
 */
public class NotificationMgr {
    /**
     * Shared by notify and cancel; if the two used different ids the notification would never be
     * removed.
     */
    public static final int SIP_NOTIFICATION_ID = 11;

    private static final String SIP_CHANNEL_ID = "sip_call";

    public static void showSipNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SipCallItem call = SipCallManager.getInstance().getActiveCallInfo();
        Notification.Builder builder;
        // From API 26 a notification needs a channel; the builder without a channel id is only
        // used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(SIP_CHANNEL_ID,
                    context.getString(R.string.zm_sip_notification_title), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, SIP_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing keeps the notification from being swiped away. The PendingIntent opens
        // SipInCallActivity for the peer's number without the microphone request;
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with request code 0, and
        // FLAG_IMMUTABLE stops the intent from being filled in by others.
        builder.setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(context.getString(R.string.zm_sip_notification_title))
                .setContentText(call.getPeerDisplayName())
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        SipInCallActivity.createIntent(context, call.getPeerNumber(), false),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(SIP_NOTIFICATION_ID, builder.build());
    }

    public static void removeSipNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(SIP_NOTIFICATION_ID);
    }
}
