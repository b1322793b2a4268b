/*
 * Signs the user in through an authorization-code page shown in an embedded WebView. show() checks
 * for a data network and starts the activity. onCreate sends the user to the launcher or the IM
 * screen when login is not needed; otherwise it loads the authorize URL built from the server
 * domain and LOGIN_URL. SSOWebViewClient intercepts the redirect and passes its code to
 * PTApp.loginMAXHub. The outcome arrives later through onPTAppEvent and is queued via
 * sinkWebLogin, and the static hadShownErr flag keeps an already reported error from being
 * followed by a second alert.
 */
package com.evrebex.maxhub.mobileconference.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evrebex.maxhub.mobileconference.R;
import com.belrozo.cmmlib.CmmProxySettings;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.WelcomeActivity;
import com.belrozo.videobox.fragment.ServerNamePasswordDialog;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.UIMgr;
import com.belrozo.videobox.util.WebEventHandlerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Listens for clicks on the back button and, while registered between onCreate and onDestroy, for
 * app events from PTUI.
 */
public class MaxHubLoginActivity extends ZMActivity implements View.OnClickListener,
        PTUI.IPTUIListener{

    private static final String TAG = MaxHubLoginActivity.class.getSimpleName();

    private static final String PARAM_CODE = "code";
    private static final String PARAM_ERROR = "error";

    /**
     * Matched as a plain substring, so any navigation whose URL contains it is treated as the
     * login redirect and is never loaded.
     */
    private static final String RESULT_URL_KEY = "pso/oauth/client";
    /**
     * Read from PTApp once, when the class is initialized, so this and the app key stay fixed for
     * the life of the process.
     */
    private static final String REDIRECT_URL = PTApp.getInstance().getMaxhubRedirectUrl();

    private static final String MAX_HUB_MC_APP_KEY = PTApp.getInstance().getMaxhubAppKey();
    private static final String LOGIN_URL =
            "/api/" + "pauth/authorize?response_type=code&scope=basic&" +
                    "client_id=" + MAX_HUB_MC_APP_KEY + "&redirect_uri=" +
                    encodeUrl(REDIRECT_URL) + "&state=state&platform=m-app";


    /**
     * Static and volatile, so it is shared by every instance: set when event 8 yields an error,
     * cleared by handleSuccessUrl before each login attempt, and while true event 0 does not
     * deliver a login result.
     */
    private static volatile boolean hadShownErr = false;

    /**
     * Set by onWebViewClientError and not cleared anywhere here, so after one failing load
     * onPageFinished never reveals the web view again.
     */
    private boolean mWebViewClientError = false;
    private Button mBtnBack;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String mUrl;

    private static final String PARAM_ACTION = "action";
    private static final String PARAM_OPEN_URL = "url";


    /**
     * Returns false with an alert, which finishes nothing, for a missing network; a non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity and gets no slide transition.
     */
    public static boolean show(Context context) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.hasDataNetwork(context)) {
            String msg = context.getResources().getString(R.string.zm_alert_network_disconnected);
            showAlertDialog(context, msg, false);

            return false;
        }

        Intent intent = new Intent(context, MaxHubLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.zm_slide_in_right,
                    R.anim.zm_slide_out_left);
        }

        return true;
    }


    /**
     * Form-encodes with UTF-8, so spaces become '+'; if the encoding throws, the unencoded URL is
     * returned instead.
     */
    private static String encodeUrl(String url) {
        String encodedUrl = url;
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException exception) {

        }
        return encodedUrl;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so this reverse slide replaces the default exit animation;
        // showIMActivity overrides it again afterwards.
        overridePendingTransition(R.anim.zm_slide_in_left, R.anim.zm_slide_out_right);
    }

    public void finishNoAnimation() {
        super.finish();
        // Zero for both resources turns the transition off.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mainboard mainboard = Mainboard.getMainboard();
        // Without an initialized mainboard nothing here can work, so the user goes to the launcher
        // and the early return skips all view setup.
        if (mainboard == null || !mainboard.isInitialized()) {
            LauncherActivity.showLauncherActivity(this);
            finish();
            return;
        }

        // Screens narrower than 500 dp are locked to portrait.
        if (UIUtil.getDisplayMinWidthInDip(this) < 500) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Already signed on, so the login page is skipped and the IM screen is opened instead.
        if (PTApp.getInstance().isWebSignedOn()) {
            IMActivity.show(this);
            finish();
            return;
        }

        setContentView(R.layout.zm_web_login);

        mBtnBack = (Button) findViewById(R.id.btnBack);
        mWebView = (WebView) findViewById(R.id.webview);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mBtnBack.setOnClickListener(this);

        // Spinner stays hidden until onPageStarted shows it.
        dismissSpinner();

        mUrl = buildLoginURL();

        // Registered before the page loads so the login result events sent after handleSuccessUrl
        // reach onPTAppEvent.
        PTUI.getInstance().addPTUIListener(this);

        setUpWebView();

    }

    private String buildLoginURL() {
        return getServerApiSite() + LOGIN_URL;
    }

    private String getServerApiSite() {
        return PTApp.getInstance().getMaxhubDomain();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setUpWebView() {
        Locale locale = Locale.getDefault();
        // Fallback used only when no default locale is returned; otherwise e.g. French/France
        // gives fr-FR.
        String language = "en-US";
        if (locale != null) {
            language = locale.getLanguage() + "-" + locale.getCountry();
        }
        // Extra headers apply to this first loadUrl only; links followed inside the page are
        // requested by the WebView without them.
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("Accept-Language", language);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new SSOWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Initial scale 1 together with overview mode and a wide viewport fits the page to the
        // screen width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        // setDisplayZoomControls exists only from API 11; it hides the on-screen zoom buttons
        // while pinch zoom stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        mWebView.loadUrl(mUrl, additionalHttpHeaders);
        // Kept invisible while loading so the user sees the spinner rather than a half-drawn page;
        // onPageFinished makes it visible.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
    }

    @SuppressWarnings("deprecation")
    private class SSOWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(@SuppressWarnings("rawtypes") WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The default handling runs first; the activity then decides whether to hide the page
            // and show an alert.
            onWebViewClientError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // links flagged for a new window are opened outside this web view
            if (url.contains("#new_window=true")) {
                UIUtil.openURL(MaxHubLoginActivity.this, url);
                return true;
            }

            // Checked in order: new-window links, then the login redirect, then openURL actions;
            // returning true stops the WebView from loading the URL itself.
            if (isResultUrl(url)) {
                // Returns true even when the redirect has neither code nor error, so such a URL is
                // swallowed silently.
                return true;
            }

            if (isOpenUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageStarted(@SuppressWarnings("rawtypes") WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again for every page load, including redirects inside the login flow.
            showSpinner();
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(@SuppressWarnings("rawtypes") WebView view, String url) {
            super.onPageFinished(view, url);
            dismissSpinner();
            // Only pages loaded without an earlier error become visible.
            if (!mWebViewClientError) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            // Basic-auth challenges from the site or a proxy are answered by
            // handleHttpAuthRequest.
            handleHttpAuthRequest(view, handler, host, realm);
        }

    }

    private void showSpinner() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissSpinner() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            cancel();
        }
    }

    private void cancel() {
        // Returns to the welcome screen before closing, so backing out of login does not leave the
        // user without a screen.
        WelcomeActivity.show(this, true, false);
        finish();
    }

    @SuppressLint("NewApi")
    private void onWebViewClientError(@SuppressWarnings("rawtypes") WebView view, int errorCode, String description,
                                      String failingUrl) {
        // ERROR_UNSUPPORTED_SCHEME (-10) is excluded, so that code neither marks the page as failed
        // nor finishes the activity; every other code keeps the web view hidden and closes the
        // screen when the alert is dismissed.
        if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            mWebViewClientError = true;
            String msg = this.getResources().getString(
                    R.string.zm_alert_network_disconnected);
            showAlertDialog(this, msg, true);
        }
    }

    /**
     * Has side effects despite its name: a code takes precedence over an error, e.g.
     * .../pso/oauth/client?code=abc&error=x calls handleSuccessUrl("abc") only.
     */
    private boolean isResultUrl(String url) {
        if (url == null || url.indexOf(RESULT_URL_KEY) == -1) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter(PARAM_CODE);
        String error = uri.getQueryParameter(PARAM_ERROR);
        if (!StringUtil.isEmptyOrNull(code)) {
            handleSuccessUrl(code);
        } else if (!StringUtil.isEmptyOrNull(error)) {
            handleAuthError(error);
        }

        return true;
    }

    /**
     * For e.g. ?action=openURL&url=https%3A%2F%2Fa.b the target opens in an external viewer; true
     * is returned even when no app resolves it, so the link is dropped without notice.
     */
    private boolean isOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String action = uri.getQueryParameter(PARAM_ACTION);
        String remoteUrl  = uri.getQueryParameter(PARAM_OPEN_URL );
        if (("openURL").equals(action) && !TextUtils.isEmpty(remoteUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(remoteUrl));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * The code from the redirect is passed to loginMAXHub; on success the spinner stays up until
     * onPTAppEvent reports the result, and hadShownErr is cleared so that result is not suppressed.
     */
    private void handleSuccessUrl(String code) {
        this.showConnecting(true);
        MaxHubLoginActivity.hadShownErr = false;
        // True keeps the connecting dialog up until onPTAppEvent reports the outcome; false means
        // no result will come, so the dialog is closed and an alert shown here.
        if(PTApp.getInstance().loginMAXHub(1, code)){
            return;
        }
        this.showConnecting(false);

        String msg = this.getResources().getString(
                R.string.zm_alert_network_disconnected);
        showAlertDialog(this, msg, false);
    }

    private void handleAuthError(String error) {
        // The error value from the redirect query is shown as the alert text as is.
        showAlertDialog(this, error, false);
    }

    /**
     * Builds the shared login-failed alert; its OK button has an empty handler and just closes the
     * dialog.
     */
    private static void showAlertDialog(final Context context, String message,
                                        final boolean finishActivityOnDismiss) {
        String title = context.getResources().getString(R.string.zm_alert_login_failed);
        ZMAlertDialog dialog =
                new ZMAlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        if (!(context instanceof Activity)) {
            // A dialog created from a non-Activity context has no activity window to attach to, so
            // it is given a system window type.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        if (finishActivityOnDismiss) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The login screen leaves through cancel, any other activity is finished, and
                    // a non-Activity context only closes the dialog.
                    if (context instanceof Activity) {
                        if (context instanceof MaxHubLoginActivity) {
                            ((MaxHubLoginActivity) context).cancel();
                        } else {
                            ((Activity) context).finish();
                        }
                    }
                }
            });
        }
        // A failing show, e.g. for a window that is gone, is only logged so the caller carries on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // handle request from basic auth
    private void handleHttpAuthRequest(WebView view, final HttpAuthHandler handler,
                                       final String host, final String realm) {
        // e.g. proxy.local:8080 gives host proxy.local and port 8080, plain host keeps port 80,
        // and more than one colon or a non-numeric port cancels the challenge.
        String[] words = host.split(":");
        if (words.length > 2) {
            handler.cancel();
            return;
        }
        String hostName = words[0];
        int port = 80;
        if (words.length == 2) {
            try {
                port = Integer.parseInt(words[1]);
            } catch (NumberFormatException e) {
                handler.cancel();
                return;
            }
        }

        String username = null;
        String password = null;
        // Stored credentials are looked up only for a configured proxy host; the one-element
        // arrays serve as output parameters of getAuthInfo.
        boolean proxy = CmmProxySettings.isProxyServer(hostName, port);
        if (proxy) {
            // try login proxies auth
            String[] paramUserName = new String[1];
            String[] paramPassword = new String[1];
            int ret = PTApp.getInstance().getAuthInfo(1, hostName, port,
                    paramUserName, paramPassword);
            // With a result of 1 and a user name, the stored credentials are sent without asking
            // the user.
            if (ret == 1 && paramUserName[0] != null && paramPassword != null) {
                username = paramUserName[0];
                password = paramPassword[0];
                handler.proceed(username, password);
                return;
            }
        }

        // Otherwise the user is prompted; the dialog receives the handler so it can proceed or
        // cancel the pending request itself.
        ServerNamePasswordDialog fragment =
                ServerNamePasswordDialog.newInstance(hostName, port, proxy,
                        false, host, realm, view, handler);
        fragment.show(getSupportFragmentManager(), ServerNamePasswordDialog.class.getName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so a destroyed activity stops receiving app events.
        PTUI.getInstance().removePTUIListener(this);
    }

    @Override
    public void onDataNetworkStatusChanged(boolean dataNetworkAvailable) {

    }

    @Override
    public void onPTAppEvent(int eventType, long param) {

        // Event 0 carries the login result and event 8 a possible error; any other event type is
        // ignored.
        switch (eventType) {
            case 0:
                showConnecting(false);
                if (!MaxHubLoginActivity.hadShownErr) {
                    this.sinkWebLogin(param);
                }
                break;
            case 8:
                // Null means nothing to report, an empty string means use the text for the numeric
                // code, and any other text is shown directly.
                String errorMessage = WebEventHandlerUtil.onEvent(eventType, param);
                if (errorMessage != null) {
                    MaxHubLoginActivity.hadShownErr = true;
                    showConnecting(false);

                    if (StringUtil.isEmptyOrNull(errorMessage)) {
                        errorMessage = getLoginErrorMessage(param);
                    }
                    if (!StringUtil.isEmptyOrNull(errorMessage)) {
                        showAlertDialog(this, errorMessage, false);
                    }
                }
                break;
        }

    }

    public void sinkWebLogin(final long result) {
        // Defers onWebLogin through the activity's event task manager, under the name
        // sinkWebLogin, instead of running it inside the event callback.
        getEventTaskManager().push("sinkWebLogin",
                new EventAction("sinkWebLogin") {
                    @Override
                    public void run(IUIElement target) {
                        onWebLogin(result);
                    }
                });
    }

    public void onWebLogin(long result) {

        // Zero means success; any other result clears the recent JID, logs out and shows the
        // mapped error.
        if (result == 0) {
            showIMActivity();
        } else {

            PTApp.getInstance().setRencentJid("");
            PTApp.getInstance().logout(0);
            String errorMessage = getLoginErrorMessage(result);
            showAlertDialog(this, errorMessage, false);
        }

    }

    /**
     * Maps known result codes to fixed texts; any other code is formatted into a generic message,
     * e.g. 1234 is inserted into zm_alert_auth_error_code_msg, which receives the long value, not
     * the int cast used by the switch.
     */
    private String getLoginErrorMessage(long result) {
        String message = null;
        switch ((int) result) {

            case 1019:
                message = getResources().getString(R.string.zm_alert_account_locked);
                break;

            case 1001:
            case 1002:
                message = getResources().getString(
                        R.string.zm_alert_auth_zoom_failed_msg);
                break;

            case 1006:
                message = getResources().getString(
                        R.string.zm_alert_auth_token_failed_msg);
                break;


            case 2025:
            case 2026:
                message = getResources().getString(
                        R.string.zm_alert_login_disable_19086);
                break;
            default:
                message = getResources().getString(
                        R.string.zm_alert_auth_error_code_msg, result);
                break;
        }
        return message;
    }

    /**
     * The connecting state is the presence of the fragment tagged ConnectingDialog, so nothing
     * else needs to track it.
     */
    public boolean isConnecting() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            WaitingDialog fragment = (WaitingDialog) fm
                    .findFragmentByTag("ConnectingDialog");
            if (fragment != null) {
                return true;
            }
        }
        return false;
    }

    public void showConnecting(boolean connecting) {
        // Returns early when the state already matches, so repeated calls never stack a second
        // dialog or dismiss a missing one.
        if (isConnecting() == connecting) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        if ( fm == null )
            return;

        if (connecting) {
            // The waiting dialog can be cancelled only when the UI is not in large mode.
            WaitingDialog waitingDialog = new WaitingDialog(
                    R.string.zm_msg_connecting, !UIMgr.isLargeMode(this));
            waitingDialog.show(fm, "ConnectingDialog");
        } else {
            WaitingDialog fragment = (WaitingDialog) fm
                    .findFragmentByTag("ConnectingDialog");
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    private void showIMActivity() {
        IMActivity.show(this);
        finish();
        // Called after finish so this forward slide replaces the reverse animation that finish
        // set.
        overridePendingTransition(R.anim.zm_slide_in_right,
                R.anim.zm_slide_out_left);
    }


}
