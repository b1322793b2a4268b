/*
 * Shows the signed-in home screen from its zm_imactivity layout, and show() opens it from any kind
 * of context.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The home screen of a signed-in user.
 */
public class IMActivity extends ZMActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, IMActivity.class);
        // CLEAR_TOP brings an existing home screen to the front and closes the screens above it,
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_imactivity);
    }
}
