/*
 * Shows a host or co-host a cancelable menu of actions on one webinar attendee, who is identified
 * by a nonzero user id carried in the fragment arguments. show stores the id, and onCreateDialog
 * reads it back, looks the attendee up through ZMConfUtil and builds the menu, adding the
 * lower-hand entry only while that attendee's hand is raised. A tap maps the entry's action code
 * through onSelectContextMenuItem to promote, expel after a yes/no prompt, open chat, or lower the
 * hand, each acting on a ConfChatAttendeeItem built from the attendee. onCreateDialog returns null
 * instead of a dialog when the caller is neither host nor co-host, or the activity, own user or
 * attendee is missing.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.meeting.PromoteOrDowngradeItem;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.util.ZMConfUtil;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class AttendeeItemActionDialog extends ZMDialogFragment { 
	
	private static String TAG = AttendeeItemActionDialog.class.getSimpleName();
	
	/**
	 * Action codes stored in each menu entry and switched on in onSelectContextMenuItem. The menu
	 * order is promote, expel, chat, lower hand, so codes do not match positions: chat sits at
	 * position 2 but has code 3.
	 */
	public static final int MENU_ITEM_PROMOTE_TO_PANELIST = 0;
	public static final int MENU_ITEM_EXPEL = 1;
	public static final int MENU_ITEM_LOWERHAND = 2;
	public static final int MENU_ITEM_CHAT = 3;
	
	private static final String ARG_USERID = "userId";
	
	/**
	 * Set from the arguments in onCreateDialog and 0 until then; getBuddy treats 0 as no user.
	 */
	private long mUserId = 0;

	/**
	 * Returns false without showing anything when there is no fragment manager or the id is 0.
	 * Otherwise it shows the dialog tagged with the class name and returns true, though
	 * onCreateDialog may still produce no dialog.
	 */
	public static boolean show(FragmentManager fragmentManager, long userId) {
		if (fragmentManager == null) {
			return false;
		}
		if (userId == 0) {
			return false;
		}
		Bundle args = new Bundle();
		args.putLong(ARG_USERID, userId);
		AttendeeItemActionDialog fragment = new AttendeeItemActionDialog();
		fragment.setArguments(args);
		fragment.show(fragmentManager, AttendeeItemActionDialog.class.getName());
		return true;
	}

	public AttendeeItemActionDialog() {
		setCancelable(true);
	}
	
	
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	final Bundle args = getArguments();
    	// Reading the id from the arguments rather than a constructor lets it survive the fragment
    	// being re-created by the framework.
    	mUserId = args.getLong(ARG_USERID);
    	Context context = getActivity();
    	if (context == null) {
    		return null;
    	}
    	
    	ConfMgr confMgr = ConfMgr.getInstance();
    	CmmUser myself = confMgr.getMyself();
    	if (myself == null) {
    		return null;
    	}
    	// Only a host or co-host gets the menu; for anyone else no dialog is built.
    	if (!myself.isHost() && !myself.isCoHost()) {
    		return null;
    	}
    	
    	// The attendee is looked up by node id; an id with no matching attendee ends here with no
    	// dialog.
    	final ZoomQABuddy buddy = getBuddy(mUserId);
    	if (buddy == null) {
    		return null;
    	}
    	
    	final ZMMenuAdapter<ZMSimpleMenuItem> menuAdapter = new ZMMenuAdapter<ZMSimpleMenuItem>(context, false);
    	
        menuAdapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_PROMOTE_TO_PANELIST, context.getString(R.string.zm_webinar_mi_promote_to_panelist)));
        menuAdapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_EXPEL, context.getString(R.string.zm_mi_expel)));
        menuAdapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_CHAT, context.getString(R.string.zm_mi_chat)));
        
        // The lower-hand entry is added last and only when the raise-hand API reports this
        // attendee's JID as raised; otherwise the menu has three entries.
        if (isRaiseHand(buddy)) {
        	menuAdapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_LOWERHAND, context.getString(R.string.zm_btn_lower_hand)));
        }
        
        ZMAlertDialog dlg = new ZMAlertDialog.Builder(context)
        									.setTheme(R.style.ZMDialog_Material)
        									.setListDividerHeight(0)
        									.setTitleView(DialogUtils.createAvatarDialogTitleView(getActivity(),
        															buddy.getName(), null))
        									.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// which is a list position; the entry's action code,
													// not the position, picks the operation.
													ZMSimpleMenuItem item = menuAdapter.getItem(which);
													if (item != null) {
														onSelectContextMenuItem(item.getAction(), buddy);
													}
												}
											}).create();  
        dlg.setCanceledOnTouchOutside(true);  
        return dlg;  
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns null for id 0 without a lookup; other ids go to ZMConfUtil's node-id lookup.
	 */
	private ZoomQABuddy getBuddy(long userId) {
		if (userId == 0) {
			return null;
		}
		return ZMConfUtil.getZoomQABuddyByNodeId(userId);
	}
	

    /**
     * False when the raise-hand API is unavailable or no attendee is given, so a missing API hides
     * the lower-hand entry.
     */
    private boolean isRaiseHand(ZoomQABuddy buddy) {
    	ZoomRaiseHandInWebinar raiseHandApi = ConfMgr.getInstance().getRaiseHandAPIObj();
    	if (raiseHandApi == null || buddy == null) {
    		return false;
    	}
    	return raiseHandApi.getRaisedHandStatus(buddy.getJID());
    }

    
    private void onSelectContextMenuItem(int action, ZoomQABuddy buddy) {
    	if (buddy == null) {
    		return;
    	}
    	
    	// Every action below works on this wrapper, which supplies the attendee's jid and name.
    	ConfChatAttendeeItem attendeeItem = new ConfChatAttendeeItem(buddy);
        switch (action) {
            case MENU_ITEM_PROMOTE_TO_PANELIST:
            	promotePanelist(attendeeItem);
                break;
            case MENU_ITEM_EXPEL:
            	expelAttendee(attendeeItem);
                break;
            case MENU_ITEM_CHAT:
            	// Chat opens only when the host activity is a ZMActivity; otherwise this choice
            	// does nothing.
            	FragmentActivity activity = getActivity(); 
            	if (activity instanceof ZMActivity) {
            		ConfChatFragment.showAsActivity((ZMActivity)activity, 0, attendeeItem);
            	}
            	 
            	break;
            case MENU_ITEM_LOWERHAND:
            	lowerAttendeeHand(attendeeItem);
            	break;
        }
    }
    

    /**
     * Promotion is handed to the WebinarRaiseHandFragment found in the same fragment manager; if
     * none is present, nothing happens.
     */
    private void promotePanelist(ConfChatAttendeeItem attendeeItem) {
    	WebinarRaiseHandFragment webinarRaiseHandFragment = WebinarRaiseHandFragment.getFragment(getFragmentManager());
    	if (webinarRaiseHandFragment == null || attendeeItem == null) {
    		return;
    	}
    	
    	webinarRaiseHandFragment.promoteOrDowngrade(
    			new PromoteOrDowngradeItem(attendeeItem, PromoteOrDowngradeItem.TYPE_PROMOTE));

	}
    
    /**
     * Lowers the hand by JID through the raise-hand API and does nothing when that API is
     * unavailable.
     */
    private void lowerAttendeeHand(ConfChatAttendeeItem attendeeItem) {
    	ConfMgr confMgr = ConfMgr.getInstance();
    	
    	ZoomRaiseHandInWebinar raiseHandApi = confMgr.getRaiseHandAPIObj();
    	if (raiseHandApi == null) {
    		return;
    	}
    	
    	raiseHandApi.lowerHand(attendeeItem.jid);
    }

    /**
     * Puts the attendee's name in the confirmation title; only Yes leads to the expel, while No or
     * cancelling just closes the prompt.
     */
    private void expelAttendee(final ConfChatAttendeeItem attendeeItem) {
    	String title = getActivity().getString(R.string.zm_alert_expel_user_confirm, attendeeItem.name);
		new ZMAlertDialog.Builder(getActivity())  
						.setTitle(title)
						.setCancelable(true) 
						.setNegativeButton(R.string.zm_btn_no, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doExpelAttendee(attendeeItem);
							}
						}).create().show();
    }
    
    /**
     * The expel call is skipped when the jid is null or empty.
     */
    private void doExpelAttendee(ConfChatAttendeeItem attendeeItem) {
		if (!StringUtil.isEmptyOrNull(attendeeItem.jid)) {
			ConfMgr.getInstance().expelAttendee(attendeeItem.jid);
		}
    }
    
}
