/*
 * Drives the SIP phone end to end within one Robolectric process. Setup clears the singletons,
 * gives the active network an address, makes bindService hand out the PTService and SIPService
 * binders, starts SIPService, and seeds SIPIPCPort with account 2001 and two peers. Tests sign in
 * through the launcher's login button and the web view's redirect, then place or receive calls.
 * They check the SipCallManager event codes gathered by a listener, the screens opened through
 * Screens.follow, and the notification, audio and service state. Teardown clears the call status
 * and logs out, so the next test starts signed out.
 */
package com.belrozo.videobox.sip.server;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.belrozo.videobox.ISIPService;
import com.belrozo.videobox.PTService;
import com.belrozo.videobox.SIPService;
import com.belrozo.videobox.Screens;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.CallHistory;
import com.belrozo.videobox.sip.client.AssistantAppClientMgr;
import com.belrozo.videobox.sip.client.SIPIPCPort;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SIP phone and the SIP service, from sign-in through the SIP process's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SipPhoneTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener registered in setup, in arrival order and kept index-aligned with
     * mCallIds, so mCallIds.get(i) is the call of mEvents.get(i).
     */
    private final List<Integer> mEvents = new ArrayList<Integer>();
    private final List<String> mCallIds = new ArrayList<String>();
    /**
     * The SIP stack singleton; tests seed its account and peers and read back registration, mute
     * and DTMF state.
     */
    private SIPIPCPort mStack;
    /**
     * Kept so the binder test can bind to, and later destroy, the same service instance.
     */
    private ServiceController<SIPService> mSipService;

    @Before
    public void startSipProcess() throws Exception {
        // The singletons outlive a test; each starts from new ones.
        for (Class<?> type : Arrays.asList(SipCallManager.class, SipAudioMgr.class, AssistantAppMgr.class,
                SIPIPCPort.class, AssistantAppClientMgr.class)) {
            // Clears each listed class's static mInstance; a class without that field makes
            // getDeclaredField throw and fails setup.
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The address the network test later expects as the registered address.
        setAddress("192.0.2.10");
        // The SIP process's service runs and binds PTService.
        bind(PTService.class, Robolectric.buildService(PTService.class).create().get().onBind(null));
        // The SIPService binder is registered before startCommand runs, so a bind made during the
        // start already resolves.
        mSipService = Robolectric.buildService(SIPService.class, new Intent()).create();
        bind(SIPService.class, mSipService.get().onBind(null));
        mSipService.startCommand(0, 1);
        mStack = SIPIPCPort.getInstance();
        // The password matches the one signIn("pw") supplies, so that sign-in registers and
        // signIn("wrong") is rejected.
        mStack.addAccount("2001", "pw");
        // Peer 3001 answers and 3002 is busy; other numbers, such as 3999, are unknown to the
        // stack.
        mStack.addPeer("3001", "Bob", SIPIPCPort.PEER_ANSWERS);
        mStack.addPeer("3002", "Carl", SIPIPCPort.PEER_BUSY);
        SipCallManager.getInstance().addListener(new SipCallManager.OnSipCallEventListener() {
            @Override
            public void onSipCallEvent(int event, String callId) {
                mEvents.add(event);
                mCallIds.add(callId);
            }
        });
    }

    @After
    public void signOut() {
        // Resets the call status that one test sets to 1, logs out, and follows any screens the
        // logout opens so no start is left pending.
        PTApp.getInstance().setCallStatus(0);
        PTApp.getInstance().logout(0);
        Screens.follow();
    }

    /** Binding the service hands out its binder, as Android would. */
    private void bind(Class<?> service, IBinder binder) {
        // Any bindService for an intent naming this class receives the given binder under this
        // component name.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(mApp, service),
                new ComponentName(mApp, service), binder);
    }

    private void setAddress(String address) throws Exception {
        ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
        LinkProperties properties = new LinkProperties();
        // A single /24 address on the active network; this is the address the stack reports as
        // registered.
        properties.addLinkAddress(new LinkAddress(InetAddress.getByName(address), 24));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), properties);
    }

    /** Signs in on the sign-in page as an account whose SIP phone is 2001 with that password. */
    private Activity signIn(String sipPassword) {
        // Opens the login page from the launcher and issues an auth code for an account whose SIP
        // integration uses 2001 on localhost with the given password. The redirect URL carrying
        // that code is then fed to the web view client, as a navigation would. The one-second idle
        // runs work posted with a delay of up to a second before the home screen is returned.
        Screens.launch().findViewById(R.id.btnLogin).performClick();
        Activity login = Screens.follow();
        String code = PTApp.getInstance().issueAuthCode(new PTApp.Account("Ann", "tok", "https://localhost/p",
                new PTAppProtos.SipPhoneIntegration("2001", sipPassword, "2001", "localhost", "localhost", "", 0)));
        WebView web = (WebView) login.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cloudmeeting://pso/oauth/client?code=" + code);
        Activity home = Screens.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private String texts(Activity activity) {
        // Gives the list's toString form, e.g. "[Bob, Connected, End Call]", so screens can be
        // compared as one string.
        return Screens.texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void signInRegistersThenCallsAnsweredAndBusyNumbers() throws Exception {
        signIn("pw");
        SipCallManager mgr = SipCallManager.getInstance();
        // After sign-in the stack holds user 2001, the listener has seen event 1 once, and no
        // register error is set.
        assertEquals("2001", mStack.getRegisteredUser());
        assertEquals(Collections.singletonList(1), mEvents);
        assertNull(mgr.getRegisterErrorString());

        // the first call asks for the microphone, and is placed once it is granted
        assertTrue(mgr.callPeer("3001"));
        // callPeer opens the in-call screen, which asks for RECORD_AUDIO. Granting it and
        // replaying the result with request code 1 finishes that screen and places the call, which
        // adds events 12 and 8.
        SipInCallActivity asking = (SipInCallActivity) Screens.follow();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Activity call = Screens.follow();
        assertTrue(asking.isFinishing());
        assertEquals(Arrays.asList(1, 12, 8), mEvents);
        assertEquals("[Bob, Connected, End Call]", texts(call));
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        // While connected there is one notification, and audio is in communication mode with the
        // speaker on.
        assertEquals(1, shadowOf(nm).size());
        AudioManager am = mApp.getSystemService(AudioManager.class);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
        assertTrue(am.isSpeakerphoneOn());

        Thread.sleep(20); // the core's clock is the wall clock
        call.findViewById(R.id.btnHangup).performClick();
        Screens.follow();
        assertTrue(call.isFinishing());
        // Hanging up ends with event 11. mCallIds index 2 is the id sent with event 8, and the
        // call's length is at least the 20 ms slept.
        assertEquals(11, (int) mEvents.get(mEvents.size() - 1));
        CallHistory history = PTApp.getInstance().getCallHistoryMgr().getCallHistory(mCallIds.get(2));
        // State 2 and direction 2 for this outgoing call; the incoming call in a later test is
        // recorded with direction 1.
        assertEquals(2, history.getState());
        assertEquals(2, history.getDirection());
        assertTrue(history.getTimeLong() >= 20);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        assertFalse(mgr.isInCall());

        // Clearing the events makes each following sequence belong to one call alone.
        mEvents.clear();
        assertTrue(mgr.callPeer("3002"));
        // the call ended before its screen opened: the screen closes at once
        assertTrue(Screens.follow().isFinishing());
        assertEquals(Arrays.asList(10, 11), mEvents);
        // an unknown number fails with a toast
        mEvents.clear();
        assertTrue(mgr.callPeer("3999"));
        assertTrue(Screens.follow().isFinishing());
        assertEquals(Arrays.asList(9, 11), mEvents);
        // Event 9 is followed by a toast with the call-failed message.
        assertEquals(mApp.getString(R.string.zm_mm_msg_sip_call_failed_14480), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordAsksForThePasswordAndRegistersWithIt() {
        Activity home = signIn("wrong");
        SipCallManager mgr = SipCallManager.getInstance();
        // The wrong password leaves no registered user, a single event 2 and the 403 message as
        // register error, and callPeer then returns false.
        assertNull(mStack.getRegisteredUser());
        assertEquals(Collections.singletonList(2), mEvents);
        assertEquals(mApp.getString(R.string.zm_mm_msg_sip_unavailable_403_14480), mgr.getRegisterErrorString());
        assertFalse(mgr.callPeer("3001"));

        assertTrue(SipCallManager.PasswordInputDialog.show((ZMActivity) home) != null);
        Screens.follow();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts disabled; once pw is typed, clicking it registers 2001,
        // clears the error and closes the dialog.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("pw");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.follow();
        assertEquals("2001", mStack.getRegisteredUser());
        assertNull(mgr.getRegisterErrorString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void incomingCallAcceptMuteDtmfAndAutoDeclineInMeeting() {
        signIn("pw");
        // Granted up front, so the incoming-call screen makes no permission request.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SipCallManager mgr = SipCallManager.getInstance();
        mStack.placeIncomingCall("3001", "Bob");
        Activity call = Screens.follow();
        assertEquals("[Bob, Incoming call, Accept, Decline]", texts(call));
        call.findViewById(R.id.btnAccept).performClick();
        Screens.follow();
        assertEquals("[Bob, Connected, End Call]", texts(call));
        // After sign-in's event 1, accepting yields 3, 4 and 8.
        assertEquals(Arrays.asList(1, 3, 4, 8), mEvents);

        // Muting passes a null call id; DTMF goes to the active call, and the stack holds the
        // digit only after posted work runs.
        assertTrue(mgr.muteCall(null, true));
        assertTrue(mgr.sendDTMF(mgr.getActiveCallId(), "5"));
        Screens.follow();
        assertTrue(mStack.isMuted());
        assertTrue(mgr.isCallMuted());
        assertEquals("5", mStack.getDtmf());
        call.findViewById(R.id.btnHangup).performClick();
        Screens.follow();
        // mCallIds index 1 is the id sent with event 3, the incoming call, recorded with direction
        // 1.
        assertEquals(1, PTApp.getInstance().getCallHistoryMgr().getCallHistory(mCallIds.get(1)).getDirection());

        // declined from the screen, and declined unseen while a meeting call goes on
        mStack.placeIncomingCall("3002", "Carl");
        Screens.follow().findViewById(R.id.btnDecline).performClick();
        Screens.follow();
        assertFalse(mgr.isCallingOrInCall());
        // With call status 1 the next incoming call opens no screen, so follow returns null;
        // teardown resets the status to 0.
        PTApp.getInstance().setCallStatus(1);
        mStack.placeIncomingCall("3002", "Carl");
        assertNull(Screens.follow());
        assertFalse(mgr.isCallingOrInCall());
    }

    @Test
    public void networkChangeReRegistersAndSignOutStopsTheSipService() throws Exception {
        signIn("pw");
        assertEquals("192.0.2.10", mStack.getRegisteredAddress());
        setAddress("192.0.2.20");
        // After the address changes, a connectivity broadcast makes the stack register again from
        // the new address, giving a second event 1.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.follow();
        assertEquals("192.0.2.20", mStack.getRegisteredAddress());
        assertEquals(Arrays.asList(1, 1), mEvents);

        // Logout unregisters the user, ends with event 2 and stops SIPService.
        PTApp.getInstance().logout(0);
        Screens.follow();
        assertNull(mStack.getRegisteredUser());
        assertEquals(2, (int) mEvents.get(mEvents.size() - 1));
        assertEquals(new ComponentName(mApp, SIPService.class), shadowOf(mApp).getNextStoppedService().getComponent());
    }

    @Test
    public void sipServiceBinderPassesSpeakerAndPlayoutAndItsEndKillsTheSipProcess() throws Exception {
        // The same service's binder, used through its AIDL interface: the speaker setting reaches
        // the AudioManager and playout toggles the client manager's flag.
        ISIPService binder = ISIPService.Stub.asInterface(mSipService.get().onBind(null));
        assertTrue(binder.toggleSpeakerPhone(true));
        assertTrue(binder.isSpeakerPhoneOn());
        assertTrue(mApp.getSystemService(AudioManager.class).isSpeakerphoneOn());
        binder.startPlayout();
        assertTrue(AssistantAppClientMgr.getInstance().isPlayout());
        binder.stopPlayout();
        assertFalse(AssistantAppClientMgr.getInstance().isPlayout());

        // A process named package + ":sip" with pid 4242 is listed, so destroying the service
        // while playout runs stops playout and kills that pid.
        ActivityManager.RunningAppProcessInfo sip = new ActivityManager.RunningAppProcessInfo(mApp.getPackageName() + ":sip", 4242, null);
        shadowOf(mApp.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(sip));
        binder.startPlayout();
        mSipService.destroy();
        assertFalse(AssistantAppClientMgr.getInstance().isPlayout());
        assertTrue(ShadowProcess.wasKilled(4242));
    }
}
