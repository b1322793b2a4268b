/*
 * Lists, in a dialog, the names of webinar attendees whose hand is raised; promoteOrDowngrade
 * changes a person's role through ConfMgr and then rebuilds the list. show and getFragment use the
 * same class-name tag, which is how the open list is found again.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.meeting.PromoteOrDowngradeItem;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The list of webinar attendees whose hand is up, for the host. It promotes attendees to
 * panelists and downgrades panelists to attendees through the conference core.
 */
public class WebinarRaiseHandFragment extends ZMDialogFragment {

    private ArrayAdapter<String> mAdapter;

    public static void show(FragmentManager fragmentManager) {
        new WebinarRaiseHandFragment().show(fragmentManager, WebinarRaiseHandFragment.class.getName());
    }

    /**
     * The raise-hand list shown in this fragment manager, or null.
     */
    public static WebinarRaiseHandFragment getFragment(FragmentManager fragmentManager) {
        return (WebinarRaiseHandFragment) fragmentManager.findFragmentByTag(WebinarRaiseHandFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.zm_title_webinar_raise_hand);
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        refresh();
        return listView;
    }

    private void refresh() {
        // The list is rebuilt from nothing each time: the adapter is cleared, then every attendee
        // is checked for a raised hand, so a hand that has been lowered drops off at the next
        // refresh.
        mAdapter.clear();
        ZoomRaiseHandInWebinar raiseHandApi = ConfMgr.getInstance().getRaiseHandAPIObj();
        for (ZoomQABuddy buddy : ConfMgr.getInstance().getAttendees()) {
            // Without a raise-hand API object no one is added, so the list stays empty instead of
            // failing.
            if (raiseHandApi != null && raiseHandApi.getRaisedHandStatus(buddy.getJID())) {
                mAdapter.add(buddy.getName());
            }
        }
    }

    public void promoteOrDowngrade(PromoteOrDowngradeItem item) {
        // Any type other than TYPE_PROMOTE downgrades, not only TYPE_DOWNGRADE.
        if (item.type == PromoteOrDowngradeItem.TYPE_PROMOTE) {
            ConfMgr.getInstance().promotePanelist(item.item.jid);
        } else {
            ConfMgr.getInstance().downgradeToAttendee(item.item.jid);
        }
        // mAdapter exists only after onCreateView, so a call made before that still changes the
        // role but skips the list.
        if (mAdapter != null) {
            refresh();
        }
    }
}
