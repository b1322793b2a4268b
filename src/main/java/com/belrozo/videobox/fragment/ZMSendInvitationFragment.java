/*
 * Offers invitation targets chosen by the appTypes bit mask: mail apps, SMS apps, copy to
 * clipboard, WeChat and QQ sharing, plus caller-supplied extra apps. The static show first counts
 * what is available, and it may show nothing or launch a lone mail or SMS app directly. Otherwise
 * it packs every invitation field into the fragment arguments. onCreateDialog rebuilds the target
 * list in AppListAdapter, and onClickItem reads the fields back and dispatches on the tapped
 * entry. ExtAppItem is Parcelable so extra apps can travel through the arguments.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.tencent.QQShareMgr;
import com.belrozo.videobox.tencent.WxShareMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.AndroidAppUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZMSendInvitationFragment extends ZMDialogFragment {  
	
	
	private static final String TAG = ZMSendInvitationFragment.class.getSimpleName();
	
	/**
	 * Keys under which show stores the invitation and onCreateDialog and onClickItem read it back.
	 */
	private static final String ARG_EMAIL = "email";
	private static final String ARG_PHONE_NUMBERS = "phoneNumbers";
	private static final String ARG_TOPIC = "topic";
	private static final String ARG_CONTENT = "content";
	private static final String ARG_MEETING_URL = "meetingUrl";
	private static final String ARG_SMS_CONTENT = "smsContent";
	private static final String ARG_STREAM = "stream";
	private static final String ARG_CHOOSER_TITLE = "chooserTitle";
	private static final String ARG_APP_TYPES = "appTypes";
	private static final String ARG_EXT_ITEMS = "extItems";
	
	//bit flags selecting which kinds of apps are offered
	public static final int APP_TYPE_ALL = -1;
	/**
	 * Each type is one distinct bit, so masks combine with |; for example, APP_TYPE_EMAIL |
	 * APP_TYPE_CLIPBOARD is 5. APP_TYPE_ALL is -1, with every bit set, so it passes every
	 * (appTypes & X) != 0 test.
	 */
	public static final int APP_TYPE_EMAIL = 1;
	public static final int APP_TYPE_SMS = 2;
	public static final int APP_TYPE_CLIPBOARD = 4;
	public static final int APP_TYPE_QQ = 8;
	public static final int APP_TYPE_WECHAT = 16;
	
	/**
	 * Offers every app type and no extra apps.
	 */
	public static void show(Context context, FragmentManager fragmentManager, String[] emails,
                            String[] phoneNumbers, String topic, String content,
                            String meetingUrl, String smsContent, String stream, String chooserTitle)
	{
		show(context, fragmentManager, emails, phoneNumbers, topic, content, meetingUrl, smsContent, stream, chooserTitle, APP_TYPE_ALL);
	}
	
	/**
	 * Same as the full overload but with no extra apps.
	 */
	public static void show(Context context, FragmentManager fragmentManager, String[] emails,
                            String[] phoneNumbers,
                            String topic, String content, String meetingUrl, String smsContent, String stream, String chooserTitle,
							int appTypes) {
		show(context, fragmentManager, emails, phoneNumbers, topic, content, meetingUrl, smsContent, stream, chooserTitle, appTypes, null);
	}
	
	/**
	 * Counts the targets available for the selected types and the extra apps. Without clipboard,
	 * zero targets shows nothing, and exactly one mail or SMS target is launched directly with no
	 * chooser. Clipboard is always available, so with it the chooser always opens.
	 */
	public static void show(Context context, FragmentManager fragmentManager, String[] emails,
                            String[] phoneNumbers,
							String topic, String content, String meetingUrl, String smsContent, String stream, String chooserTitle,
							int appTypes, ExtAppItem[] addInApps) {
		// Mail and SMS apps are queried even when their type is not selected; the mask only
		// decides whether they are counted or launched.
		List<ResolveInfo> mailActivities = AndroidAppUtil.queryEmailActivities(context);
		List<ResolveInfo> smsActivities = AndroidAppUtil.querySMSActivities(context);
		int activityCount = 0;
		if ((appTypes & APP_TYPE_EMAIL) != 0) {
			activityCount += mailActivities.size();
		}
		
		if ((appTypes & APP_TYPE_SMS) != 0) {
			activityCount += smsActivities.size();
		}
		
		// WeChat and QQ add one each, but only when selected and reported as supported.
		if ((appTypes & APP_TYPE_QQ) != 0 && QQShareMgr.getInstance().isQQShareSupported(context)) {
			activityCount++;
		}
		
		if ((appTypes & APP_TYPE_WECHAT) != 0 && WxShareMgr.getInstance().isWxShareSupported(context)) {
			activityCount++;
		}
		
		// Extra apps always count, whatever the mask.
		if (addInApps != null) {
			activityCount += addInApps.length;
		}
		
		// An empty or null SMS text falls back to the general content, both for the direct launch
		// below and for the stored arguments.
		if (StringUtil.isEmptyOrNull(smsContent)) {
			smsContent = content;
		}
		
		if ((appTypes & APP_TYPE_CLIPBOARD) == 0) {
			if (activityCount == 0) {
				return;
			}
			
			// A lone QQ, WeChat or extra app target is offered in the chooser.
			if (activityCount == 1) {
				// Example: with mask APP_TYPE_EMAIL | APP_TYPE_SMS, one mail app and no SMS app,
				// the count is 1 and that mail app is launched at once. With one mail and one SMS
				// app, the count is 2 and the chooser opens.
				if ((appTypes & APP_TYPE_EMAIL) != 0 && mailActivities.size() > 0) {
					AndroidAppUtil.sendEmailVia(mailActivities.get(0), context, emails, topic, content, stream);
					return;
				} else if ((appTypes & APP_TYPE_SMS) != 0 && smsActivities.size() > 0) {
					AndroidAppUtil.sendSMSVia(smsActivities.get(0), context, phoneNumbers, smsContent);
					return;
				}
			}
			
		}
		
		
		// The chooser rebuilds its entries from appTypes and the extra apps instead of reusing the
		// lists queried above.
		Bundle args = new Bundle();
		args.putStringArray(ARG_EMAIL, emails);
		args.putStringArray(ARG_PHONE_NUMBERS, phoneNumbers);
		args.putString(ARG_TOPIC, topic);
		args.putString(ARG_CONTENT, content);
		args.putString(ARG_MEETING_URL, meetingUrl);
		args.putString(ARG_SMS_CONTENT, smsContent);
		args.putString(ARG_STREAM, stream);
		args.putString(ARG_CHOOSER_TITLE, chooserTitle);
		args.putInt(ARG_APP_TYPES, appTypes);
		args.putParcelableArray(ARG_EXT_ITEMS, addInApps);
		
		ZMSendInvitationFragment fragment = new ZMSendInvitationFragment();
		fragment.setArguments(args);
		fragment.show(fragmentManager, ZMSendInvitationFragment.class.getName());
	}

    /**
     * Created in onCreateDialog and read by onClickItem to map a tapped position to its entry.
     */
    private AppListAdapter mAdapter;
	
	public ZMSendInvitationFragment() {
		setCancelable(true);
	}
	
	
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Bundle arguments = getArguments();
    	String chooserTitle = arguments.getString(ARG_CHOOSER_TITLE);
    	int appTypes = arguments.getInt(ARG_APP_TYPES);
    	// Extra app items come back from the arguments as a Parcelable array, copied into an
    	// ExtAppItem array; they are not re-queried here.
    	Parcelable[] extParcels = arguments.getParcelableArray(ARG_EXT_ITEMS);
    	// Arrays.copyOf with ExtAppItem[].class makes a typed array, because the array returned
    	// from the Bundle has runtime type Parcelable[]. A null array stays null.
    	ExtAppItem[] extItems = extParcels == null ? null : Arrays.copyOf(extParcels, extParcels.length, ExtAppItem[].class);
    	mAdapter = new AppListAdapter((ZMActivity) getActivity(), appTypes, extItems);
        ZMAlertDialog dlg = new ZMAlertDialog.Builder(getActivity())
        									.setTitle(chooserTitle)  
                							.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                								public void onClick(DialogInterface dialog, int which) {
                									onClickItem(mAdapter, which);
                								}
                							})  
                    						.create();  
        dlg.setCanceledOnTouchOutside(true);  
        return dlg;  
    }
    
    @Override
	public void onStart() {
		super.onStart();
	}
	
    @Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
    	
	}

	/**
	 * The invitation fields come from the arguments written by show, so smsContent has already
	 * been replaced by content if it was empty.
	 */
	private void onClickItem(AppListAdapter adapter, int which) {
    	Bundle arguments = getArguments();
    	String[] emails = arguments.getStringArray(ARG_EMAIL);
    	String[] phoneNumbers = arguments.getStringArray(ARG_PHONE_NUMBERS);
    	String topic = arguments.getString(ARG_TOPIC);
    	String content = arguments.getString(ARG_CONTENT);
    	String meetingUrl = arguments.getString(ARG_MEETING_URL);
    	String smsContent = arguments.getString(ARG_SMS_CONTENT);
    	String stream = arguments.getString(ARG_STREAM);

    	// Uses the adapter field rather than the adapter parameter.
    	Object item = this.mAdapter.getItem(which);
    	Activity activity = getActivity();
    	if (activity == null) {
    		return;
    	}
    	// Built-in entries dispatch on appType. Mail and SMS go through the chosen app's
    	// ResolveInfo; clipboard uses only content, and WeChat and QQ use the topic and meeting
    	// URL.
    	if (item instanceof AppItem) {
    		AppItem appItem = (AppItem) item;
    		if (appItem.appType == APP_TYPE_EMAIL) {
    			AndroidAppUtil.sendEmailVia(appItem.appInfo, activity, emails, topic, content, stream);
    		} else if (appItem.appType == APP_TYPE_SMS) {
    			AndroidAppUtil.sendSMSVia(appItem.appInfo, activity, phoneNumbers, smsContent);
    		} else 	if (appItem.appType == APP_TYPE_CLIPBOARD) {
    			copyToClipboard(content);
    		} else 	if (appItem.appType == APP_TYPE_WECHAT) {
    			onClickShareWeChat(topic, meetingUrl);
    		} else 	if (appItem.appType == APP_TYPE_QQ) {
    			onClickShareQQ(topic, meetingUrl);
    		}
    	} else if (item instanceof ExtAppItem) {
    		ExtAppItem extItem = (ExtAppItem)item;
			// Extra apps start their own Intent; any exception from startActivity is caught and
			// ignored, so the tap then does nothing.
			try {
				activity.startActivity(extItem.intent);
			} catch (Exception e) {
				
			}
		}
    }
    
	@SuppressWarnings("deprecation")
	private void copyToClipboard(String content) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Uses the older text ClipboardManager, hence the deprecation suppression; only the
		// general content is copied.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		clipboard.setText(content);
	}
    
	private void onClickShareWeChat(String topic, String meetingUrl) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// WeChat gets a web page with a fixed invite title, a description built from the topic,
		// and the meeting URL.
		WxShareMgr.getInstance().shareWebPage(activity, getString(R.string.zm_title_meeting_invite), 
				getString(R.string.zm_msg_invite_description, topic), meetingUrl);
	}
	
	private void onClickShareQQ(String topic, String meetingUrl) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// QQ receives the topic and meeting URL as given.
		QQShareMgr.getInstance().shareQQ(activity, topic, meetingUrl);
	}

	
	/**
	 * One built-in target: its appType flag and, for mail and SMS only, the resolved app.
	 * Clipboard, WeChat and QQ entries hold a null appInfo.
	 */
	static class AppItem {    
		int appType = 0;
		ResolveInfo appInfo = null;
		
		AppItem(int appType, ResolveInfo appInfo) {
			this.appType = appType;
			this.appInfo = appInfo;
		}
    }
	
	/**
	 * A caller-supplied target holding the Intent to start and the package whose label and icon
	 * the row shows.
	 */
	public static class ExtAppItem implements Parcelable{    
		String packageName;
		Intent intent;
		
		public static final Parcelable.Creator<ExtAppItem> CREATOR = new Parcelable.Creator<ExtAppItem>() {
			// Reads in the same order writeToParcel writes: the Intent first, then the package
			// name.
			public ExtAppItem createFromParcel(Parcel source) {
				Intent intent = Intent.CREATOR.createFromParcel(source);
				String packageName = source.readString();
				return new ExtAppItem(intent, packageName);
			}
			public ExtAppItem[] newArray(int size) {
				return new ExtAppItem[size];
			}
		};
		
		public ExtAppItem(Intent intent, String packageName) {
			this.intent = intent;
			this.packageName = packageName;
		}
		
		@Override
		public int describeContents() {
			// Passes on the Intent's content flags, so flags such as a held file descriptor are
			// reported for the whole item.
			return intent != null ? intent.describeContents() : 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			if (dest == null) {
				return;
			}
			// The Intent is written unconditionally, so an item must hold one before it can be
			// parceled.
			intent.writeToParcel(dest, flags);
			dest.writeString(packageName);
		}
		
		
    }
    
    
    
    /**
     * Lists the extra apps first, then built-in entries in the order mail, SMS, clipboard, WeChat,
     * QQ.
     */
    static class AppListAdapter extends BaseAdapter {
    	private ZMActivity mActivity;
    	private List<AppItem> mList;
    	private ExtAppItem[] mExtItems;
    	
    	public AppListAdapter(ZMActivity activity, int appTypes, ExtAppItem[] extItems) {
    		mActivity = activity;
    		mExtItems = extItems;
    		
    		mList = new ArrayList<AppItem>();
    		// Each mail or SMS app found becomes its own entry; clipboard is added whenever
    		// selected, WeChat and QQ only when supported.
    		if ((appTypes & APP_TYPE_EMAIL) != 0) {
    			List<ResolveInfo> mailActivities = AndroidAppUtil.queryEmailActivities(activity);
    			for (ResolveInfo r : mailActivities) {
    				mList.add(new AppItem(APP_TYPE_EMAIL, r));
    			}
    		}
    		
    		if ((appTypes & APP_TYPE_SMS) != 0) {
    			List<ResolveInfo> smsActivities = AndroidAppUtil.querySMSActivities(activity);
    			for (ResolveInfo r : smsActivities) {
    				mList.add(new AppItem(APP_TYPE_SMS, r));
    			}
    		}
    		
    		if ((appTypes & APP_TYPE_CLIPBOARD) != 0) {
    			mList.add(new AppItem(APP_TYPE_CLIPBOARD, null));
    		}
    		
    		if ((appTypes & APP_TYPE_WECHAT) != 0 && WxShareMgr.getInstance().isWxShareSupported(activity)) {
    			mList.add(new AppItem(APP_TYPE_WECHAT, null));
    		}
    		
    		if ((appTypes & APP_TYPE_QQ) != 0 && QQShareMgr.getInstance().isQQShareSupported(activity)) {
    			mList.add(new AppItem(APP_TYPE_QQ, null));
    		}
    	}
    	
		@Override
		public int getCount() {
			int count = mList.size();
			if (mExtItems != null) {
				count += mExtItems.length;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Negative positions give null. Positions below the extra-app count map to extra apps,
			// and the rest shift down into mList. With 2 extra apps and 3 built-in entries,
			// position 1 is the second extra app and position 3 is mList index 1.
			if (position < 0) {
				return null;
			}
			
			int extItemCount = 0;
			if (mExtItems != null) {
				extItemCount = mExtItems.length;
				if (position < extItemCount) {
					return mExtItems[position];
				}
			}
			
			return mList.get(position - extItemCount);
		}


		@Override
		public long getItemId(int position) {
			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object obj = getItem(position);
			// Reuses a recycled row when one is given and inflates a new one otherwise.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.zm_app_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgIcon);
			TextView textView = (TextView) convertView.findViewById(R.id.txtLabel);
			if (obj instanceof AppItem) {
				AppItem item = (AppItem) obj;
				// Mail and SMS entries show the resolved app's own icon and label; the other types
				// fall back to fixed resources.
				if (item.appInfo != null) {
					ResolveInfo info = item.appInfo;
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageDrawable(AndroidAppUtil.getApplicationIcon(mActivity, info));
					textView.setText(AndroidAppUtil.getApplicationLabel(mActivity, info));
				}  else if (item.appType == APP_TYPE_CLIPBOARD) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.zm_copy);
					textView.setText(R.string.zm_lbl_copy_to_clipboard);
				} else if (item.appType == APP_TYPE_WECHAT) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.zm_ic_invite_by_wechat);
					textView.setText(R.string.zm_lbl_invite_webchat);
				}  else if (item.appType == APP_TYPE_QQ) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.zm_ic_invite_by_qq);
					textView.setText(R.string.zm_lbl_invite_qq);
				}
			} else if (obj instanceof ExtAppItem) {
				ExtAppItem item = (ExtAppItem) obj;
				// Extra apps get their label and icon by looking up the application from the
				// package name.
				ApplicationInfo appInfo = AndroidAppUtil.getApplicationInfo(mActivity, item.packageName);
				String title = AndroidAppUtil.getApplicationLabel(mActivity, appInfo);
				Drawable drawable = AndroidAppUtil.getApplicationIcon(mActivity, appInfo);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(drawable);
				textView.setText(title);
				
			}
			
			return convertView;
		}
    	
    }
    
}
