package com.belrozo.videobox.sip.server;

import android.content.Context;
import android.media.AudioManager;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * Audio for SIP calls through AudioManager: communication mode once a call is accepted, sound on
 * the speaker unless a headset is on, and back to normal when the call ends.
 */
public class SipAudioMgr implements SipCallManager.OnSipCallEventListener {
    private static SipAudioMgr mInstance;

    private AudioManager mAudioManager;

    public static SipAudioMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SipAudioMgr();
        }
        return mInstance;
    }

    /**
     * Must run before any other method here: until then mAudioManager is null, and every method
     * below uses it.
     */
    public void init() {
        mAudioManager = (AudioManager) VideoBoxApplication.getGlobalContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onSipCallEvent(int event, String callId) {
        // Only an accepted call, incoming or outgoing, switches the mode. Every other event leaves
        // the mode as it is.
        if (event == Noti_SIP_Call_In_Accepting || event == Noti_SIP_Call_Out_Accepted) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void notifyHeadsetStatusChanged(boolean headsetOn) {
        mAudioManager.setSpeakerphoneOn(!headsetOn);
    }

    /**
     * Turns the speaker off first, then returns to normal mode. Afterwards neither the speaker nor
     * the communication mode stays on.
     */
    public void resetAudioDevice() {
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
