/*
 * Tests MaxhubMMAddBuddyFragment under Robolectric. Each test signs in, gives the messenger
 * phone-to-email directory entries and buddies in different states, then shows the dialog over the
 * home activity, types a number and checks the result text, button label, toasts and messenger
 * state. The main looper is idled after each show and click because fragment commits and the
 * dialog's result updates are posted rather than run inline. The mFragment field ties the add
 * helper to the @After teardown, so a new dialog first dismisses the one before it.
 */
package com.evrebex.maxhub.mobileconference;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.Screens;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import us.zoom.androidlib.app.ZMActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a contact by phone number, in the dialog shown over the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MaxhubMMAddBuddyFragmentTest {
    /**
     * Fetched again in every signIn, after login has run, and changed directly by tests to set up
     * the connection and chat cases.
     */
    private ZoomMessenger mMessenger;
    /**
     * The dialog last shown by add, or the one restored after recreation, so dismiss always
     * targets the live instance.
     */
    private MaxhubMMAddBuddyFragment mFragment;

    @Before
    public void signIn() {
        PTApp app = PTApp.getInstance();
        app.loginMAXHub(0, app.issueAuthCode(new PTApp.Account("Me", "token", "https://localhost/profile")));
        // Idles so the posted login work finishes before getZoomMessenger is read.
        shadowOf(Looper.getMainLooper()).idle();
        mMessenger = app.getZoomMessenger();
        mMessenger.setMyself(new ZoomBuddy("me@xmpp", "Me", "me@example.com", null));
        mMessenger.setConnectionGood(true);
        // Directory entries map phone numbers to emails; 13800000004 maps to an email that no
        // messenger user has, which leads to the empty-result case.
        app.addMaxhubContact("13800000001", "bob@example.com");
        app.addMaxhubContact("13800000002", "ann@example.com");
        app.addMaxhubContact("13800000003", "carl@example.com");
        app.addMaxhubContact("13800000004", "nobody@example.com");
        // Known to the messenger but not added as a contact, so submitting its number sends a
        // request and leaves a pending contact.
        mMessenger.addUser(new ZoomBuddy("bob@xmpp", "Bob", "bob@example.com", null), false);
        mMessenger.addUser(new ZoomBuddy("ann@xmpp", "Ann", "ann@example.com", null), false);
        mMessenger.addContact("ann@xmpp");
        // Added with the flag true and no addContact call; the chat test expects this user to be a
        // contact that is not pending once its number is searched.
        mMessenger.addUser(new ZoomBuddy("carl@xmpp", "Carl", "carl@example.com", null), true);
    }

    /** A dialog left open would go on answering the core's events in the next test. */
    @After
    public void dismiss() {
        // The chat button already closes the dialog, so isAdded is checked before dismissing
        // again.
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Shows a new dialog over the activity, types the number and presses the button. */
    private Dialog add(Activity activity, String phone) {
        // Closes any earlier dialog so two instances never answer the same search result.
        dismiss();
        mFragment = new MaxhubMMAddBuddyFragment();
        // The tag "addBuddy" is what recreatingKeepsOutcome uses to find the restored fragment.
        mFragment.show(((ZMActivity) activity).getSupportFragmentManager(), "addBuddy");
        // The show transaction is committed asynchronously; without idling, getDialog would not
        // yet return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = mFragment.getDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(phone);
        // Only 11-character input is submitted. A 10-digit number such as "1380000000" is just
        // typed, so tests can check the disabled button or send a search result by hand.
        if (phone.length() == 11) {
            dialog.findViewById(R.id.btnResultAction).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void requestSentToDirectoryUser() {
        Activity home = Screens.launch();
        assertTrue(home instanceof IMActivity);
        Dialog dialog = add(home, "1380000000");
        // Ten digits keep the button disabled; typing the eleventh enables it.
        assertFalse(dialog.findViewById(R.id.btnResultAction).isEnabled());
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("13800000001");
        assertTrue(dialog.findViewById(R.id.btnResultAction).isEnabled());

        dialog.findViewById(R.id.btnResultAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The input area is hidden once a result is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutInput).getVisibility());
        String message = home.getString(R.string.zm_lbl_contact_request_sent, "13800000001");
        assertEquals(message, text(dialog, R.id.txtResultDescription));
        Spanned description = (Spanned) ((TextView) dialog.findViewById(R.id.txtResultDescription)).getText();
        // The colour span must cover exactly the number inside the formatted message: start =
        // indexOf of the number, end = start + 11.
        ForegroundColorSpan span = description.getSpans(0, description.length(), ForegroundColorSpan.class)[0];
        assertEquals(message.indexOf("13800000001"), description.getSpanStart(span));
        assertEquals(message.indexOf("13800000001") + 11, description.getSpanEnd(span));
        assertEquals(home.getResources().getColor(R.color.zm_addbuddy_name), span.getForegroundColor());
        assertTrue(mMessenger.isMyContact("bob@xmpp") && mMessenger.getBuddyWithJID("bob@xmpp").isPending());
        assertEquals(home.getString(R.string.zm_system_notification_done), text(dialog, R.id.btnResultAction));

        // Asked again, the pending contact is already one but cannot be chatted with yet.
        dialog = add(home, "13800000001");
        // For a pending contact the description uses the number, while an accepted contact's uses
        // the display name.
        assertEquals(home.getString(R.string.zm_mm_msg_search_contact_result_is_buddy, "13800000001"),
                text(dialog, R.id.txtResultDescription));
        assertEquals(home.getString(R.string.zm_system_notification_done), text(dialog, R.id.btnResultAction));
    }

    @Test
    public void contactOpensChatAndOrganizationMemberIsAdded() {
        Activity home = Screens.launch();
        Dialog dialog = add(home, "13800000002");
        assertEquals(home.getString(R.string.zm_mm_msg_search_contact_result_is_buddy, "Ann"),
                text(dialog, R.id.txtResultDescription));
        assertEquals(home.getString(R.string.zm_description_contact_request_chat), text(dialog, R.id.btnResultAction));
        dialog.findViewById(R.id.btnResultAction).performClick();
        // Chat opens in a new activity with the contact's name on screen, and the dialog closes.
        Activity chat = Screens.follow();
        assertTrue(chat instanceof MMChatActivity);
        assertTrue(Screens.texts(chat.getWindow().getDecorView()).contains("Ann"));
        assertFalse(mFragment.isAdded());

        dialog = add(home, "13800000003");
        assertEquals(home.getString(R.string.zm_mm_msg_search_contact_result_is_buddy, "Carl"),
                text(dialog, R.id.txtResultDescription));
        // The search result alone marks this user as an accepted contact; no request is sent.
        assertTrue(mMessenger.isMyContact("carl@xmpp") && !mMessenger.getBuddyWithJID("carl@xmpp").isPending());

        // With one-to-one chat turned off the button only closes.
        mMessenger.setChatOption(2);
        dialog = add(home, "13800000002");
        assertEquals(home.getString(R.string.zm_system_notification_done), text(dialog, R.id.btnResultAction));
        // Put back so the turned-off option does not outlast this test.
        mMessenger.setChatOption(0);
    }

    @Test
    public void unknownNumberNoMatchAndNoConnection() {
        Activity home = Screens.launch();
        Dialog dialog = add(home, "13899999999");
        // A number with no directory entry gives an error toast, and the input stays visible for
        // another try.
        assertEquals(home.getString(R.string.maxhub_add_buddy_error_message_400401001), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutInput).getVisibility());

        // The invite text is set first because the invite button copies it to the clipboard.
        mMessenger.setAddBuddyEmail("Join me on the meeting app: https://localhost/join");
        dialog = add(home, "13800000004");
        assertEquals(home.getString(R.string.zm_mm_msg_search_contact_result_empty, "13800000004"),
                text(dialog, R.id.txtResultDescription));
        assertEquals(home.getString(R.string.zm_mm_msg_search_contact_invite_to_zoom), text(dialog, R.id.btnResultAction));
        dialog.findViewById(R.id.btnResultAction).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Join me on the meeting app: https://localhost/join", clipboard.getText().toString());

        // A search the server answers with a failure asks to update, and the button invites too.
        clipboard.setText("");
        dialog = add(home, "1380000000");
        // The result arrives directly with a different number and code 1, but the description
        // shows the typed input "1380000000", not the number in the event.
        ZoomMessengerUI.getInstance().onSearchBuddy("13800000005", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.zm_mm_msg_search_contact_need_update, "1380000000"),
                text(dialog, R.id.txtResultDescription));
        dialog.findViewById(R.id.btnResultAction).performClick();
        assertEquals("Join me on the meeting app: https://localhost/join", clipboard.getText().toString());

        // With the connection down, submitting shows the disconnected toast and the input stays
        // visible.
        mMessenger.setConnectionGood(false);
        dialog = add(home, "13800000001");
        assertEquals(home.getString(R.string.zm_msg_disconnected_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutInput).getVisibility());
    }

    @Test
    public void recreatingKeepsOutcome() {
        // Built with a controller rather than Screens.launch so the activity can be recreated.
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        add(home.get(), "13800000002");
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Assigned to mFragment so teardown dismisses the restored fragment, not the destroyed
        // one.
        MaxhubMMAddBuddyFragment restored = mFragment = (MaxhubMMAddBuddyFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag("addBuddy");
        Dialog dialog = restored.getDialog();
        assertEquals(home.get().getString(R.string.zm_mm_msg_search_contact_result_is_buddy, "Ann"),
                text(dialog, R.id.txtResultDescription));
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutInput).getVisibility());
        // Both the shown outcome and the searched input survive recreation.
        assertEquals("13800000002", restored.getSearchedInput());
    }
}
