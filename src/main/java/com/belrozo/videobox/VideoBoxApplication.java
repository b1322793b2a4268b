/*
 * Holds the process's single application object and the state that screens share: it registers the
 * web event handler at start, initializes the mainboard for the main or the SIP process, keeps the
 * conference service handle, and stops the SIP service or ends its process.
 */
package com.belrozo.videobox;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sip.server.SIPProcessMgr;
import com.belrozo.videobox.util.WebEventHandlerUtil;
import com.evrebex.maxhub.mobileconference.util.WebEventHandler;

public class VideoBoxApplication extends Application {
    /**
     * Set in onCreate, so getInstance and getGlobalContext return null until the application has
     * been created.
     */
    private static VideoBoxApplication sInstance;

    public static VideoBoxApplication getInstance() {
        return sInstance;
    }

    public static Context getGlobalContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the handler is registered, so code reached from that registration can
        // already use getInstance.
        sInstance = this;
        WebEventHandlerUtil.registerWebEventHandler(new WebEventHandler());
    }

    public void initMainboard() {
        Mainboard.getMainboard().initialize();
    }

    // The SIP phone.

    private IConfService mConfService;

    /** The conference process's service while a meeting runs; null otherwise. */
    public IConfService getConfService() {
        return mConfService;
    }

    public void setConfService(IConfService confService) {
        mConfService = confService;
    }

    /** The SIP process initializes its own mainboard. */
    public void initSipMainboard() {
        Mainboard.getMainboard().initialize();
    }

    public void killSipProcess() {
        // Delegates to SIPProcessMgr, which ends the process id it noted or else looks the process
        // up by its name.
        SIPProcessMgr.getInstance().killSipProcess();
    }

    public void stopSIPService() {
        stopService(new Intent(this, SIPService.class));
    }

    /** Asks the user to exempt the app from battery optimization, so the SIP phone stays registered. */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimization() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Nothing is asked when the power service is missing or the exemption is already granted,
        // so the system prompt appears only when it can change something.
        if (pm == null || pm.isIgnoringBatteryOptimizations(getPackageName())) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName()));
        // The application is not an activity, so the settings screen can only be started in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings screen for it
        }
    }
}
