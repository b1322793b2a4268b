/*
 * A dialog fragment that looks up a contact from an 11-character entry, then adds that contact or
 * opens a chat with them. The chain runs actionOnSearch, then a PTApp contact-email lookup, then
 * onPTAppEvent, then searchInMaxhubWhenHadEmail, then onSearchBuddyByKey, with a fallback through
 * searchBuddy to onSearchBuddy. Outcomes are shown by showAddBuddyFinish, which swaps the input
 * panel for a result panel and records the code in mResult. The single action button reads that
 * state, so it first searches and then acts on the result. Listeners registered in onCreate are
 * removed in onDestroy, and the outcome, typed text and found jid survive recreation through the
 * saved-state bundle.
 */
package com.evrebex.maxhub.mobileconference;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddySearchData;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.File;
import java.util.Locale;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Acts as its own click, editor-action, text-watcher and PTUI listener; createContent and onCreate
 * attach it to the views and to PTUI.
 */
public class MaxhubMMAddBuddyFragment extends ZMDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher, PTUI.IPTUIListener {
    /**
     * Bundle keys shared by onSaveInstanceState and createContent; the email key actually holds
     * the raw typed text, and the buddy key holds a jid.
     */
    private static final String EXTRA_RESULT = "result_code";
    private static final String EXTRA_SEARCH_BUDDY = "search_buddy";
    private static final String EXTRA_SEARCH_EMAIL = "result_email";
    /**
     * Outcome codes passed to showAddBuddyFinish and kept in mResult; RESULT_NOFINISH (-1) means
     * no result panel has been shown, which createContent checks before restoring one.
     */
    private static final int RESULT_EXISTED = 2;
    private static final int RESULT_NETERROR = 4;
    private static final int RESULT_NOFINISH = -1;
    public static final int RESULT_NO_MATCH = 3;
    private static final int RESULT_NO_MATCH_NEED_UPDATE = 5;
    private static final int RESULT_SUCCESS = 1;
    private AvatarView mAvatarView;
    private Button mBtnResultAction;
    private EditText mEdtEmail;
    private View mLayoutInput;
    private View mLayoutResult;
    /**
     * Contact from the latest search, built from the first buddy in the messenger's search data;
     * null after a failed search, and its jid is what gets saved and compared in the callbacks.
     */
    private IMAddrBookItem mAddrBookItem;
    /**
     * Non-cancelable waiting dialog from actionOnSearch; it is dismissed only through
     * closeProgressDialog.
     */
    private ProgressDialog mWaitDialog;
    private TextView mTxtResultDescription;
    private int mResult = RESULT_NOFINISH;
    /**
     * Email returned by the contact lookup; onSearchBuddyByKey drops replies whose key differs, so
     * results of other searches are ignored.
     */
    private String mSearchedKey = "";
    /**
     * Forwards three messenger search callbacks to the private handlers; kept in a field so the
     * same instance can be removed in onDestroy.
     */
    private ZoomMessengerUI.IZoomMessengerUIListener mMessengerUI = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onSearchBuddy(String key, int result) {
            MaxhubMMAddBuddyFragment.this.onSearchBuddy(key, result);
        }

        @Override
        public void onSearchBuddyByKey(String key, int result) {
            MaxhubMMAddBuddyFragment.this.onSearchBuddyByKey(key, result);
        }

