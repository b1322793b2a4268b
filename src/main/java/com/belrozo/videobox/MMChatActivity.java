/*
 * Opens a one-to-one chat screen: showAsOneToOneChat passes only the buddy's jid, and onCreate
 * looks the buddy up again in the messenger to get the name for the title.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The chat screen with one buddy of the messenger, titled with the buddy's name.
 */
public class MMChatActivity extends ZMActivity {
    /**
     * Intent extra that carries the buddy's jid from showAsOneToOneChat to onCreate.
     */
    private static final String EXTRA_BUDDY_JID = "buddyJid";

    public static void showAsOneToOneChat(ZMActivity activity, ZoomBuddy buddy) {
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_BUDDY_JID, buddy.getJid());
        activity.startActivity(intent);
    }

    /** Closes when the messenger no longer knows the buddy. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // A null messenger, an unknown jid and a missing extra all leave buddy null, so each of
        // them closes the screen before any layout is set.
        ZoomBuddy buddy = zoomMessenger == null ? null : zoomMessenger.getBuddyWithJID(getIntent().getStringExtra(EXTRA_BUDDY_JID));
        if (buddy == null) {
            finish();
            return;
        }
        setContentView(R.layout.zm_mm_chat);
        ((TextView) findViewById(R.id.txtTitle)).setText(buddy.getScreenName());
    }
}
