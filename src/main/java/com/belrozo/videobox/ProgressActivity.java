/*
 * Shows a full-screen progress spinner, only on build target 13, launched in a new task right
 * after the welcome screen. The static dismiss finishes it only when it is the front activity. It
 * registers as a PTUI listener in onCreate and unregisters in onDestroy, but both callbacks are
 * empty. It also finishes itself whenever it pauses, so it never stays behind another screen.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.belrozo.videobox.ptapp.PTUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;
import us.zoom.videomeetings.ZMBuildConfig;

public class ProgressActivity extends ZMActivity implements PTUI.IPTUIListener {
    private static final String TAG = ProgressActivity.class.getSimpleName();
    private ProgressBar mProgressBar;

    /**
     * Returns true only when the activity was actually started; false means a null context or
     * another build target.
     */
    public static boolean show(Context context) {
        if (context == null)
            return false;

        if (ZMBuildConfig.BUILD_TARGET != 13)
            return false;

        // Show the welcome screen first, underneath the progress screen.
        WelcomeActivity.show(context, true, false);

        Intent intent = new Intent(context, ProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void dismiss() {
        ZMActivity activity = ZMActivity.getFrontActivity();
        // The isFinishing check keeps a repeated dismiss from finishing it twice, and the zero
        // transitions close it without animation.
        if (activity != null && (activity instanceof ProgressActivity) && !activity.isFinishing()) {
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_progress_act);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        PTUI.getInstance().addPTUIListener(this);
        showSpinner();
    }

    /**
     * showing the progress spinner
     */
    private void showSpinner() {
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismissing the Progressbar and closing the screen
     */

    private void dismissSpinner() {
        mProgressBar.setVisibility(View.GONE);
        overridePendingTransition(0, 0);
        ProgressActivity.this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing on pause means leaving this screen removes it, and onDestroy then drops the
        // listener.
        ProgressActivity.this.overridePendingTransition(0, 0);
        ProgressActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PTUI.getInstance().removePTUIListener(this);
    }

    @Override
    public void onPTAppEvent(int type, long status) {

    }

    @Override
    public void onDataNetworkStatusChanged(boolean connected) {

    }
}