        @Override
        public void onSearchBuddyPicDownloaded(String jid) {
            MaxhubMMAddBuddyFragment.this.onSearchBuddyPicDownloaded(jid);
        }
    };

    public MaxhubMMAddBuddyFragment() {
    }

    /**
     * Both registrations are paired with removals in onDestroy, so the singletons stop referencing
     * this fragment once it dies.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZoomMessengerUI.getInstance().addListener(this.mMessengerUI);
        PTUI.getInstance().addPTUIListener(this);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this.getActivity());
        View content = this.createContent(savedInstanceState);
        Dialog dialog = builder.setCancelable(true).setView(content).setTheme(R.style.ZMDialog_Material_Transparent).create();
        // Clearing both flags lets the EditText take focus and use the input method inside the
        // dialog window; SOFT_INPUT_STATE_VISIBLE then opens the keyboard on show.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private View createContent(Bundle savedInstanceState) {
        // With no activity there is nothing to inflate against, so the dialog is built with a null
        // view.
        if (this.getActivity() == null) {
            return null;
        } else {
            View view = View.inflate(new ContextThemeWrapper(this.getActivity(), R.style.ZMDialog_Material), R.layout.zm_mm_add_buddy, null);
            this.mEdtEmail = (EditText)view.findViewById(R.id.edtEmail);
            this.mEdtEmail.addTextChangedListener(this);
            this.mEdtEmail.requestFocus();
            this.mAvatarView = (AvatarView)view.findViewById(R.id.avatarView);
            this.mAvatarView.setBorderSize(0);
            this.mLayoutInput = view.findViewById(R.id.layoutInput);
            this.mLayoutResult = view.findViewById(R.id.layoutResult);
            this.mTxtResultDescription = (TextView)view.findViewById(R.id.txtResultDescription);
            this.mBtnResultAction = (Button)view.findViewById(R.id.btnResultAction);
            // Stays disabled until afterTextChanged sees a valid 11-character input.
            this.mBtnResultAction.setEnabled(false);
            this.mBtnResultAction.setOnClickListener(this);
            this.mEdtEmail.setOnEditorActionListener(this);
            // setText fires afterTextChanged, which re-enables the button for a valid saved input.
            // The contact is rebuilt only if the saved jid still equals the first hit in the
            // search data; otherwise mAddrBookItem stays null.
            if (savedInstanceState != null) {
                this.mResult = savedInstanceState.getInt(EXTRA_RESULT, RESULT_NOFINISH);
                String searchBuddyJid = savedInstanceState.getString(EXTRA_SEARCH_BUDDY);
                String resultEmail = savedInstanceState.getString(EXTRA_SEARCH_EMAIL);
                this.mEdtEmail.setText(resultEmail);
                ZoomBuddy searchBuddy = this.getSearchBuddy();
                if (!StringUtil.isEmptyOrNull(searchBuddyJid) && searchBuddy != null && StringUtil.isSameString(searchBuddyJid, searchBuddy.getJid())) {
                    this.mAddrBookItem = IMAddrBookItem.fromZoomBuddy(searchBuddy);
                }

                // A saved outcome re-shows the result panel, so recreation does not drop the user
                // back to the input view.
                if (this.mResult != RESULT_NOFINISH) {
                    this.showAddBuddyFinish(this.mResult, this.mAddrBookItem);
                }
            }

            return view;
        }
    }

    private void closeProgressDialog() {
        if (this.mWaitDialog != null && this.mWaitDialog.isShowing()) {
            this.mWaitDialog.dismiss();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(EXTRA_RESULT, this.mResult);
            outState.putString(EXTRA_SEARCH_EMAIL, this.mEdtEmail.getText().toString());
            // The jid is written only when a contact was found; createContent treats its absence
            // as no contact.
            if (this.mAddrBookItem != null) {
                outState.putString(EXTRA_SEARCH_BUDDY, this.mAddrBookItem.getJid());
            }
        }

    }

    public void onDestroy() {
        ZoomMessengerUI.getInstance().removeListener(this.mMessengerUI);
        PTUI.getInstance().removePTUIListener(this);
        // Closing the waiting dialog here keeps it from outliving the fragment when destruction
        // happens mid-search.
        this.closeProgressDialog();
        super.onDestroy();
    }

    /**
     * When embedded rather than shown as a dialog, dismissing means finishing the host activity;
     * the cast requires the host to be a ZMActivity.
     */
    public void dismiss() {
        ZMActivity activity = (ZMActivity)this.getActivity();
        if (this.getShowsDialog()) {
            super.dismiss();
        } else if (activity != null) {
            activity.finish();
        }

    }

    public void onClick(View view) {
        // One button both searches and acts. The input panel stays visible until
        // showAddBuddyFinish hides it, so its visibility tells which step the user is on.
        if (view.getId() == R.id.btnResultAction) {
            if (this.mLayoutInput.isShown()) {
                this.onClickSearchBuddy();
            } else {
                this.onClickBtnResultAction();
            }
        }

    }

    /**
     * Acts on the stored outcome and then always dismisses; RESULT_EXISTED opens a one-to-one
     * chat only when chat option 2 is off and the buddy exists and is not pending, matching the
     * label chosen in showAddBuddyFinish.
     */
    private void onClickBtnResultAction() {
        switch(this.mResult) {
            case RESULT_SUCCESS:
            default:
                break;
            case RESULT_EXISTED:
                FragmentActivity activity = this.getActivity();
                if (activity instanceof ZMActivity && this.mAddrBookItem != null) {
                    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger != null && zoomMessenger.imChatGetOption() != 2) {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(this.mAddrBookItem.getJid());
                        if (buddy != null && !buddy.isPending()) {
                            MMChatActivity.showAsOneToOneChat((ZMActivity)activity, buddy);
                        }
                    }
                }
                break;
            case RESULT_NO_MATCH:
            case RESULT_NO_MATCH_NEED_UPDATE:
                this.actionOnNoMatch();
                break;
        }

        this.dismiss();
    }

    private void onClickSearchBuddy() {
        this.actionOnSearch();
    }

    /**
     * Uses the activity as toast context, so nothing is shown once the fragment is detached.
     */
    public void showConnectionError() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows an outcome with no contact item, so the success and existed cases fall back to the
     * not-matched image.
     */
    public void showAddBuddyFinish(int result) {
        this.showAddBuddyFinish(result, null);
    }

    /**
     * Shows the outcome panel for a RESULT_* code; unknown codes, a detached fragment, or a
     * missing messenger for RESULT_EXISTED return early with mResult unchanged.
     */
    private void showAddBuddyFinish(int result, IMAddrBookItem item) {
        if (!this.isAdded()) {
            return;
        }
        this.closeProgressDialog();
        UIUtil.closeSoftKeyboard(this.getActivity(), this.mEdtEmail);
        // Same trim and US-locale lowercasing as getSearchedInput, e.g. " AbC12345678 " becomes
        // "abc12345678"; this text goes into the messages and is what gets highlighted.
        String name = this.mEdtEmail.getText().toString().trim().toLowerCase(Locale.US);
        int doneResId = R.string.zm_system_notification_done;
        String actionText = null;
        String message = null;
        ZoomMessenger zoomMessenger;
        switch(result) {
            case RESULT_SUCCESS:
                message = this.getString(R.string.zm_lbl_contact_request_sent, name);
                actionText = this.getString(R.string.zm_system_notification_done);
                if (item != null) {
                    this.loadAvatar(item, this.mAvatarView);
                } else {
                    this.mAvatarView.setAvatar(R.drawable.zm_emailnotmatch);
                }
                break;
            case RESULT_EXISTED:
                zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger == null) {
                    return;
                }

                // A contact is chattable only if the messenger knows the jid and the buddy is not
                // pending; only then does a non-empty screen name replace the typed text.
                boolean notChattable = true;
                if (item != null) {
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(item.getJid());
                    if (buddy != null && !buddy.isPending()) {
                        notChattable = false;
                    }

                    if (!notChattable) {
                        String screenName = buddy.getScreenName();
                        if (!StringUtil.isEmptyOrNull(screenName)) {
                            name = screenName;
                        }
                    }
                }

                // The chat label appears only when chat option is not 2 and the contact is
                // chattable; onClickBtnResultAction applies the same test before opening a chat.
                int actionResId = zoomMessenger.imChatGetOption() == 2 ? R.string.zm_system_notification_done : (notChattable ? R.string.zm_system_notification_done : R.string.zm_description_contact_request_chat);
                actionText = this.getString(actionResId);
                if (item != null) {
                    this.loadAvatar(item, this.mAvatarView);
                } else {
                    this.mAvatarView.setAvatar(R.drawable.zm_emailnotmatch);
                }

                message = this.getString(R.string.zm_mm_msg_search_contact_result_is_buddy, name);
                break;
            case RESULT_NO_MATCH:
                message = this.getString(R.string.zm_mm_msg_search_contact_result_empty, name);
                actionText = this.getString(R.string.zm_mm_msg_search_contact_invite_to_zoom);
                this.mAvatarView.setAvatar(R.drawable.zm_emailnotmatch);
                break;
            case RESULT_NETERROR:
                message = this.getString(R.string.zm_msg_disconnected_try_again);
                actionText = this.getString(doneResId);
                this.mAvatarView.setAvatar(R.drawable.zm_emailnotmatch);
                break;
            case RESULT_NO_MATCH_NEED_UPDATE:
                message = this.getString(R.string.zm_mm_msg_search_contact_need_update, name);
                actionText = this.getString(R.string.zm_mm_msg_search_contact_invite_to_zoom);
                this.mAvatarView.setAvatar(R.drawable.zm_emailnotmatch);
                break;
            default:
                return;
        }

        // Set only after a known code got through the switch, so onClick and saved state see the
        // outcome that is on screen.
        this.mResult = result;
        CharSequence description = message;
        if (message != null) {
            // Only the first occurrence is coloured; text inserted at the edges is not coloured.
            int index = message.indexOf(name);
            if (index != -1) {
                // Highlight the name inside the description
                SpannableString spannable = new SpannableString(message);
                // Span covers index up to index plus length, exclusive: "abc12345678" (11 chars)
                // found at index 5 colours characters 5 to 15.
                spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.zm_addbuddy_name)), index, name.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description = spannable;
            }
        }

        this.mTxtResultDescription.setText(description);
        this.mLayoutInput.setVisibility(View.GONE);
        this.mLayoutResult.setVisibility(View.VISIBLE);
        this.mBtnResultAction.setText(actionText);
    }

    /**
     * Sets the name and colour seed from the item, then prefers the buddy's local picture file and
     * falls back to the item's bitmap; without a messenger only name and seed are set.
     */
    private void loadAvatar(IMAddrBookItem item, AvatarView avatarView) {
        if (avatarView != null && !avatarView.isInEditMode()) {
            String jid = item.getJid();
            avatarView.setName(item.getScreenName());
            avatarView.setBgColorSeedString(item.getJid());
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                ZoomBuddy buddy = zoomMessenger.getMyself();
                // The signed-in user's own record is used when the jid is theirs; any other jid is
                // looked up in the messenger.
                if (buddy == null || jid == null || !jid.equals(buddy.getJid())) {
                    buddy = zoomMessenger.getBuddyWithJID(jid);
                }

                boolean avatarSet = false;
                String picturePath = null;
                if (buddy != null) {
                    picturePath = buddy.getLocalPicturePath();
                }

                if (!StringUtil.isEmptyOrNull(picturePath)) {
                    File pictureFile = new File(picturePath);
                    // Requires an existing regular file; a missing path or a directory falls
                    // through to the bitmap.
                    if (pictureFile.exists() && pictureFile.isFile()) {
                        avatarView.setAvatar(picturePath);
                        avatarSet = true;
                    }
                }

                if (!avatarSet) {
                    avatarView.setAvatar(item.getAvatarBitmap(this.getActivity()));
                }
            }

        }
    }

    /**
     * Returns only the first search hit, or null when the messenger, the search data or any hit is
     * absent.
     */
    private ZoomBuddy getSearchBuddy() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return null;
        } else {
            ZoomBuddySearchData searchData = zoomMessenger.getBuddySearchData();
            if (searchData == null) {
                return null;
            } else {
                return searchData.getBuddyCount() > 0 ? searchData.getBuddyAt(0) : null;
            }
        }
    }

    /**
     * Reply to the searchBuddy call made in onSearchBuddyByKey. Result 0 with a hit either shows
     * an existing contact or sends a request via inviteByEmail.
     */
    private void onSearchBuddy(String key, int result) {
        if (result == 0) {
            this.mAddrBookItem = IMAddrBookItem.fromZoomBuddy(this.getSearchBuddy());
            if (this.mAddrBookItem != null) {
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger != null && zoomMessenger.isMyContact(this.mAddrBookItem.getJid())) {
                    this.showAddBuddyFinish(RESULT_EXISTED, this.mAddrBookItem);
                } else {
                    this.inviteByEmail(this.mAddrBookItem.getJid());
                }
            }
        }

        // Runs after the success branch too, so it catches both a non-zero result and a zero
        // result with no hit.
        if (result != 0 || this.mAddrBookItem == null) {
            this.showAddBuddyFinish(RESULT_NO_MATCH_NEED_UPDATE);
        }

    }

    /**
     * Sends the buddy request under the user's own screen name; a false return is shown as a
     * network error, while an empty jid or missing self record returns without showing anything.
     */
    private void inviteByEmail(String userjid) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            if (TextUtils.isEmpty(userjid)) {
                return;
            }
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return;
            }
            boolean addBuddyByJID = zoomMessenger.addBuddyByJID(userjid, myself.getScreenName(), null);
            if (addBuddyByJID) {
                this.showAddBuddyFinish(RESULT_SUCCESS, this.mAddrBookItem);
                // The sync instance is told only after addBuddyByJID returned true.
                ZMBuddySyncInstance.getInstance().onAddBuddyByJid(userjid);
            } else {
                this.showAddBuddyFinish(RESULT_NETERROR);
            }
        }
    }

    /**
     * Reloads the avatar only while the result panel is visible and the downloaded picture belongs
     * to the shown contact.
     */
    private void onSearchBuddyPicDownloaded(String jid) {
        if (this.isAdded() && this.mAddrBookItem != null) {
            if (this.mLayoutResult.isShown() && StringUtil.isSameString(jid, this.mAddrBookItem.getJid())) {
                this.loadAvatar(this.mAddrBookItem, this.mAvatarView);
            }

        }
    }

    /**
     * Lowercases with Locale.US so the normalised text does not vary with the device locale.
     */
    public String getSearchedInput() {
        return this.mEdtEmail.getText().toString().trim().toLowerCase(Locale.US);
    }

    /**
     * Reply to searchBuddyByKey; any key other than mSearchedKey is dropped. With no hit it falls
     * back to searchBuddy, answered in onSearchBuddy. With a hit it shows the existed outcome and,
     * if the contact is not yet in the list, calls addSameOrgBuddyByJID.
     */
    private void onSearchBuddyByKey(String key, int result) {

        if (!StringUtil.isSameString(key, this.getSearchedKey())) {
            return;
        }
        this.mAddrBookItem = IMAddrBookItem.fromZoomBuddy(this.getSearchBuddy());
        if (this.mAddrBookItem == null) {
            String input = this.getSearchedInput();
            // An input that no longer passes the 11-character check stops the fallback search
            // here.
            if (!this.validateInput(input)) {
                return;
            }

            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }

            zoomMessenger.searchBuddy(key);
        } else {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }

            this.showAddBuddyFinish(RESULT_EXISTED, this.mAddrBookItem);
            if (!zoomMessenger.isMyContact(this.mAddrBookItem.getJid())) {
                zoomMessenger.addSameOrgBuddyByJID(this.mAddrBookItem.getJid());
            }
        }

    }

    /**
     * Only the keyboard's Done action searches; returning true consumes it, and other actions get
     * default handling.
     */
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        } else {
            this.onClickSearchBuddy();
            return true;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps the button enabled only while the normalised input passes validateInput.
     */
    public void afterTextChanged(Editable editable) {
        String input = this.mEdtEmail.getText().toString().trim().toLowerCase(Locale.US);
        this.mBtnResultAction.setEnabled(this.validateInput(input));
    }

    public void onDataNetworkStatusChanged(boolean connected) {
    }

    /**
     * Event 75 continues the lookup started in actionOnSearch: param 2 is a failure whose last
     * error code picks the toast, and param 0 is a success whose email is read from PTApp. Other
     * events and params are ignored.
     */
    public void onPTAppEvent(int eventType, long param) {
        if (eventType == 75) {
            if (param == 2) {
                int lastLoginError4MaxHub = PTApp.getInstance().getLastLoginError4MaxHub();
                // The 400401001 message is the default, so unlisted codes show it too.
                String errorMessage = this.getString(R.string.maxhub_add_buddy_error_message_400401001);
                this.closeProgressDialog();
                switch (lastLoginError4MaxHub) {
                    case 400401001:
                        errorMessage = getString(R.string.maxhub_add_buddy_error_message_400401001);
                        break;
                    case 400401002:
                        errorMessage = getString(R.string.maxhub_add_buddy_error_message_400401002);
                        break;
                    case 4002000:
                        errorMessage = getString(R.string.maxhub_err_message_4002000);
                        break;
                    default:
                        break;
                }
                // The toast uses ConfMgr's application context, which does not depend on this
                // fragment being attached.
                Toast.makeText(ConfMgr.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

            } else if (param == 0) {
                String maxhubContactEmail = PTApp.getInstance().getMaxhubContactEmail();
                // An empty email is reported with the same message as the 400401001 failure.
                if (TextUtils.isEmpty(maxhubContactEmail)) {
                    closeProgressDialog();
                    String errorMessage = getString(R.string.maxhub_add_buddy_error_message_400401001);
                    Toast.makeText(ConfMgr.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before searching so onSearchBuddyByKey can match the reply's key
                    // against it.
                    this.setSearchedKey(maxhubContactEmail);
                    searchInMaxhubWhenHadEmail();
                }
            }
        }
    }

    /**
     * True only for exactly 11 characters after trimming, e.g. "12345678901" passes and
     * "1234567890" (10) fails; the characters themselves are not checked.
     */
    private boolean validateInput(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        } else if (input.trim().length() == 11) {
            //如果是手机号
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks PTApp for the contact email, whose answer arrives in onPTAppEvent, and then shows a
     * non-cancelable waiting dialog. Any open dialog is closed first, and the lookup goes out even
     * when no activity is attached; only the dialog is skipped.
     */
    private void actionOnSearch() {
        String input = this.getSearchedInput();
        if (!this.validateInput(input)) {
            return;
        }
        PTApp.getInstance().getContactEmailByContactID(input);
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        this.closeProgressDialog();
        this.mWaitDialog = UIUtil.showSimpleWaitingDialog(activity, R.string.zm_msg_waiting);
        this.mWaitDialog.setCancelable(false);
    }


    //搜索邮箱
    private void searchInMaxhubWhenHadEmail() {
        // Searches by the stored email only with a good messenger connection and a data network;
        // otherwise it shows a toast and closes the waiting dialog.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            this.closeProgressDialog();
            return;
        }

        if (zoomMessenger.isConnectionGood() && NetworkUtil.hasDataNetwork(this.getActivity())) {
            // A rejected search shows no-match at once; an accepted one leaves the dialog up for
            // onSearchBuddyByKey, unless the fragment has already detached.
            if (!zoomMessenger.searchBuddyByKey(this.getSearchedKey())) {
                this.showAddBuddyFinish(RESULT_NO_MATCH);
            } else if (this.getActivity() == null) {
                this.closeProgressDialog();
            }
        } else {
            this.showConnectionError();
            this.closeProgressDialog();
        }
    }


    /**
     * Copies the messenger's add-buddy email to the clipboard for the no-match and need-update
     * "invite" action.
     */
    private void actionOnNoMatch() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZMActivity activity = (ZMActivity)this.getActivity();
        if (activity == null) {
            return;
        }

        String addBuddyEmail = zoomMessenger.getAddBuddyEmail();
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(addBuddyEmail);
    }

    /**
     * Holds the email from the last successful lookup, or the empty string before any lookup.
     */
    public String getSearchedKey() {
        return this.mSearchedKey;
    }

    private void setSearchedKey(String key) {
        this.mSearchedKey = key;
    }
}
