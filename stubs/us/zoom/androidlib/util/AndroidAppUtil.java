/*
 * Stand-in for the us.zoom.androidlib library (util.AndroidAppUtil), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Finds mail and SMS apps through PackageManager and hands content to the one chosen.
 */
public class AndroidAppUtil {
    /**
     * Activities that handle ACTION_SENDTO with a mailto: URI.
     */
    public static List<ResolveInfo> queryEmailActivities(Context context) {
        return context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0);
    }

    /**
     * Activities that handle ACTION_SENDTO with an smsto: URI.
     */
    public static List<ResolveInfo> querySMSActivities(Context context) {
        return context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), 0);
    }

    /**
     * Starts the given mail activity with ACTION_SENDTO "mailto:a@x,b@y", EXTRA_EMAIL, EXTRA_SUBJECT
     * and EXTRA_TEXT; a non-empty stream is parsed as a URI and put in EXTRA_STREAM.
     */
    public static void sendEmailVia(ResolveInfo app, Context context, String[] emails, String subject, String text, String stream) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + (emails == null ? "" : TextUtils.join(",", emails))));
        if (emails != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(stream)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stream));
        }
        startVia(app, context, intent);
    }

    /**
     * Starts the given SMS activity with ACTION_SENDTO "smsto:123;456" and the text in "sms_body".
     */
    public static void sendSMSVia(ResolveInfo app, Context context, String[] phoneNumbers, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + (phoneNumbers == null ? "" : TextUtils.join(";", phoneNumbers))));
        intent.putExtra("sms_body", text);
        startVia(app, context, intent);
    }

    private static void startVia(ResolveInfo app, Context context, Intent intent) {
        intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getApplicationLabel(Context context, ResolveInfo info) {
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }

    /**
     * Null for a null info (e.g. from getApplicationInfo of a missing package).
     */
    public static String getApplicationLabel(Context context, ApplicationInfo info) {
        if (info == null) {
            return null;
        }
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }

    public static Drawable getApplicationIcon(Context context, ResolveInfo info) {
        return info.loadIcon(context.getPackageManager());
    }

    /**
     * Null for a null info.
     */
    public static Drawable getApplicationIcon(Context context, ApplicationInfo info) {
        return info == null ? null : context.getPackageManager().getApplicationIcon(info);
    }

    /**
     * Null when the package is not installed.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
