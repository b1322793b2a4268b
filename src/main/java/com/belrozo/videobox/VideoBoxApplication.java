package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.WebEventHandlerUtil;
import com.evrebex.maxhub.mobileconference.util.WebEventHandler;

public class VideoBoxApplication extends Application {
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
        sInstance = this;
        WebEventHandlerUtil.registerWebEventHandler(new WebEventHandler());
    }

    public void initMainboard() {
        Mainboard.getMainboard().initialize();
    }
}
