/*
 * Shares a web-page card through the SDK's IWXAPI and reports whether the SDK accepted the
 * request. Each call builds a fresh IWXAPI on the application context and registers APP_ID before
 * using it, so no API object is kept between calls.
 */
package com.belrozo.videobox.tencent;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat through its SDK.
 */
public class WxShareMgr {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WxShareMgr sInstance;

    public static synchronized WxShareMgr getInstance() {
        if (sInstance == null) {
            sInstance = new WxShareMgr();
        }
        return sInstance;
    }

    private IWXAPI getApi(Context context) {
        // The third argument, false, is the SDK's checkSignature flag.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
        api.registerApp(APP_ID);
        return api;
    }

    public boolean isWxShareSupported(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    /**
     * Sends a web page (title, description, URL) to a WeChat chat the user picks there.
     */
    public boolean shareWebPage(Context context, String title, String description, String url) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string must differ per request and is made unique by the current time in
        // milliseconds; WXSceneSession targets a single chat rather than the timeline or
        // favorites.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // sendReq's result only tells whether the request was handed over, not whether the user
        // went on to send it.
        return getApi(context).sendReq(req);
    }
}
