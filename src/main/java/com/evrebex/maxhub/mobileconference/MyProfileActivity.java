/*
 * Shows the signed-in user's profile page in a WebView, after putting an access-token cookie from
 * PTApp into the cookie store. show() checks for a data network, then launches the activity.
 * onCreate sends the user to the launcher when Mainboard is not initialized; otherwise it builds
 * the view, sets the cookie before loading the page, and registers for PTUI events, which
 * onDestroy unregisters. SSOWebViewClient drives the spinner and the page's visibility, and passes
 * HTTP auth challenges to stored proxy credentials or a dialog. It also turns navigation to the
 * sign-out URL into a confirmation dialog that calls PTApp logout.
 */
package com.evrebex.maxhub.mobileconference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrozo.cmmlib.CmmProxySettings;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.fragment.ServerNamePasswordDialog;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class MyProfileActivity extends ZMActivity implements View.OnClickListener,PTUI.IPTUIListener{

    private static final String TAG = "MyProfileActivity";

    /**
     * Any URL containing this string is intercepted instead of loaded; see isLoginOutUrl.
     */
    private static final String LOGINOUTURL = "cloudmeeting://login-out";

    private TextView mTxtTitle;
    private Button mBtnBack;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Set by onWebViewClientError for any load error except an unsupported scheme; while true,
     * onPageFinished keeps the WebView hidden. Nothing here resets it, so one error keeps the page
     * hidden for the rest of this activity's life.
     */
    private boolean mWebViewClientError = false;

    /**
     * Returns false without starting anything on a null context or when there is no data network,
     * after showing an alert; returns true once startActivity has been called.
     */
    public static boolean show(Context context) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.hasDataNetwork(context)) {
            showAlertDialog(context,
                    context.getResources().getString(R.string.zm_alert_network_disconnected), false);
            return false;
        }

        Intent intent = new Intent(context, MyProfileActivity.class);
        // A non-activity context has no task to join, so it needs the new-task flag; the slide
        // animation can only be set through an Activity.
        boolean canStartFromContext = context instanceof Activity;
        if (!canStartFromContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (canStartFromContext) {
            ((Activity) context).overridePendingTransition(R.anim.zm_slide_in_right,
                    R.anim.zm_slide_out_left);
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, paired with the enter animation in show(); every exit path here goes
        // through finish, including back, cancel and onPTAppEvent, so all of them get it.
        overridePendingTransition(R.anim.zm_slide_in_left, R.anim.zm_slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mainboard mainboard = Mainboard.getMainboard();
        // Returning here skips setContentView and listener registration, so later code must not
        // assume the views exist when this branch was taken.
        if (mainboard == null || !mainboard.isInitialized()) {
            LauncherActivity.showLauncherActivity(this);
            finish();
            return;
        }

        // Screens narrower than 500dp are locked to portrait; wider ones keep the default
        // orientation.
        if (UIUtil.getDisplayMinWidthInDip(this) < 500.0f) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.zm_web_login);

        mBtnBack = (Button) findViewById(R.id.btnBack);
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        mBtnBack.setOnClickListener(this);

        mTxtTitle.setText(getString(R.string.zm_title_my_profile));

        // The spinner starts hidden; onPageStarted shows it once loading begins.
        dismissSpinner();
        // setCookie must run before setUpWebView, because setUpWebView calls loadUrl and that
        // first request must carry the token cookie.
        setCookie();
        setUpWebView();

        // Paired with removePTUIListener in onDestroy; after this, onPTAppEvent can close the
        // screen.
        PTUI.getInstance().addPTUIListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PTUI.getInstance().removePTUIListener(this);
    }

    /**
     * Stores a single cookie of the form key=value for the PTApp cookie URL, so a key "token" and
     * value "abc" give "token=abc". On Lollipop and later, flush persists it; older versions sync
     * through CookieSyncManager.
     */
    private void setCookie() {
        CookieSyncManager .createInstance(this);
        CookieSyncManager .getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing every cookie first drops tokens and sessions left by earlier sign-ins, so the
        // page sees only the current token.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        String maxhubAccessTokenValue = PTApp.getInstance().getMaxhubAccessTokenValue();
        String maxhubAccessTokenKey = PTApp.getInstance().getMaxhubAccessTokenKey();
        cookieManager.setCookie(PTApp.getInstance().getMaxhubCookieUrl(),
                maxhubAccessTokenKey + "=" + maxhubAccessTokenValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi" })
    private void setUpWebView() {
        // Fallback used when Locale.getDefault returns null; otherwise language "fr" with country
        // "CA" gives "fr-CA", and a locale with no country, such as "de", gives "de-".
        String languageStr = "en-US";

        Locale curLocale = Locale.getDefault();
        if (curLocale != null) {
            languageStr = curLocale.getLanguage() + "-" + curLocale.getCountry();
        }
        Map<String, String> customHeaders = new HashMap<String, String>();
        customHeaders.put("Accept-Language", languageStr);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new SSOWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Scale 1 combined with overview mode and a wide viewport zooms the page out to fit the
        // screen width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pinch zoom stays on, but the on-screen zoom buttons are hidden where the API allows
            // it.
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The signed-in page loads no plain http resource, so none can be injected into it.
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.loadUrl(PTApp.getInstance().getMaxhubProfileUrl(), customHeaders);
        // Kept hidden until onPageFinished shows it, and only if no load error was recorded;
        // loadUrl returns before loading, so hiding after the call still takes effect.
        mWebView.setVisibility(View.INVISIBLE);

        mWebView.getSettings().setSavePassword(false);
    }


    private class SSOWebViewClient extends WebViewClient {

        SSOWebViewClient() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onWebViewClientError(view, errorCode, description, failingUrl);
        }

        /**
         * Returning true stops navigation to the sign-out URL and shows the confirmation dialog
         * instead; any other URL gets the default handling.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isLoginOutUrl(url)) {
                onSignout();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showSpinner();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissSpinner();
            // The page is shown only if no error was recorded during any earlier load in this
            // activity.
            if (!mWebViewClientError && mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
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
        finish();
    }

    /**
     * Used by showAlertDialog's dismiss listener when the host is this activity.
     */
    private void cancel() {
        finish();
    }

    private void onWebViewClientError(WebView view, int errorCode, String description, String failingUrl) {
        // An unsupported-scheme error does not mark the load as failed, so it does not hide the
        // page.
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            return; // ignore callback for unsupported scheme -10 error
        }
        mWebViewClientError = true;
    }

    /**
     * The title is always the login-failed string, whatever msg says. The OK button only closes
     * the dialog; with isExitAfterDismiss, dismissing it finishes the host Activity, through
     * cancel() when the host is this class.
     */
    private static void showAlertDialog(final Context context,
                                        String msg, final boolean isExitAfterDismiss) {
        final String title = context.getResources().getString((R.string.zm_alert_login_failed));
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                .setTitle(title).setMessage(msg)
                .setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        // if context is not activity, give the dialog a window type that
        // can be shown without an activity.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_TOAST);
        }
        if (isExitAfterDismiss) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (context instanceof Activity) {
                        if (context instanceof MyProfileActivity) {
                            ((MyProfileActivity) context).cancel();
                        } else {
                            ((Activity) context).finish();
                        }
                    }
                }
            });
        }

        // show() can throw, for example when no window can be added for the context; the error is
        // printed and swallowed, so callers such as show() still go on to return false.
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Parses host as "name" or "name:port". A missing port defaults to 80; "proxy:8080" gives name
     * "proxy" and port 8080. More than one colon, as in an IPv6 literal, or a non-numeric port
     * cancels the request.
     */
    private void handleHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                       String host, String realm) {
        String[] parts = host.split(":");
        if (parts.length > 2) {
            // more than 2 parts, we think is invalid.
            handler.cancel();
            return;
        }
        String hostName = parts[0];
        int port = 80;
        if (parts.length == 2) {
            try {
                port = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                // cannot get port.
                handler.cancel();
                return;
            }
        }

        // Stored credentials are looked up only when this host and port is the configured proxy;
        // any other host goes straight to the dialog.
        boolean bUseAsProxy = CmmProxySettings.isProxyServer(hostName, port);

        if (bUseAsProxy) {
            String[] outUserName = new String[1];
            String[] outPassword = new String[1];
            // getAuthInfo fills the one-element arrays; a result of 1 with a non-null user name
            // answers the challenge without prompting.
            int result = PTApp.getInstance().getAuthInfo(1, hostName, port,
                    outUserName, outPassword);
            if (result == 1) {
                if (outUserName[0] != null && outPassword != null) {
                    handler.proceed(outUserName[0], outPassword[0]);
                    return;
                }
            }
        }

        // Reached when the host is not the proxy or no stored credentials were found; the dialog
        // gets the handler so it can proceed or cancel the request.
        ServerNamePasswordDialog.newInstance(hostName, port, bUseAsProxy,
                false, host, realm, view, handler).show(
                getSupportFragmentManager(),
                ServerNamePasswordDialog.class.getName());
    }

    @Override
    public void onDataNetworkStatusChanged(boolean connected) {
    }

    @Override
    public void onPTAppEvent(int eventType, long param) {
        // Event type 1 closes this screen; all other events are ignored.
        if (eventType == 1) {
            finish();
        }
    }


    /**
     * A substring match, so the marker counts anywhere in the URL, including inside a query
     * string.
     */
    private boolean isLoginOutUrl(String url) {
        if (url.contains(LOGINOUTURL)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Cancelable, so back or an outside tap dismisses it like No; only Yes calls signout.
     */
    private void onSignout() {
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(this)
                .setCancelable(true).setTitle(R.string.zm_alert_logout)
                .setNegativeButton(R.string.zm_btn_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        })
                .setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signout();
                    }
                }).create();
        dialog.show();
    }

    private void signout() {
        // Only asks PTApp to log out; this method does not finish the activity, which closes
        // through a finish path such as onPTAppEvent.
        PTApp.getInstance().logout(0);
    }
}
