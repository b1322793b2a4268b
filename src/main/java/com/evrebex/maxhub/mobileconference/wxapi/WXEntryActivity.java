/*
 * Runs a web sign-in flow in a WebView and acts on the URLs the page navigates to.
 * SSOWebViewClient sends each navigation to one of several handlers: a result URL whose code
 * starts a PTApp login or whose error is shown, an "openURL" action that opens an outside app, or
 * a wechat-login link that sends a SendAuth request through the WeChat SDK. The WeChat reply comes
 * back as an intent that handleIntent routes to onResp, which passes the code to the page by
 * calling jumpHash in JavaScript. Login results arrive as PTUI listener events and are queued
 * through the event task manager before onWebLogin opens IMActivity or logs out. onCreate
 * registers the listener and onDestroy removes it.
 */
package com.evrebex.maxhub.mobileconference.wxapi;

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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evrebex.maxhub.mobileconference.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

public class WXEntryActivity extends ZMActivity implements View.OnClickListener, PTUI.IPTUIListener, IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private static final String RESULT_URL_KEY = "pso/oauth/client";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_ERROR = "error";
    /**
     * These static fields call PTApp.getInstance() when the class is first loaded, so PTApp must
     * already answer these getters by then.
     */
    private static final String REDIRECT_URL = PTApp.getInstance().getMaxhubRedirectUrl();
    private static final String MAX_HUB_MC_APP_KEY = PTApp.getInstance().getMaxhubAppKey();
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_OPEN_URL = "url";

    /**
     * Only the redirect URI is URL-encoded, so its own "?" and "&" stay inside one query value;
     * the app key goes in as it is, and buildLoginURL puts the domain in front.
     */
    private static final String LOGIN_URL = "/api/pauth/authorize?response_type=code&" +
            "scope=basic&client_id=" + MAX_HUB_MC_APP_KEY + "&redirect_uri=" + encodeUrl(REDIRECT_URL)
            + "&state=state&platform=m-app&channel=cloudmeeting";

    private Button mBtnBack;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mUrl;
    /**
     * Set by the first load error that is not an unsupported scheme and never cleared, so the
     * WebView stays hidden for the rest of this activity.
     */
    private boolean mWebViewClientError = false;

    /**
     * The same id creates and registers mApi and also goes into the path that sendCode2Js hands to
     * the page.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信开放平台应用的唯一标识

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mApi;

    /**
     * Static, so it is shared by every instance. Event 8 sets it when it shows an error,
     * handleSuccessUrl clears it, and while it is set event 0 does not forward a login result.
     */
    private static volatile boolean hadShownErr = false;

    /**
     * Matched as a substring in isOpenWeChat, so a URL with extra query or fragment text after it
     * still counts.
     */
    private static final String OPEN_WECHAT_URL = "cloudmeeting://wechat-login";

    /**
     * Returns false for a null context, or after showing a network alert when there is no data
     * network. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity, and only an Activity can take the slide transition.
     */
    public static boolean show(Context context) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.hasDataNetwork(context)) {
            String message = context.getResources().getString(R.string.zm_alert_network_disconnected);
            showAlertDialog(context, message, false);
            return false;
        }

        Intent intent = new Intent(context, WXEntryActivity.class);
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
     * If encoding throws, the raw URL is returned. Every Java platform supports UTF-8, so the
     * catch only keeps the compiler satisfied.
     */
    private static String encodeUrl(String url) {
        String encUrl = url;
        try {
            encUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return encUrl;
    }

    @Override
    public void finish() {
        // Plays the reverse slide so closing mirrors the forward slide used by show.
        super.finish();
        overridePendingTransition(R.anim.zm_slide_in_left, R.anim.zm_slide_out_right);
    }

    /**
     * Similar as finish(). But not do activity animation.
     * We can call this to do animation self.
     */
    public void finishNoAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an initialized mainboard the user goes to the launcher, and the method returns
        // before any view, mApi or listener is set up.
        super.onCreate(savedInstanceState);
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null || !mainboard.isInitialized()) {
            LauncherActivity.showLauncherActivity(this);
            finish();
            return;
        }

        // Locks portrait on small screens only: a phone 360dp wide is locked, while a tablet 600dp
        // wide keeps free rotation.
        if (UIUtil.getDisplayMinWidthInDip(this) < 500.0f) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A user who is already signed on skips the web page and goes straight to IMActivity.
        if (PTApp.getInstance().isWebSignedOn()) {
            IMActivity.show(this);
            finish();
            return;
        }
        setContentView(R.layout.zm_web_login);


        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 将该app注册到微信
        mApi.registerApp(APP_ID);

        mBtnBack = (Button) findViewById(R.id.btnBack);
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        mBtnBack.setOnClickListener(this);

        // Hidden until SSOWebViewClient.onPageStarted shows it.
        dismissSpinner();
        mUrl = buildLoginURL();
        // Registered before the page loads, so login events fired by handleSuccessUrl reach
        // onPTAppEvent.
        PTUI.getInstance().addPTUIListener(this);
        setUpWebView();

        // The activity can be started by WeChat with an auth response in its intent, and
        // handleIntent sends that to onResp. Exceptions are only logged, so a malformed intent
        // does not stop onCreate.
        try {
            mApi.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String buildLoginURL() {
        // The domain and path are joined with no separator, so a domain ending in "/" would give
        // "//api".
        return getServerApiSite() + LOGIN_URL;
    }

    private String getServerApiSite() {
        return PTApp.getInstance().getMaxhubDomain();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setUpWebView() {
        Locale locale = Locale.getDefault();
        // Builds a tag such as "en-US" from language and country. A locale with no country gives
        // "en-".
        final String language = locale != null ? locale.getLanguage() + "-" + locale.getCountry() : "en-US";
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", language);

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        String ua = mWebView.getSettings().getUserAgentString();
        // Appends to the default user agent instead of replacing it.
        mWebView.getSettings().setUserAgentString(ua + ";app_version=1.2.0;product=cloudmeeting");
        // The cookie is set before loadUrl so the first request already carries
        // IS_WECHAT_INSTALLED.
        setCookie(this, getServerApiSite());
        mWebView.loadUrl(mUrl, headers);
        // Stays invisible until onPageFinished sees no recorded error.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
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
        // Back leads to WelcomeActivity instead of the previous screen, whatever opened this
        // activity.
        WelcomeActivity.show(this, true, false);
        finish();
    }

    private void cancel() {
        // Does the same as back; the dismiss listener in showAlertDialog calls it when this
        // activity shows the dialog.
        WelcomeActivity.show(this, true, false);
        finish();
    }

    private void onWebViewClientError(WebView view, int errorCode, String description, String failingUrl) {
        // Custom-scheme links produce ERROR_UNSUPPORTED_SCHEME during normal use, so only other
        // errors hide the page and show an alert that closes the activity when dismissed.
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            // Unsupported URL schemes are ignored.
            return;
        }
        mWebViewClientError = true;
        String message = getResources().getString(R.string.zm_alert_network_disconnected);
        showAlertDialog(this, message, true);
    }

    private boolean isResultUrl(String url) {
        // Any URL that contains the result path is consumed, even when it has neither code nor
        // error. A code wins over an error: "...pso/oauth/client?code=abc&error=x" calls
        // handleSuccessUrl("abc").
        if (url != null && url.contains(RESULT_URL_KEY)) {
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
        return false;
    }

    private boolean isOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String action = uri.getQueryParameter(PARAM_ACTION);
        String openUrl = uri.getQueryParameter(PARAM_OPEN_URL);
        // Component and selector are cleared so that any browsable app can take the URL. true is
        // returned even when no app resolves, so the link then does nothing and the WebView does
        // not load it either.
        if ("openURL".equals(action) && !TextUtils.isEmpty(openUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // 设置intent的data属性。
            intent.setData(Uri.parse(openUrl));
            // 跳转
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return true;
        }

        return false;
    }


    private boolean isOpenWeChat(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains(OPEN_WECHAT_URL)) {
            openWeChat();
            return true;
        }
        return false;
    }


    private void handleSuccessUrl(final String code) {
        // The connecting dialog shows and hadShownErr is cleared before login starts. A false
        // return from loginMAXHub means the attempt failed at once, so the dialog is hidden and an
        // alert shown; otherwise the result comes later through onPTAppEvent.
        showConnecting(true);
        hadShownErr = false;
        if (!PTApp.getInstance().loginMAXHub(1, code)) {
            showConnecting(false);
            String message = getResources().getString(R.string.zm_alert_network_disconnected);
            showAlertDialog(this, message, false);
        }
    }

    private void handleAuthError(final String errorMsg) {
        // The error text is taken raw from the redirect's query string.
        showAlertDialog(this, errorMsg, false);
    }

    /**
     * Static so that show() can report a missing network with any context. Without an Activity
     * there is no window token, so the dialog uses the TYPE_TOAST window type. The OK listener is
     * empty because dismissing is handled by the dismiss listener.
     */
    private static void showAlertDialog(final Context context, String message, boolean finishActivityOnDismiss) {
        String title = context.getResources().getString(R.string.zm_alert_login_failed);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        if (finishActivityOnDismiss) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (context instanceof Activity) {
                        if (context instanceof WXEntryActivity) {
                            ((WXEntryActivity) context).cancel();
                        } else {
                            ((Activity) context).finish();
                        }
                    }
                }
            });
        }
        // Exceptions from show are logged and not passed up to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // "proxy:8080" gives host "proxy" and port 8080, and "proxy" alone gives port 80. More
        // than one colon, such as an IPv6 literal, or a port that is not a number cancels the
        // request.
        String[] hostSplits = host.split(":");
        if (hostSplits.length > 2) {
            handler.cancel();
            return;
        }

        String hostName = hostSplits[0];
        int port = 80;
        if (hostSplits.length == 2) {
            try {
                port = Integer.parseInt(hostSplits[1]);
            } catch (NumberFormatException e) {
                handler.cancel();
                return;
            }
        }

        /******** only for network proxy server ****************/
        boolean isHttpProxy = CmmProxySettings.isProxyServer(hostName, port);
        if (isHttpProxy) {
            String[] userName = new String[1];
            String[] password = new String[1];
            // A return of 1 with a user name present lets the handler proceed with stored
            // credentials and no prompt. Otherwise the dialog gets the handler so it can proceed
            // or cancel.
            int ret = PTApp.getInstance().getAuthInfo(1, hostName, port, userName, password);
            if (ret == 1 && userName[0] != null && password != null) {
                handler.proceed(userName[0], password[0]);
                return;
            }
        }
        /********************************************************/

        ServerNamePasswordDialog.newInstance(hostName, port, isHttpProxy, false, host, realm, view, handler).
                show(getSupportFragmentManager(), ServerNamePasswordDialog.class.getName());
    }

    @Override
    public void onPTAppEvent(int eventId, long param) {
        // Event 0 hides the connecting dialog and forwards param as the login result unless an
        // error was already shown. In event 8, null from WebEventHandlerUtil means nothing to
        // show; an empty string falls back to the code's message; other text is shown directly.
        // Other ids are ignored.
        switch (eventId) {
            case 0:
                showConnecting(false);
                if (!hadShownErr) {
                    sinkWebLogin(param);
                }
                break;
            case 8:
                String errMsg = WebEventHandlerUtil.onEvent(eventId, param);
                if (errMsg != null) {
                    hadShownErr = true;
                    showConnecting(false);
                    if (StringUtil.isEmptyOrNull(errMsg)) {
                        errMsg = getLoginErrorMessage(param);
                    }
                    if (!StringUtil.isEmptyOrNull(errMsg)) {
                        showAlertDialog(this, errMsg, false);
                    }
                }
                break;
        }
    }

    public void sinkWebLogin(final long result) {
        // Queues onWebLogin through the activity's event task manager instead of calling it from
        // the listener callback.
        getEventTaskManager().push(
                "sinkWebLogin",
                new EventAction("sinkWebLogin") {

                    @Override
                    public void run(IUIElement element) {
                        onWebLogin(result);
                    }
                });
    }

    public void onWebLogin(long result) {
        // Zero is success. Any other code clears the recent jid, logs out and shows the message
        // for that code.
        if (result == 0) {
            showIMActivity();
        } else {
            PTApp.getInstance().setRencentJid("");
            PTApp.getInstance().logout(0);
            String errMsg = getLoginErrorMessage(result);
            showAlertDialog(this, errMsg, false);
        }
    }

    private String getLoginErrorMessage(long errorCode) {
        // The long is cast to int before matching. Codes not listed are formatted into the generic
        // message, so 1234 shows that message with 1234 in it.
        switch ((int) errorCode) {
            case 1006:
                return getResources().getString(R.string.zm_alert_auth_token_failed_msg);
            case 1001:
            case 1002:
                return getResources().getString(R.string.zm_alert_auth_zoom_failed_msg);
            case 1019:
                return getResources().getString(R.string.zm_alert_account_locked);
            case 2025:
            case 2026:
                return getResources().getString(R.string.zm_alert_login_disable_19086);
            default:
                return getResources().getString(R.string.zm_alert_auth_error_code_msg, errorCode);

        }
    }

    /**
     * 跳转微信
     */
    private void openWeChat() {
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // The reply does not come back here: WeChat sends it as an intent that reaches onNewIntent
        // or onCreate, then handleIntent, then onResp.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_maxhub_request_2018";
        mApi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 返回微信信息给js
     */
    private void sendCode2Js(String code) {
        // escape the code so it stays inside the JavaScript string literal
        String safeCode = code == null ? null : code.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // A null code is written into the path as the text "null". The escaping keeps a code such
        // as ab"c inside the literal as ab\"c.
        final String url = "/third-party-auth/wechat/" + safeCode + "/"+APP_ID;
        // post runs the JavaScript on the WebView's own thread, whatever thread called this.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:jumpHash(\"" + url + "\")");
            }
        });

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The baseResp argument is not read; the response is rebuilt from the current intent's
        // extras. Only ERR_OK forwards a code, so a cancelled or failed auth is dropped silently.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                SendAuth.Resp resp = new SendAuth.Resp(bundle);
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    sendCode2Js(resp.code);
                }
            }
        }
    }

    /**
     * Decides, for each link the page follows, whether the activity handles it or the WebView
     * loads it.
     */
    private class SSOWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onWebViewClientError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links marked "#new_window=true" go to an outside browser before any other check.
            if (url.contains("#new_window=true")) {
                UIUtil.openURL(WXEntryActivity.this, url);
                return true;
            }
            // Checks run in this order: result URL, then openURL action, then WeChat link. The
            // first match consumes the URL.
            boolean isHandled = isResultUrl(url);
            if (isHandled) {
                return true;
            }

            isHandled = isOpenUrl(url);
            if (isHandled) {
                return true;
            }

            isHandled = isOpenWeChat(url);
            if (isHandled) {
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
            // A page that finishes after a load error stays hidden behind the alert.
            if (!mWebViewClientError) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Delegated so that a proxy with stored credentials can proceed without a prompt.
            handleHttpAuthRequest(view, handler, host, realm);
        }
    }

    public boolean isConnecting() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return false;
        }

        // A fragment tagged "ConnectingDialog" counts as connecting; showConnecting uses the same
        // tag.
        WaitingDialog dialog = (WaitingDialog) fm.findFragmentByTag("ConnectingDialog");
        if (dialog != null) {
            return true;
        }

        return false;
    }

    public void showConnecting(boolean show) {
        // Does nothing when the dialog is already in the wanted state, so repeated calls never
        // stack dialogs or dismiss a missing one.
        if (isConnecting() == show) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        if (show) {
            new WaitingDialog(R.string.zm_msg_connecting,
                    !UIMgr.isLargeMode(this)).show(fm, "ConnectingDialog");
        } else {
            WaitingDialog dialog = (WaitingDialog) fm.findFragmentByTag("ConnectingDialog");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void showIMActivity() {
        IMActivity.show(this);
        finish();
        // Called after finish so this forward slide replaces the reverse slide that finish() set.
        overridePendingTransition(R.anim.zm_slide_in_right,
                R.anim.zm_slide_out_left);
    }

    @Override
    public void onDataNetworkStatusChanged(boolean connected) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addPTUIListener in onCreate, so events stop reaching a destroyed activity.
        PTUI.getInstance().removePTUIListener(this);
    }

    private void setCookie(Context context, String website) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every stored cookie, for all sites, before setting the one flag cookie, so the
        // page starts with no earlier session.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        // The value is 1 or 0 from isWeChatInstalled, so mApi must be set before this runs.
        cookieManager.setCookie(website,
                "IS_WECHAT_INSTALLED=" + isWeChatInstalled());

        // From Lollipop on, CookieManager.flush writes cookies to storage; older versions have to
        // sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 1:已安装微信，0:未安装
     */
    private int isWeChatInstalled() {
        return mApi.isWXAppInstalled() ? 1 : 0;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because onResp reads getIntent(); without it the WeChat reply would
        // be read from the original launch intent.
        setIntent(intent);
        try {
            mApi.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
