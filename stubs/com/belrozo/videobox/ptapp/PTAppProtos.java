/*
 * Stand-in for the native core's protocol messages: the SIP phone settings of a user's profile.
 */
package com.belrozo.videobox.ptapp;

public class PTAppProtos {

    public static class SipPhoneIntegration {
        private final String mUserName;
        private final String mPassword;
        private final String mAuthoriztionName;
        private final String mDomain;
        private final String mRegisterServer;
        private final String mProxyServer;
        private final int mProtocol;

        public SipPhoneIntegration(String userName, String password, String authoriztionName, String domain,
                                   String registerServer, String proxyServer, int protocol) {
            mUserName = userName;
            mPassword = password;
            mAuthoriztionName = authoriztionName;
            mDomain = domain;
            mRegisterServer = registerServer;
            mProxyServer = proxyServer;
            mProtocol = protocol;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getPassword() {
            return mPassword;
        }

        public String getAuthoriztionName() {
            return mAuthoriztionName;
        }

        public String getDomain() {
            return mDomain;
        }

        public String getRegisterServer() {
            return mRegisterServer;
        }

        public String getProxyServer() {
            return mProxyServer;
        }

        public int getProtocol() {
            return mProtocol;
        }
    }
}
