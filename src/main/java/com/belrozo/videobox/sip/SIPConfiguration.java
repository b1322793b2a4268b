package com.belrozo.videobox.sip;

/**
 * The SIP account to register with (taken from the signed-in user's profile) and the registration
 * state last reported for it: service status, registrar response code and text.
 */
public class SIPConfiguration {
    public String userName;
    public String userDisplayName;
    public String userPassword;
    public String authName;
    public String domain;
    public String regServerAddress;
    public String proxy;
    public int protocol;
    public int registrationExpiry;
    public int status;
    public int respCode;
    public String respDescription;

    /**
     * Clears the account and the reported status together, back to a new instance's values: null
     * strings and 0 numbers.
     */
    public void resetAll() {
        userName = null;
        userDisplayName = null;
        userPassword = null;
        authName = null;
        domain = null;
        regServerAddress = null;
        proxy = null;
        protocol = 0;
        registrationExpiry = 0;
        status = 0;
        respCode = 0;
        respDescription = null;
    }
}
