/*
 * Stand-in for the native messenger core and the messenger server behind it: a directory of users
 * (some of them in my organization), my contacts, my own record and which buddy has which SIP
 * phone number, filled by a test or try.
 * Searches fill the search data and answer through ZoomMessengerUI, posted on the main looper.
 */
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZoomMessenger {
    private final Map<String, ZoomBuddy> mDirectory = new LinkedHashMap<String, ZoomBuddy>();
    private final Set<String> mMyOrganization = new HashSet<String>();
    private final Set<String> mContacts = new HashSet<String>();
    private final Map<String, ZoomBuddy> mSipPhoneBuddies = new HashMap<String, ZoomBuddy>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ZoomBuddy mMyself;
    private ZoomBuddySearchData mSearchData;
    private boolean mConnectionGood = true;
    private int mChatOption;
    private String mAddBuddyEmail = "";

    /** Adds a user to the server's directory; the key search also finds users of my organization. */
    public void addUser(ZoomBuddy user, boolean inMyOrganization) {
        mDirectory.put(user.getJid(), user);
        if (inMyOrganization) {
            mMyOrganization.add(user.getJid());
        }
    }

    /** Makes a user of the directory my contact. */
    public void addContact(String jid) {
        mContacts.add(jid);
    }

    public void setMyself(ZoomBuddy myself) {
        mMyself = myself;
    }

    public void setConnectionGood(boolean connectionGood) {
        mConnectionGood = connectionGood;
    }

    public void setChatOption(int chatOption) {
        mChatOption = chatOption;
    }

    /** The invitation the server gives me to send to people who are not users yet. */
    public void setAddBuddyEmail(String addBuddyEmail) {
        mAddBuddyEmail = addBuddyEmail;
    }

    public ZoomBuddy getMyself() {
        return mMyself;
    }

    public ZoomBuddy getBuddyWithJID(String jid) {
        return mDirectory.get(jid);
    }

    public boolean isMyContact(String jid) {
        return mContacts.contains(jid);
    }

    public int imChatGetOption() {
        return mChatOption;
    }

    public boolean isConnectionGood() {
        return mConnectionGood;
    }

    public String getAddBuddyEmail() {
        return mAddBuddyEmail;
    }

    public ZoomBuddySearchData getBuddySearchData() {
        return mSearchData;
    }

    /**
     * Searches my contacts and my organization for the email; false, with nothing sent, when no
     * user of the directory has it.
     */
    public boolean searchBuddyByKey(String key) {
        ZoomBuddy user = findByEmail(key);
        if (user == null) {
            return false;
        }
        boolean near = mContacts.contains(user.getJid()) || mMyOrganization.contains(user.getJid());
        answerSearch(key, near ? user : null, true);
        return true;
    }

    /** Searches the whole directory for the email. */
    public boolean searchBuddy(String key) {
        answerSearch(key, findByEmail(key), false);
        return true;
    }

    /** Sends the user a contact request from me: the user becomes my contact, pending. */
    public boolean addBuddyByJID(String jid, String myScreenName, String email) {
        ZoomBuddy user = mDirectory.get(jid);
        if (user == null || !mConnectionGood) {
            return false;
        }
        user.mPending = true;
        mContacts.add(jid);
        return true;
    }

    /** A user of my organization becomes my contact without a request. */
    public boolean addSameOrgBuddyByJID(String jid) {
        if (!mDirectory.containsKey(jid) || !mConnectionGood) {
            return false;
        }
        mContacts.add(jid);
        return true;
    }

    private ZoomBuddy findByEmail(String email) {
        for (ZoomBuddy user : mDirectory.values()) {
            if (user.mEmail != null && user.mEmail.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The server's answer: the search data, the search callback, then the found user's picture. */
    private void answerSearch(final String key, final ZoomBuddy found, final boolean byKey) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ZoomBuddy> buddies = new ArrayList<ZoomBuddy>();
                if (found != null) {
                    buddies.add(found);
                }
                mSearchData = new ZoomBuddySearchData(buddies);
                if (byKey) {
                    ZoomMessengerUI.getInstance().onSearchBuddyByKey(key, 0);
                } else {
                    ZoomMessengerUI.getInstance().onSearchBuddy(key, 0);
                }
                if (found != null && found.getLocalPicturePath() != null) {
                    ZoomMessengerUI.getInstance().onSearchBuddyPicDownloaded(found.getJid());
                }
            }
        });
    }

    public void setBuddySipPhone(ZoomBuddy buddy, String sipPhone) {
        mSipPhoneBuddies.put(sipPhone, buddy);
    }

    public ZoomBuddy getBuddyWithSipPhone(String sipPhone) {
        return mSipPhoneBuddies.get(sipPhone);
    }
}
