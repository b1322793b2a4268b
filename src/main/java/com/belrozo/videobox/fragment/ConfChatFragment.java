/*
 * Shows a private chat in the meeting: showAsActivity puts the attendee's jid and name into an
 * intent for ConfChatActivity, which passes those extras to the fragment as its arguments. The
 * fragment lists ConfMgr's messages for that jid, sends new ones through ConfMgr, and refreshes
 * the list after a send succeeds.
 */
package com.belrozo.videobox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.videomeetings.R;

/**
 * A private meeting chat with one attendee: the messages sent to it and a box to send another.
 */
public class ConfChatFragment extends Fragment implements View.OnClickListener {

    /**
     * The same keys serve as intent extras and as fragment arguments, because the activity passes
     * its extras on unchanged.
     */
    private static final String ARG_JID = "jid";
    private static final String ARG_NAME = "name";

    private String mJid;
    private EditText mEdtMessage;
    private ArrayAdapter<String> mAdapter;

    /**
     * Opens the chat with the attendee on its own screen, started for a result with requestCode.
     */
    public static void showAsActivity(ZMActivity activity, int requestCode, ConfChatAttendeeItem attendeeItem) {
        Intent intent = new Intent(activity, ConfChatActivity.class);
        intent.putExtra(ARG_JID, attendeeItem.jid);
        intent.putExtra(ARG_NAME, attendeeItem.name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_conf_chat, container, false);
        mJid = getArguments().getString(ARG_JID);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(
                getString(R.string.zm_lbl_conf_chat_to, getArguments().getString(ARG_NAME)));
        // The adapter is built over the list that ConfMgr returns, and onClick only calls
        // notifyDataSetChanged, so a sent message shows up only if it is stored in that same list.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                ConfMgr.getInstance().getChatMessages(mJid));
        ((ListView) view.findViewById(R.id.chatListView)).setAdapter(mAdapter);
        mEdtMessage = (EditText) view.findViewById(R.id.edtMessage);
        view.findViewById(R.id.btnSend).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed first, so a message of spaces only counts as empty and is not sent.
        String text = mEdtMessage.getText().toString().trim();
        if (!StringUtil.isEmptyOrNull(text) && ConfMgr.getInstance().sendChatMessage(mJid, text)) {
            // The box is cleared only when ConfMgr reports success, so after a failed send the
            // text stays for another try.
            mEdtMessage.setText("");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The screen that hosts the chat, given the attendee's jid and name in its intent.
     */
    public static class ConfChatActivity extends ZMActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation the fragment manager restores the existing fragment, so adding one
            // here as well would put a second chat on top of it.
            if (savedInstanceState == null) {
                ConfChatFragment fragment = new ConfChatFragment();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        }
    }
}
