package com.belrozo.videobox;

/** The conference process's service: told of SIP call events and whether a SIP call holds the audio. */
interface IConfService {
    void onSipCallEvent(int event, String callId);
    void onSipStatusEvent(boolean status);
}
