package com.belrozo.videobox;

/** The main process's service, bound by the SIP process to send its answers (encoded messages). */
interface IPTService {
    void sendMessage(in byte[] body);
}
