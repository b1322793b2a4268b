/*
 * Launches a dialog activity only when the build target is 13, carrying an int type and a long
 * action as intent extras. onResume hands both to a non-cancelable dialog fragment through its
 * arguments bundle. The fragment picks its message from the type, and every button reports the
 * choice to PTApp.doAttAction with the same action and then finishes the hosting activity. Type 76
 * gets a separate Cancel/Leave dialog, which also offers End when PTApp reports the user as host.
 */
package com.belrozo.videobox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;
import us.zoom.videomeetings.ZMBuildConfig;

public class AttSwitchDialogActivity extends ZMActivity{

	private static final String TAG = "AttSwitchDialogActivity";
	public static final String ATT_SWITCH_TYPE = "ATT_SWITCH_TYPE";
	public static final String ATT_SWITCH_ACTION = "ATT_SWITCH_ACTION";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		// With no intent the activity closes at once and shows nothing.
		if (intent == null) {
			finish();
			return;
		}

		// An intent with no extras gives type 80 and action 80. Type 80 matches no case in
		// onCreateDialog, so the generic yes/no dialog opens with the default body. A dialog
		// already shown, or restored, stays the only one.
		if (getSupportFragmentManager().findFragmentByTag(ATTSwitchCallDialog.class.getName()) == null) {
			ATTSwitchCallDialog.showDialog(getSupportFragmentManager(), 
					intent.getIntExtra(ATT_SWITCH_TYPE, 80), 
					intent.getLongExtra(ATT_SWITCH_ACTION, 80));
		}
	}
	
	/**
	 * Returns silently for a null context or any other build target, and any exception from
	 * startActivity is caught and ignored, so the caller cannot tell whether the dialog appeared.
	 */
	public static void show(Context context, int type, long action) {
		if(context == null)
			return ;
		
		if(ZMBuildConfig.BUILD_TARGET != 13)
			return ;
		
		Intent intent = new Intent(context, AttSwitchDialogActivity.class );
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or the
		// application, start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ATT_SWITCH_TYPE, type);
		intent.putExtra(ATT_SWITCH_ACTION, action);
		try{
			context.startActivity(intent);
		}
		catch(Exception e){
			
		}
	}
	
	
	public static class ATTSwitchCallDialog extends ZMDialogFragment{

		public ATTSwitchCallDialog(){
			super();
		}
		
		public static void showDialog(FragmentManager fragmentManager, int type, long action){
		
			// Type and action travel in the arguments bundle rather than in fields, so they
			// survive when the fragment manager recreates the fragment through the no-arg
			// constructor.
			ATTSwitchCallDialog dialog = new ATTSwitchCallDialog();
			
			//Pass type and action to Dialog
			Bundle args = new Bundle();
			args.putInt(ATT_SWITCH_TYPE, type);
			args.putLong(ATT_SWITCH_ACTION, action);
			dialog.setArguments(args);
			
			// Making the fragment non-cancelable blocks back and outside-touch dismissal, so the
			// activity closes only through one of the buttons.
			dialog.setCancelable(false);
			dialog.show(fragmentManager, ATTSwitchCallDialog.class.getName());
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			Bundle args = getArguments();
			int type = args.getInt(ATT_SWITCH_TYPE);
			long action = args.getLong(ATT_SWITCH_ACTION);
			
			
			// This default body covers every type without a case, including 80 from missing
			// extras; case 77 sets the same string again.
			String body = getString(R.string.zm_msg_already_in_a_meeting);
			switch(type){
			
			case 77:
				body = getString(R.string.zm_msg_already_in_a_meeting);
				break;
				
			case 78:
				// Cases 78, 79 and 83 put PTApp's current user name into the message.
				body = getString(R.string.zm_msg_already_in_a_meeting_but_join_other_with_another_user, PTApp.getInstance().getMyName());
				break;
				
			case 79:
				body = getString(R.string.zm_msg_already_in_a_meeting_but_start_with_another_user, PTApp.getInstance().getMyName());
				break;
				
			case 83:
				body = getString(R.string.zm_msg_already_sign_in_but_switch_another_user, PTApp.getInstance().getMyName());
				break;
				
			case 76:
				// Returns early, so the yes/no builder below is never built for this type.
				return endOrLeaveDialog(getString(R.string.zm_msg_leave_or_end_a_started_meeting),action);
				
			}
			
			Dialog dialog = new ZMAlertDialog.Builder(getActivity())
			
			.setTitle(R.string.zm_alert_meeting_alert)
			.setMessage(body)
			.setCancelable(false)
			.setNegativeButton(R.string.zm_btn_no, new DialogInterface.OnClickListener() {

				
				public void onClick(DialogInterface dialog, int which) {
					
					// No passes (false, action, false) and Yes passes (true, action, true);
					// finishing the activity also removes the dialog.
					PTApp.getInstance().doAttAction(false, action, false);
					ATTSwitchCallDialog.this.getActivity().finish();
				}
			})

			.setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {

				
				public void onClick(DialogInterface dialog, int which) {
					
					PTApp.getInstance().doAttAction(true, action, true);
					ATTSwitchCallDialog.this.getActivity().finish();
				}
			})
			
			.create();

			return dialog;
			
		}
		
		/**
		 * Cancel reports (false, action, false) and Leave reports (true, action, true), the same
		 * values as No and Yes in the generic dialog.
		 */
		private Dialog endOrLeaveDialog(String body, final long action){
			
			ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
			
			builder.setTitle(R.string.zm_alert_meeting_alert)
			.setMessage(body)
			.setCancelable(false)
			.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

				
				public void onClick(DialogInterface dialog, int which) {
					
					PTApp.getInstance().doAttAction(false, action, false);
					ATTSwitchCallDialog.this.getActivity().finish();
				}
			})

			.setPositiveButton(R.string.zm_btn_leave_conference, new DialogInterface.OnClickListener() {

				
				public void onClick(DialogInterface dialog, int which) {
					
					PTApp.getInstance().doAttAction(true, action, true);
					ATTSwitchCallDialog.this.getActivity().finish();
				}
			});
			
			// Host status is read once, when the dialog is created.
			if(PTApp.getInstance().isATTHost()){
				
				builder.setNeutralButton(R.string.zm_btn_end_conference, new DialogInterface.OnClickListener() {


					public void onClick(DialogInterface dialog, int which) {
						
						// End differs from Leave only in its third argument, false.
						PTApp.getInstance().doAttAction(true, action, false);
						ATTSwitchCallDialog.this.getActivity().finish();
					}
				});
				
				
			}
			
			return builder.create();
		}
		
	}

}
