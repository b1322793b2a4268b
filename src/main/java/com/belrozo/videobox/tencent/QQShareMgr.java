/*
 * Checks whether the app named by QQ_PACKAGE is installed and sends it plain text through an
 * ACTION_SEND intent aimed at that package. shareQQ does not check installation itself; with the
 * package absent, startActivity throws ActivityNotFoundException.
 */
package com.belrozo.videobox.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Shares text to the QQ app by intent.
 */
public class QQShareMgr {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static QQShareMgr sInstance;

    public static synchronized QQShareMgr getInstance() {
        if (sInstance == null) {
            sInstance = new QQShareMgr();
        }
        return sInstance;
    }

    public boolean isQQShareSupported(Context context) {
        try {
            // A missing package throws NameNotFoundException, which becomes false; flags 0 asks
            // for no extra package details.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the topic and the meeting URL to QQ's send screen as plain text.
     */
    public void shareQQ(Context context, String topic, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, topic);
        // The text is the topic, a newline, then the URL, so the topic appears both as subject and
        // in the body.
        intent.putExtra(Intent.EXTRA_TEXT, topic + "\n" + url);
        context.startActivity(intent);
    }
}
