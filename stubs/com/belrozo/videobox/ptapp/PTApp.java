/*
 * Stand-in for the native meeting core (PTApp) and the sign-in server behind it, which are not
 * rebuilt here. It keeps in memory the accounts a test or a try adds and the authorization codes
 * it issued for them, and answers requests through PTUI, posted on the main looper, as the core
 * does.
 */
package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.CallHistoryMgr;
import com.evrebex.maxhub.mobileconference.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import us.zoom.androidlib.util.NetworkUtil;

public class PTApp {

    /** Answer of the sign-in server to an authorization code it never issued. */
    public static final int ERROR_INVALID_CODE = 4003006;

    private static final String PREFS = "PTApp";
    private static final String KEY_WEB_DOMAIN = "web_domain";

    private static final PTApp sInstance = new PTApp();

    /** An account of the sign-in server. */
    public static class Account {
        public final String name;
        public final String token;
        public final String profileUrl;
        public final PTAppProtos.SipPhoneIntegration sipPhone;

        public Account(String name, String token, String profileUrl) {
            this(name, token, profileUrl, null);
        }

        public Account(String name, String token, String profileUrl, PTAppProtos.SipPhoneIntegration sipPhone) {
            this.name = name;
            this.token = token;
            this.profileUrl = profileUrl;
            this.sipPhone = sipPhone;
        }
    }

    private final Map<String, Account> mIssuedCodes = new HashMap<String, Account>();
    private final Map<String, String[]> mAuthInfo = new HashMap<String, String[]>();
    private Account mSignedIn;
    private int mLastLoginError;
    private String mRecentJid = "";

    public static PTApp getInstance() {
        return sInstance;
    }

    /** The sign-in server issues a one-time authorization code for the account. */
    public String issueAuthCode(Account account) {
        String code = UUID.randomUUID().toString();
        mIssuedCodes.put(code, account);
        return code;
    }

    private SharedPreferences prefs() {
        return VideoBoxApplication.getGlobalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getMaxhubDomain() {
        Context context = VideoBoxApplication.getGlobalContext();
        return prefs().getString(KEY_WEB_DOMAIN, context.getString(R.string.zm_url_webdomain_default));
    }

    public void configWebDomain4OnPrem(String domain) {
        prefs().edit().putString(KEY_WEB_DOMAIN, domain).apply();
    }

    public String getMaxhubAppKey() {
        return "mobileconference";
    }

    public String getMaxhubRedirectUrl() {
        return "cloudmeeting://pso/oauth/client";
    }

    /**
     * Exchanges the code from the sign-in page: an issued code signs its account in and answers
     * event 0 with 0; any other code sets the last error, raises event 8 and then event 0 with it.
     */
    public boolean loginMAXHub(int type, String code) {
        Account account = mIssuedCodes.remove(code);
        if (account != null) {
            mLastLoginError = 0;
            mSignedIn = account;
            PTUI.getInstance().postPTAppEvent(0, 0);
        } else {
            mLastLoginError = ERROR_INVALID_CODE;
            PTUI.getInstance().postPTAppEvent(8, 2);
            PTUI.getInstance().postPTAppEvent(0, mLastLoginError);
        }
        return true;
    }

    public int getLastLoginError4MaxHub() {
        return mLastLoginError;
    }

    public boolean isWebSignedOn() {
        return mSignedIn != null;
    }

    public void logout(int type) {
        mSignedIn = null;
        PTUI.getInstance().postPTAppEvent(1, 0);
    }

    public void setRencentJid(String jid) {
        mRecentJid = jid;
    }

    public String getMaxhubAccessTokenKey() {
        return "access_token";
    }

    public String getMaxhubAccessTokenValue() {
        return mSignedIn == null ? "" : mSignedIn.token;
    }

    public String getMaxhubCookieUrl() {
        return getMaxhubDomain();
    }

    public String getMaxhubProfileUrl() {
        return mSignedIn == null ? "" : mSignedIn.profileUrl;
    }

    /** Keeps the credentials the user gave for a proxy, for getAuthInfo to return. */
    public void setAuthInfo(String host, int port, String userName, String password) {
        mAuthInfo.put(host + ":" + port, new String[]{userName, password});
    }

    /**
     * Returns 1 and fills the out parameters when credentials for that host and port are stored.
     */
    public int getAuthInfo(int type, String host, int port, String[] userName, String[] password) {
        String[] info = mAuthInfo.get(host + ":" + port);
        if (info == null) {
            return 0;
        }
        userName[0] = info[0];
        password[0] = info[1];
        return 1;
    }

    // The SIP phone: the signed-in account's SIP settings, the meeting call's state, the
    // call history, the local address and the messenger.

    private final CallHistoryMgr mCallHistoryMgr = new CallHistoryMgr();
    private int mCallStatus;

    /** The signed-in account's profile; null while nobody is signed in. */
    public PTUserProfile getCurrentUserProfile() {
        return mSignedIn == null ? null : new PTUserProfile(mSignedIn);
    }

    public boolean isSipPhoneEnabled() {
        return mSignedIn != null && mSignedIn.sipPhone != null;
    }

    /** 0 while no meeting call goes on. */
    public int getCallStatus() {
        return mCallStatus;
    }

    public void setCallStatus(int callStatus) {
        mCallStatus = callStatus;
    }

    public CallHistoryMgr getCallHistoryMgr() {
        return mCallHistoryMgr;
    }

    public String getMyLocalAddress() {
        return NetworkUtil.getNetworkIP(VideoBoxApplication.getGlobalContext());
    }

    // Adding a contact by phone number: the account server's contact lookup and the messenger.

    /** Answer of the account server to a phone number that no account has. */
    public static final int ERROR_CONTACT_NOT_FOUND = 400401001;

    private final Map<String, String> mContactEmails = new HashMap<String, String>();
    private final ZoomMessenger mZoomMessenger = new ZoomMessenger();
    private String mMaxhubContactEmail = "";

    /** The account server has an account with this phone number and email. */
    public void addMaxhubContact(String phoneNumber, String email) {
        mContactEmails.put(phoneNumber, email);
    }

    /**
     * Looks the phone number up: answers event 75 with 0 and the account's email, or sets the
     * error and answers with 2.
     */
    public void getContactEmailByContactID(String phoneNumber) {
        String email = mContactEmails.get(phoneNumber);
        if (email == null) {
            mLastLoginError = ERROR_CONTACT_NOT_FOUND;
            PTUI.getInstance().postPTAppEvent(75, 2);
        } else {
            mMaxhubContactEmail = email;
            PTUI.getInstance().postPTAppEvent(75, 0);
        }
    }

    public String getMaxhubContactEmail() {
        return mMaxhubContactEmail;
    }

    /** The messenger of the signed-in user; null while nobody is signed in. */
    public ZoomMessenger getZoomMessenger() {
        return mSignedIn == null ? null : mZoomMessenger;
    }

    // The "already in a meeting" questions, answered for the meeting ConfMgr holds.

    public String getMyName() {
        return mSignedIn == null ? "" : mSignedIn.name;
    }

    public boolean isATTHost() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && myself.isHost();
    }

    /**
     * The user's answer to the question about the pending action: no stays in the meeting; yes
     * with leave leaves it; yes without leave ends it when I am its host.
     */
    public void doAttAction(boolean yes, long action, boolean leave) {
        if (!yes) {
            return;
        }
        if (leave) {
            ConfMgr.getInstance().leaveMeeting();
        } else if (isATTHost()) {
            ConfMgr.getInstance().endMeeting();
        }
    }
}
