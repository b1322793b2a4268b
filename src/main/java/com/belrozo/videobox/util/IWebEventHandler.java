package com.belrozo.videobox.util;

/**
 * Turns a web sign-in event into the text to show: null when not handled, empty for the
 * caller's own message.
 */
public interface IWebEventHandler {
    /**
     * A null answer makes the caller act as if no handler were registered.
     */
    String onEvent(int what, long callBackIdentityID);
}
