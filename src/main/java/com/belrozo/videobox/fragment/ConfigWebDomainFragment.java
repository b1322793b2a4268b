/*
 * Asks for a web domain in a cancelable dialog. When Continue is pressed with non-blank text, it
 * hands the domain to PTApp's on-premises configuration, opens the login activity and then closes.
 * onCreateDialog wraps the view from createContent, which also routes the Continue button to
 * onClick.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.belrozo.videobox.ptapp.PTApp;
import com.evrebex.maxhub.mobileconference.login.MaxHubLoginActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ConfigWebDomainFragment extends ZMDialogFragment implements View.OnClickListener {
	private EditText mEdtWebDomain;
	private Button mBtnContinue;

	public static void showAsDialog(FragmentManager fragmentManager) {
		ConfigWebDomainFragment fragment = new ConfigWebDomainFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		fragment.show(fragmentManager, ConfigWebDomainFragment.class.getName());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new ZMAlertDialog.Builder(getActivity())
				.setCancelable(true).setView(createContent(savedInstanceState))
				.setTheme(R.style.ZMDialog_Material_Transparent).create();
		// let the dialog take focus so the soft keyboard can be shown for the input field
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Asks for the keyboard to appear as soon as the dialog opens so the domain can be typed
		// at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}

	private View createContent(Bundle savedInstanceState) {
		// Without an activity no content view is made, and the dialog is built without one.
		if (getActivity() == null)
			return null;
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
				R.style.ZMDialog_Material);
		View contentView = View.inflate(ctw,
				R.layout.zm_config_web_domain, null);
		mEdtWebDomain = (EditText) contentView.findViewById(R.id.edtWebDomain);
		mBtnContinue = (Button) contentView.findViewById(R.id.btnContinue);
		mBtnContinue.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnContinue) {
			onBtnContinueClick();
		}
	}

	private void onBtnContinueClick() {
		String domain = mEdtWebDomain.getText().toString();
		// Blank or whitespace-only input is ignored and the dialog stays open. The untrimmed text
		// is what gets configured, so " a.com" keeps its leading space.
		if (domain.trim().length() == 0) {
			return;
		}
		PTApp.getInstance().configWebDomain4OnPrem(domain);
		// The login screen is started while the activity is still available, because the dismiss
		// that follows may finish that activity.
		MaxHubLoginActivity.show(getActivity());
		dismiss();
	}

	/**
	 * Closes the dialog when the fragment is shown as one; when it is used as a plain fragment, it
	 * finishes the host activity instead.
	 */
	public void dismiss() {
		ZMActivity activity = (ZMActivity) getActivity();
		if (this.getShowsDialog())
			super.dismiss();
		else if (activity != null)
			activity.finish();
	}
}
