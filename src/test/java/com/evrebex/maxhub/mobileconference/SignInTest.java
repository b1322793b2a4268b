/*
 * Tests the sign-in screens under Robolectric. Tests open the web sign-in page from the welcome
 * screen and feed URLs, errors and auth requests straight into the page's WebViewClient as if the
 * page had navigated. The resulting activity or dialog is then read through Screens.follow and
 * ShadowDialog. Cases cover redirect codes and error mapping, external links, proxy
 * authentication, the WeChat entry screen, the profile page, the on-prem web domain dialog, the
 * progress screen and the preferences content provider. The @After logout keeps a signed-in state
 * from one test out of the next.
 */
package com.evrebex.maxhub.mobileconference;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.ProgressActivity;
import com.belrozo.videobox.Screens;
import com.belrozo.videobox.WelcomeActivity;
import com.belrozo.videobox.fragment.ConfigWebDomainFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.SafePasswordEditText;
import com.evrebex.maxhub.mobileconference.login.MaxHubLoginActivity;
import com.evrebex.maxhub.mobileconference.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, web and WeChat sign-in, profile, web domain, progress, provider. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Must match the redirect_uri in the authorize URL, shown URL-encoded in the first test; a
     * load of this URL with a code or error query is handled by the client.
     */
    private static final String REDIRECT = "cloudmeeting://pso/oauth/client";

    @After
    public void signOut() {
        // Logs out so the next test's launch shows the welcome screen rather than home.
        PTApp.getInstance().logout(0);
        // Takes the screen started by logout so a later test's follow does not return it.
        Screens.follow();
    }

    /** Records what the sign-in page answered to an authentication request. */
    private static class Answer extends HttpAuthHandler {
        /**
         * Starts empty; holds "user/password" after proceed, for example "bob/secret", or
         * "cancelled" after cancel.
         */
        String given = "";

        @Override
        public void proceed(String userName, String password) {
            given = userName + "/" + password;
        }

        @Override
        public void cancel() {
            given = "cancelled";
        }
    }

    /**
     * The token and profile URL here are what the profile test expects: cookie access_token=tok-1
     * and the loaded profile address.
     */
    private static String signedInCode() {
        return PTApp.getInstance().issueAuthCode(
                new PTApp.Account("Ann", "tok-1", "https://localhost/profile/ann"));
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    private static WebViewClient client(Activity activity) {
        // The client comes from the shadow, so tests call its callbacks directly with no real page
        // load.
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static Activity openSignInPage() {
        Activity welcome = Screens.launch();
        // Pressing login on the welcome screen starts the sign-in activity, which follow returns.
        welcome.findViewById(R.id.btnLogin).performClick();
        return Screens.follow();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Joins the texts of every view in the newest dialog into one string, so tests can check a
        // message with contains.
        return Screens.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void startShowsWelcomeThenSignInWithIssuedCodeReachesHome() {
        Activity login = openSignInPage();
        assertTrue(login instanceof MaxHubLoginActivity);
        // The authorize URL carries a fixed scope, client id, state and platform, with the
        // redirect percent-encoded.
        assertEquals("https://localhost/api/pauth/authorize?response_type=code&scope=basic"
                        + "&client_id=mobileconference&redirect_uri=cloudmeeting%3A%2F%2Fpso%2Foauth%2Fclient"
                        + "&state=state&platform=m-app",
                shadowOf(webView(login)).getLastLoadedUrl());

        // True means the client took over the redirect; the issued code is valid, so home opens
        // and the sign-in page finishes.
        assertTrue(client(login).shouldOverrideUrlLoading(webView(login), REDIRECT + "?code=" + signedInCode()));
        assertTrue(Screens.follow() instanceof IMActivity);
        assertTrue(login.isFinishing());
        // a signed-in start goes home at once
        assertTrue(Screens.launch() instanceof IMActivity);
    }

    @Test
    public void redirectErrorsShowTheirMessages() {
        Activity login = openSignInPage();
        // An unknown code shows an error dialog with a resource message and leaves the user signed
        // out.
        client(login).shouldOverrideUrlLoading(webView(login), REDIRECT + "?code=unknown");
        Screens.follow();
        assertTrue(latestDialogText().contains(RuntimeEnvironment.getApplication()
                .getString(R.string.maxhub_err_message_4003006)));
        assertFalse(PTApp.getInstance().isWebSignedOn());

        client(login).shouldOverrideUrlLoading(webView(login), REDIRECT + "?error=access_denied");
        // The error parameter of the redirect is shown as it came.
        assertTrue(latestDialogText().contains("access_denied"));

        // a result the server answers without an error text is mapped by its code
        ((MaxHubLoginActivity) login).onWebLogin(1019);
        assertTrue(latestDialogText().contains(login.getString(R.string.zm_alert_account_locked)));
        // The sign-in page stays open after the mapped error.
        assertFalse(login.isFinishing());
    }

    @Test
    public void pageErrorsLinksAndBack() {
        Activity login = openSignInPage();
        WebViewClient client = client(login);
        // An unsupported-scheme error is ignored and the page stays open.
        client.onReceivedError(webView(login), WebViewClient.ERROR_UNSUPPORTED_SCHEME, "", "x://");
        assertFalse(login.isFinishing());

        // An openURL action carries its target percent-encoded in the url parameter, and the load
        // is taken over.
        assertTrue(client.shouldOverrideUrlLoading(webView(login),
                "https://localhost/a?action=openURL&url=https%3A%2F%2Flocalhost%2Fterms"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(view); // no browser installed: the link is dropped
        // A link marked new_window is opened as a view intent on the full URL, fragment included.
        assertTrue(client.shouldOverrideUrlLoading(webView(login), "https://localhost/help#new_window=true"));
        assertEquals(Uri.parse("https://localhost/help#new_window=true"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        // A host lookup failure shows a dialog; dismissing it finishes the sign-in page and
        // returns to welcome.
        client.onReceivedError(webView(login), WebViewClient.ERROR_HOST_LOOKUP, "", "https://localhost");
        ShadowDialog.getLatestDialog().dismiss();
        Activity welcome = Screens.follow();
        assertTrue(login.isFinishing());
        assertTrue(welcome instanceof WelcomeActivity);

        Activity again = openSignInPage();
        // The back button finishes the page and returns to welcome.
        again.findViewById(R.id.btnBack).performClick();
        assertTrue(again.isFinishing());
        assertTrue(Screens.follow() instanceof WelcomeActivity);
    }

    @Test
    public void proxyAuthAsksOnceThenUsesStoredCredentials() {
        Activity login = openSignInPage();
        // The requests below name proxy.local:3128, which matches these properties; they are
        // cleared in finally so later tests see no proxy.
        System.setProperty("http.proxyHost", "proxy.local");
        System.setProperty("http.proxyPort", "3128");
        try {
            Answer first = new Answer();
            // The first request has no stored credentials, so a dialog with a SafePasswordEditText
            // password field asks for them.
            client(login).onReceivedHttpAuthRequest(webView(login), first, "proxy.local:3128", "realm");
            Screens.follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.findViewById(R.id.edtPassword) instanceof SafePasswordEditText);
            ((EditText) dialog.findViewById(R.id.edtUserName)).setText("bob");
            ((EditText) dialog.findViewById(R.id.edtPassword)).setText("secret");
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.follow();
            assertEquals("bob/secret", first.given);

            Answer second = new Answer();
            // The same host and realm are answered from the stored credentials, with no dialog.
            client(login).onReceivedHttpAuthRequest(webView(login), second, "proxy.local:3128", "realm");
            assertEquals("bob/secret", second.given);

            Answer bad = new Answer();
            // A port that is not a number is cancelled.
            client(login).onReceivedHttpAuthRequest(webView(login), bad, "proxy.local:x", "realm");
            assertEquals("cancelled", bad.given);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void weChatEntrySetsCookieSendsAuthAndHandsWeChatCodeToThePage() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.signatures = new Signature[]{new Signature("00")};
        // Installing a package with this name and one signature makes the app see WeChat as
        // present, which the entry screen reports in the cookie.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Screens.launch();
        WXEntryActivity.show(RuntimeEnvironment.getApplication());
        Activity entry = Screens.follow();
        assertEquals("IS_WECHAT_INSTALLED=1", CookieManager.getInstance().getCookie("https://localhost"));

        // The custom URL is taken over and sends an auth intent to that package with scope
        // snsapi_userinfo.
        assertTrue(client(entry).shouldOverrideUrlLoading(webView(entry), "cloudmeeting://wechat-login"));
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The response goes into the intent extras as well as into onResp; the code then reaches
        // the page through a javascript jumpHash call.
        entry.setIntent(new Intent().putExtras(bundle));
        ((WXEntryActivity) entry).onResp(resp);
        Screens.follow();
        assertEquals("javascript:jumpHash(\"/third-party-auth/wechat/wx-code/YOUR_WECHAT_APP_ID\")",
                shadowOf(webView(entry)).getLastLoadedUrl());
    }

    @Test
    public void profileLoadsWithTokenAndSignsOutAfterYes() {
        Screens.launch();
        PTApp.getInstance().loginMAXHub(1, signedInCode());
        Screens.follow();
        MyProfileActivity.show(RuntimeEnvironment.getApplication());
        Activity profile = Screens.follow();
        // The profile page gets the account token as a cookie and loads the account's profile URL,
        // with mixed content blocked.
        assertEquals("access_token=tok-1", CookieManager.getInstance().getCookie("https://localhost"));
        assertEquals("https://localhost/profile/ann", shadowOf(webView(profile)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(profile).getSettings().getMixedContentMode());
        assertEquals(profile.getString(R.string.zm_title_my_profile),
                ((TextView) profile.findViewById(R.id.txtTitle)).getText().toString());

        // The sign-out URL asks for confirmation. The negative button keeps the user signed in;
        // the positive one signs out and finishes the page.
        assertTrue(client(profile).shouldOverrideUrlLoading(webView(profile), "cloudmeeting://login-out"));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.follow();
        assertTrue(PTApp.getInstance().isWebSignedOn());

        client(profile).shouldOverrideUrlLoading(webView(profile), "cloudmeeting://login-out");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.follow();
        assertFalse(PTApp.getInstance().isWebSignedOn());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void webDomainDialogKeepsBlankAndOpensSignInOnDomain() {
        FragmentActivity welcome = (FragmentActivity) Screens.launch();
        ConfigWebDomainFragment.showAsDialog(welcome.getSupportFragmentManager());
        Screens.follow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button next = (Button) dialog.findViewById(R.id.btnContinue);
        ((EditText) dialog.findViewById(R.id.edtWebDomain)).setText("  ");
        next.performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtWebDomain)).setText("https://meet.onprem.local");
        next.performClick();
        Activity login = Screens.follow();
        assertFalse(dialog.isShowing());
        // The entered domain becomes the base of the authorize URL.
        assertTrue(shadowOf(webView(login)).getLastLoadedUrl().startsWith("https://meet.onprem.local/api/pauth/"));
        // Sets the domain back so later tests' expected localhost URLs still hold.
        PTApp.getInstance().configWebDomain4OnPrem("https://localhost");
    }

    @Test
    public void progressScreenOverWelcomeDismisses() {
        Screens.launch();
        // Shown over the welcome screen, show returns true and starts the progress activity.
        assertTrue(ProgressActivity.show(RuntimeEnvironment.getApplication()));
        Activity progress = Screens.follow();
        assertTrue(progress instanceof ProgressActivity);
        // The static dismiss finishes the progress activity that show started.
        ProgressActivity.dismiss();
        assertTrue(progress.isFinishing());
    }

    @Test
    public void preferencesProviderStoresUnderItsAuthority() {
        Screens.launch();
        // The authority comes from a string resource, with the key as the path.
        Uri uri = Uri.parse("content://" + RuntimeEnvironment.getApplication()
                .getString(R.string.zm_preference_provider_authorities) + "/lang");
        ContentValues values = new ContentValues();
        values.put("value", "zh-CN");
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
        // Try-with-resources closes the cursor even if an assertion fails.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("zh-CN", cursor.getString(cursor.getColumnIndex("value")));
        }
    }
}
