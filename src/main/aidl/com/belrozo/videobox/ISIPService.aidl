package com.belrozo.videobox;

/** The SIP process's service: SIP requests (encoded messages), speakerphone and playout. */
interface ISIPService {
    void sendMessage(in byte[] body);
    boolean toggleSpeakerPhone(boolean bOn);
    boolean isSpeakerPhoneOn();
    void startPlayout();
    void stopPlayout();
}
