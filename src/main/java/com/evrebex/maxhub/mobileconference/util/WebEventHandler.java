/*
 * Answers web events of type 8 whose callback identity is 2 or 3 with the current MaxHub login
 * error message; every other combination returns null.
 */
package com.evrebex.maxhub.mobileconference.util;

import com.belrozo.videobox.util.IWebEventHandler;

public class WebEventHandler implements IWebEventHandler{
    @Override
    public String onEvent(int what, long callBackIdentityID) {
        if (what != 8) {
            return null;
        }
        if (2 == callBackIdentityID || 3 == callBackIdentityID) {
            return MaxhubWebError.getLoginErrorMessage();
        }
        return null;
    }
}
