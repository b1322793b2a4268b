/*
 * Routes the app's entry: it initializes the mainboard, asks PTApp whether the web sign-in holds,
 * opens the home or welcome screen to match, and then closes itself.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The app's start: initializes the mainboard, then opens the home screen when signed in, else the
 * welcome screen.
 */
public class LauncherActivity extends ZMActivity {

    public static void showLauncherActivity(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the sign-in check, so PTApp is asked only after the mainboard's initialize()
        // has returned.
        VideoBoxApplication.getInstance().initMainboard();
        if (PTApp.getInstance().isWebSignedOn()) {
            IMActivity.show(this);
        } else {
            WelcomeActivity.show(this, false, false);
        }
        // Finished at once because it sets no layout of its own, so Back from the next screen does
        // not return to an empty launcher.
        finish();
    }
}
