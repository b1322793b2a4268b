package com.belrozo.videobox.util;

/**
 * Holds the web event handler that the application registers at start.
 */
public class WebEventHandlerUtil {
    private static IWebEventHandler sHandler;

    public static void registerWebEventHandler(IWebEventHandler handler) {
        // A later registration replaces the earlier one, and null removes it.
        sHandler = handler;
    }

    public static String onEvent(int what, long callBackIdentityID) {
        return sHandler == null ? null : sHandler.onEvent(what, callBackIdentityID);
    }
}
