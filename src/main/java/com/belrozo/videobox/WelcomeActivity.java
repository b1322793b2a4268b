/*
 * Shows the signed-out welcome screen, whose sign-in button opens MaxHubLoginActivity; show() lets
 * each caller choose whether screens above an existing copy are cleared and whether the opening is
 * animated.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrebex.maxhub.mobileconference.login.MaxHubLoginActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The screen shown when signed out, with its one sign-in button.
 */
public class WelcomeActivity extends ZMActivity implements View.OnClickListener {

    public static void show(Context context, boolean clearTop, boolean animate) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Only an activity can override its transition, and 0, 0 removes the animation; from any
        // other context, animate=false has no effect.
        if (!animate && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_welcome);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check means that only the sign-in button starts the login, even if this listener
        // is attached to other views.
        if (v.getId() == R.id.btnLogin) {
            MaxHubLoginActivity.show(this);
        }
    }
}
