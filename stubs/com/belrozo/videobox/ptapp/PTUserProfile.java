/*
 * Stand-in for the native core's profile of the signed-in user: the account's name and its SIP
 * phone settings.
 */
package com.belrozo.videobox.ptapp;

public class PTUserProfile {
    private final PTApp.Account mAccount;

    PTUserProfile(PTApp.Account account) {
        mAccount = account;
    }

    public String getUserName() {
        return mAccount.name;
    }

    public PTAppProtos.SipPhoneIntegration getSipPhoneIntegration() {
        return mAccount.sipPhone;
    }
}
