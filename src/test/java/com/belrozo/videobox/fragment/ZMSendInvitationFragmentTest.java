/*
 * Exercises the invitation chooser dialog under Robolectric. Each test installs packages into the
 * shadow package manager, shows the fragment from the launched host activity, and then reads the
 * chooser's rows or picks one. Picking a row clicks it, runs the main looper and takes the next
 * started intent from the shadow application, so each assertion on a target checks the intent the
 * fragment fired. A null list from show means no dialog appeared, and the test then looks for a
 * directly started intent or for none. Installs add up within a test, so each later show sees
 * every earlier package.
 */
package com.belrozo.videobox.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrozo.videobox.Screens;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

import static com.belrozo.videobox.fragment.ZMSendInvitationFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZMSendInvitationFragmentTest {
    private Application mApp;
    /**
     * The activity reached through Screens.launch, cast to ZMActivity, so the manifest's launcher
     * must be one; it hosts every dialog shown here.
     */
    private ZMActivity mHost;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mHost = (ZMActivity) Screens.launch();
    }

    /**
     * The label becomes the row text. With a non-null scheme an activity named package + ".Send"
     * is added with an ACTION_SENDTO filter for that scheme, so mailto or smsto queries resolve to
     * it. With a null scheme the package exists but answers no send intent, which is how extra
     * apps and the chat packages are installed.
     */
    private void install(String packageName, String label, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Send";
        activity.applicationInfo = info.applicationInfo;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        if (scheme != null) {
            shadowOf(mApp.getPackageManager()).addOrUpdateActivity(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
            filter.addDataScheme(scheme);
            shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(
                    new ComponentName(packageName, activity.name), filter);
        }
    }

    /**
     * Always passes two addresses, one phone number, subject "Weekly", body "Join me" and a
     * meeting link. The latest dialog may belong to an earlier, already dismissed call, so only a
     * showing one yields a list; otherwise null is returned.
     */
    private ListView show(String smsContent, int appTypes, ExtAppItem[] extItems) {
        ZMSendInvitationFragment.show(mHost, mHost.getSupportFragmentManager(), new String[] {"a@x.com", "b@x.com"},
                new String[] {"555"}, "Weekly", "Join me", "https://meet/1", smsContent, null, "Invite",
                appTypes, extItems);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? findList(dialog.getWindow().getDecorView()) : null;
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null; the loop condition
        // also stops at leaf views that are not groups.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Each row view is built fresh with no convert view. The icon assertion makes a row
        // without a drawable in imgIcon fail here rather than in the caller's list comparison.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());
            rows.addAll(Screens.texts(row));
        }
        return rows;
    }

    private Intent pick(ListView list, int position) {
        // The position doubles as the id and the clicked view is null; the result is null when the
        // pick starts nothing, as the clipboard row does.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void chooserListsAppsAndSendsThroughThePickedOne() {
        install("com.mail.one", "Mail One", "mailto");
        install("com.mail.two", "Mail Two", "mailto");
        install("com.sms", "Messages", "smsto");
        install("com.notes", "Notes", null);
        ExtAppItem[] extItems = {new ExtAppItem(new Intent("com.notes.NEW"), "com.notes")};

        // The extra app comes first, then both mailto handlers, the smsto handler, and the
        // clipboard row last; Notes is listed only because it was passed as an ExtAppItem.
        ListView list = show("Dial in", APP_TYPE_ALL, extItems);
        assertEquals(Arrays.asList("Notes", "Mail One", "Mail Two", "Messages", "Copy to clipboard"), rows(list));

        // Recreated after the process died, the chooser gets its arguments back from a parcel.
        Parcel parcel = Parcel.obtain();
        // The arguments bundle is written to a Parcel and read back with the fragment's class
        // loader; the rebuilt fragment must list the same rows as the original.
        parcel.writeBundle(mHost.getSupportFragmentManager()
                .findFragmentByTag(ZMSendInvitationFragment.class.getName()).getArguments());
        parcel.setDataPosition(0);
        ZMSendInvitationFragment restored = new ZMSendInvitationFragment();
        restored.setArguments(parcel.readBundle(ZMSendInvitationFragment.class.getClassLoader()));
        restored.show(mHost.getSupportFragmentManager(), "restored");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows(list), rows(findList(restored.getDialog().getWindow().getDecorView())));
        restored.dismiss();
        // The restored copy is dismissed, so this picks from the original list: row 0 fires the
        // extra app's own intent and hides the chooser.
        assertEquals("com.notes.NEW", pick(list, 0).getAction());
        assertFalse(list.isShown());

        // Row 4 is the clipboard entry: it starts nothing and puts the body text, not the SMS
        // content, on the clipboard.
        assertNull(pick(show("Dial in", APP_TYPE_ALL, extItems), 4));
        assertEquals("Join me", ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // Without extra items every row moves up by one, so position 2 is the smsto handler; its
        // intent carries the phone number in the smsto data and the SMS content as sms_body.
        Intent sms = pick(show("Dial in", APP_TYPE_ALL, null), 2);
        assertEquals("com.sms", sms.getComponent().getPackageName());
        assertEquals("smsto:555", sms.getDataString());
        assertEquals("Dial in", sms.getStringExtra("sms_body"));
        // An empty SMS content falls back to the body text.
        assertEquals("Join me", pick(show("", APP_TYPE_ALL, null), 2).getStringExtra("sms_body"));

        // Position 1 is now the second mail app; its intent carries both addresses, the subject
        // and the body.
        Intent mail = pick(show("", APP_TYPE_ALL, null), 1);
        assertEquals("com.mail.two", mail.getComponent().getPackageName());
        assertArrayEquals(new String[] {"a@x.com", "b@x.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Weekly", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join me", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutClipboardOneTargetLaunchesDirectlyAndNoneOpensNothing() {
        // With only the email and SMS types there is no clipboard row: with zero targets no dialog
        // appears, nothing starts and no fragment stays under the class-name tag.
        assertNull(show("", APP_TYPE_EMAIL | APP_TYPE_SMS, null));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(mHost.getSupportFragmentManager().findFragmentByTag(ZMSendInvitationFragment.class.getName()));

        install("com.mail.one", "Mail One", "mailto");
        // A single target is launched directly instead of being offered in a dialog.
        assertNull(show("", APP_TYPE_EMAIL | APP_TYPE_SMS, null));
        Intent mail = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.mail.one", mail.getComponent().getPackageName());
        assertEquals("Weekly", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        install("com.sms", "Messages", "smsto");
        assertNull(show("Dial in", APP_TYPE_SMS, null));
        assertEquals("Dial in", shadowOf(mApp).getNextStartedActivity().getStringExtra("sms_body"));
        // Two targets bring the chooser back, with mail listed before SMS.
        assertEquals(Arrays.asList("Mail One", "Messages"), rows(show("", APP_TYPE_EMAIL | APP_TYPE_SMS, null)));

        // Extra apps count as targets, and a lone WeChat target is offered in the chooser.
        install("com.notes", "Notes", null);
        ExtAppItem[] extItems = {new ExtAppItem(new Intent("com.notes.NEW"), "com.notes")};
        // The extra app counts toward the target total and is listed ahead of the SMS handler.
        assertEquals(Arrays.asList("Notes", "Messages"), rows(show("", APP_TYPE_SMS, extItems)));
        install("com.tencent.mm", "WeChat", null);
        // A lone chat target still yields a one-row chooser rather than a direct launch.
        assertEquals(Arrays.asList("WeChat"), rows(show("", APP_TYPE_WECHAT, null)));
    }

    @Test
    public void weChatAndQQAppearOnlyWhenInstalledAndShareTheMeeting() {
        // Without the chat packages only the clipboard row remains; once they are installed they
        // follow it in this order.
        assertEquals(Arrays.asList("Copy to clipboard"), rows(show("", APP_TYPE_ALL, null)));
        install("com.tencent.mm", "WeChat", null);
        install("com.tencent.mobileqq", "QQ", null);
        ListView list = show("", APP_TYPE_ALL, null);
        assertEquals(Arrays.asList("Copy to clipboard", "WeChat", "QQ"), rows(list));

        // The com.tencent.mobileqq row sends a plain ACTION_SEND limited by package, whose text
        // joins the topic and the link with a newline.
        Intent qq = pick(list, 2);
        assertEquals(Intent.ACTION_SEND, qq.getAction());
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("Weekly\nhttps://meet/1", qq.getStringExtra(Intent.EXTRA_TEXT));

        // The com.tencent.mm row's intent extras decode into a SendMessageToWX request whose title
        // is fixed and whose description quotes the topic.
        Intent weChat = pick(show("", APP_TYPE_ALL, null), 1);
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChat.getExtras());
        assertEquals("Meeting invitation", req.message.title);
        assertEquals("You are invited to the meeting \"Weekly\".", req.message.description);
    }
}
