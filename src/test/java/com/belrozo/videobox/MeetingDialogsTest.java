/*
 * Robolectric tests that drive two screens against the in-memory ConfMgr and PTApp singletons: the
 * switch dialog that AttSwitchDialogActivity shows for a given type, and the
 * AttendeeItemActionDialog menu with its follow-up dialogs. Helpers join a meeting, add attendees,
 * open the dialog, then click buttons or menu rows and idle the main looper so queued work runs
 * before the asserts. State lives in shared singletons, so each test logs in, joins or logs out to
 * set what it needs; assertions read dialog texts, button labels and ConfMgr's attendee, panelist
 * and chat state.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.fragment.AttendeeItemActionDialog;
import com.belrozo.videobox.fragment.WebinarRaiseHandFragment;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "already in a meeting" switch dialogs and the webinar attendee menu. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDialogsTest {

    /**
     * Every helper and test here works on this one reference.
     */
    private static final ConfMgr CONF = ConfMgr.getInstance();

    private static void idle() {
        // Runs all tasks queued on the main looper, such as Handler posts and fragment
        // transactions, so a click's effects are visible to the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the switch dialog of that type over the app and returns its screen. */
    private static Activity showSwitch(int type, boolean host) {
        // Each call joins again as host or not and re-adds attendee 9, so a test can reopen the
        // dialog after an earlier one left the meeting.
        CONF.joinMeeting(new CmmUser(host, false));
        CONF.addAttendee(9, new ZoomQABuddy("jid-9", "Zoe"));
        AttSwitchDialogActivity.show(RuntimeEnvironment.getApplication(), type, 42);
        return Screens.follow();
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog, which right after showSwitch is the switch dialog; the
        // cast assumes an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static void click(int which) {
        // Idling after the click lets the finishing and meeting changes the button queues take
        // effect before the caller asserts.
        dialog().getButton(which).performClick();
        idle();
    }

    @Test
    public void switchDialogAsksWithMyNameAndAnswers() {
        // The follow after login takes the screen that signing in starts, so the next follow, in
        // showSwitch, gets the switch dialog's screen.
        Screens.launch();
        PTApp.getInstance().loginMAXHub(0, PTApp.getInstance().issueAuthCode(new PTApp.Account("Ann Lee", "t", "p")));
        Screens.follow();
        Activity activity = showSwitch(78, false);
        assertTrue(activity instanceof AttSwitchDialogActivity);
        // The message names the display name of the account signed in above.
        assertEquals("You are in a meeting as Ann Lee. Leave it and join the other meeting as another user?", message());
        // Not cancelable, so only a button closes it.
        assertFalse(shadowOf(dialog()).isCancelable());
        // The negative button finishes the screen but stays in the meeting, so getMyself is still
        // set.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNotNull(CONF.getMyself());

        activity = showSwitch(78, false);
        // The positive button leaves the meeting: getMyself becomes null while attendee 9 remains,
        // so the meeting itself goes on.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(CONF.getMyself());
        assertNotNull(CONF.getQABuddyByNodeId(9));
        // Signing out undoes the login; follow takes the screen that logout leads to.
        PTApp.getInstance().logout(0);
        Screens.follow();
    }

    @Test
    public void switchDialogTypes() {
        // No launch here; idle runs whatever signing in queued.
        PTApp.getInstance().loginMAXHub(0, PTApp.getInstance().issueAuthCode(new PTApp.Account("Bo", "t", "p")));
        idle();
        String[] expected = {
                "77", "You are already in a meeting. Leave it and continue?",
                "79", "You are in a meeting as Bo. Leave it and start a meeting as another user?",
                "83", "You are signed in as Bo. Sign out and switch to another user?",
                "5", "You are already in a meeting. Leave it and continue?"};
        // The array is read two at a time, type then expected text; for example i = 2 opens type
        // 79 and expects Bo's name in the text. Types 77 and 5 expect the same message, and every
        // type in the list shows a Yes button.
        for (int i = 0; i < expected.length; i += 2) {
            showSwitch(Integer.parseInt(expected[i]), false);
            assertEquals(expected[i + 1], message());
            assertEquals("Yes", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }

        // 76 as host: Cancel stays, End ends the meeting for everyone.
        Activity activity = showSwitch(76, true);
        assertEquals("You have a meeting in progress. Leave it, or end it for everyone?", message());
        assertEquals("End Meeting", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Cancel as host finishes the screen and keeps the meeting, so getMyself stays set.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNotNull(CONF.getMyself());
        activity = showSwitch(76, true);
        // End clears both me and attendee 9, unlike Leave below, which keeps attendee 9.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertNull(CONF.getMyself());
        assertNull(CONF.getQABuddyByNodeId(9));

        // 76 as a plain participant: no End; Leave leaves, the meeting goes on.
        activity = showSwitch(76, false);
        // For a non-host the neutral button is hidden and the positive one reads Leave Meeting.
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals("Leave Meeting", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(CONF.getMyself());
        assertNotNull(CONF.getQABuddyByNodeId(9));
        PTApp.getInstance().logout(0);
        idle();
    }

    /** Starts the app with me in a webinar as host (or co-host) and Bob (node 7) as attendee. */
    private static FragmentManager webinar(boolean host, boolean coHost, boolean bobHandUp) {
        // Launching first gives the menu dialogs a fragment activity to show in; its
        // FragmentManager is returned.
        FragmentManager fragmentManager = ((FragmentActivity) Screens.launch()).getSupportFragmentManager();
        CONF.joinMeeting(new CmmUser(host, coHost));
        CONF.addAttendee(7, new ZoomQABuddy("jid-bob", "Bob"));
        if (bobHandUp) {
            // The hand is raised by Bob's jid, the key getRaisedHandStatus is later asked with.
            CONF.getRaiseHandAPIObj().raiseHand("jid-bob");
        }
        return fragmentManager;
    }

    /** Opens the attendee's menu (its title: initial and name) and returns its list, or null when none opened. */
    private static ListView menu(FragmentManager fragmentManager, long nodeId) {
        // Kept to tell whether show opened a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        AttendeeItemActionDialog.show(fragmentManager, nodeId);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No new dialog means show opened nothing; then no fragment is left under the class-name
        // tag either.
        if (dialog == before) {
            assertNull(fragmentManager.findFragmentByTag(AttendeeItemActionDialog.class.getName()));
            return null;
        }
        assertTrue(dialog.isShowing());
        String name = CONF.getQABuddyByNodeId(nodeId).getName();
        // The title shows the first letter and the full name, for example B and Bob for node 7.
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(name.substring(0, 1), name)));
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first: returns the view itself if it is a ListView, else the first ListView among its
     * descendants in child order, or null when there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a ZMSimpleMenuItem, and the labels keep the adapter's order.
            labels.add(((ZMSimpleMenuItem) list.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    private static void pick(ListView list, String label) {
        // The row is found by its label's position; the clicked view passed is null and the id 0.
        list.performItemClick(null, labels(list).indexOf(label), 0);
        idle();
    }

    @Test
    public void hostLowersARaisedHandFromTheAttendeeMenu() {
        FragmentManager fragmentManager = webinar(true, false, true);
        ListView list = menu(fragmentManager, 7);
        // With Bob's hand up, Lower hand is the fourth row; after it runs, a freshly opened menu
        // has only the first three.
        assertEquals(Arrays.asList("Promote to panelist", "Expel", "Chat", "Lower hand"), labels(list));
        pick(list, "Lower hand");
        assertFalse(CONF.getRaiseHandAPIObj().getRaisedHandStatus("jid-bob"));
        assertEquals(Arrays.asList("Promote to panelist", "Expel", "Chat"), labels(menu(fragmentManager, 7)));
    }

    @Test
    public void attendeeMenuActions() {
        // Co-host but not host, with Bob's hand down.
        FragmentManager fragmentManager = webinar(false, true, false);
        // Expel asks; No keeps Bob, Yes expels him.
        pick(menu(fragmentManager, 7), "Expel");
        assertEquals("Expel Bob from the webinar?", shadowOf(dialog()).getTitle().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        // No leaves Bob as an attendee.
        assertNotNull(CONF.getQABuddyByNodeId(7));
        pick(menu(fragmentManager, 7), "Expel");
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(CONF.getQABuddyByNodeId(7));
        // Once Bob is expelled his node id is unknown, so no menu opens.
        assertNull(menu(fragmentManager, 7));

        // Promote without the raise-hand list does nothing; with it Bob becomes a panelist.
        fragmentManager = webinar(true, false, true);
        // With no raise-hand list shown, Promote leaves Bob as an attendee.
        pick(menu(fragmentManager, 7), "Promote to panelist");
        assertNotNull(CONF.getQABuddyByNodeId(7));
        WebinarRaiseHandFragment.show(fragmentManager);
        idle();
        ListView raisedHands = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The raise-hand list holds Bob's name as its first item.
        assertEquals("Bob", raisedHands.getAdapter().getItem(0));
        pick(menu(fragmentManager, 7), "Promote to panelist");
        assertTrue(CONF.isPanelist("jid-bob"));
        assertNull(CONF.getQABuddyByNodeId(7));
        // Promoting makes Bob a panelist, removes him from the attendees and empties the open
        // raise-hand list.
        assertEquals(0, raisedHands.getAdapter().getCount());

        // Chat opens the private chat with that attendee, which sends to it.
        CONF.addAttendee(8, new ZoomQABuddy("jid-cy", "Cy"));
        pick(menu(fragmentManager, 8), "Chat");
        Activity chat = Screens.follow();
        // The chat screen's first text is its To line naming Cy.
        assertEquals("To Cy (privately)", Screens.texts(chat.getWindow().getDecorView()).get(0));
        ((EditText) chat.findViewById(us.zoom.videomeetings.R.id.edtMessage)).setText("hi");
        ((Button) chat.findViewById(us.zoom.videomeetings.R.id.btnSend)).performClick();
        // The sent text is recorded under Cy's jid.
        assertEquals(Arrays.asList("hi"), CONF.getChatMessages("jid-cy"));

        // No menu for an unknown node id, node id 0, or as a plain attendee.
        assertNull(menu(fragmentManager, 99));
        // Node id 0 makes show return false without opening anything.
        assertFalse(AttendeeItemActionDialog.show(fragmentManager, 0));
        fragmentManager = webinar(false, false, true);
        // As neither host nor co-host, no menu opens, even with Bob's hand up.
        assertNull(menu(fragmentManager, 7));
    }
}
