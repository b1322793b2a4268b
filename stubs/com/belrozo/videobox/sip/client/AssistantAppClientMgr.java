/*
 * Stand-in for the SIP process's audio engine client: speakerphone through AudioManager, playout
 * as engine state, which plays only while the engine is started.
 */
package com.belrozo.videobox.sip.client;

import android.content.Context;
import android.media.AudioManager;

import com.belrozo.videobox.VideoBoxApplication;

public class AssistantAppClientMgr {
    private static AssistantAppClientMgr mInstance;

    private boolean mStarted;
    private boolean mPlayout;

    public static AssistantAppClientMgr getInstance() {
        if (mInstance == null) {
            mInstance = new AssistantAppClientMgr();
        }
        return mInstance;
    }

    public void onAssistantClientStart() {
        mStarted = true;
    }

    public void onAssistantClientStop() {
        mStarted = false;
        mPlayout = false;
    }

    private AudioManager audioManager() {
        return (AudioManager) VideoBoxApplication.getGlobalContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when the speakerphone ends up as asked. */
    public boolean toggleSpeakerPhone(boolean on) {
        audioManager().setSpeakerphoneOn(on);
        return audioManager().isSpeakerphoneOn() == on;
    }

    public boolean isSpeakerPhoneOn() {
        return audioManager().isSpeakerphoneOn();
    }

    public void startPlayout() {
        mPlayout = mStarted;
    }

    public void stopPlayout() {
        mPlayout = false;
    }

    public boolean isPlayout() {
        return mPlayout;
    }
}
