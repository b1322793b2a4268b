/*
 * Runs as a service whose onCreate makes sure the mainboard is initialized and tells
 * AssistantAppClientMgr a client started. Each start command with an intent binds to PTService,
 * and once connected the PTService handle is passed to SIPIPCPort. The stub returned from onBind
 * forwards calls from bound clients to SIPIPCPort and AssistantAppClientMgr. If the PTService
 * connection drops, the whole process kills itself. On destroy or task removal the service
 * unbinds, and on destroy it also asks the application to kill the SIP process.
 */
package com.belrozo.videobox;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sip.client.AssistantAppClientMgr;
import com.belrozo.videobox.sip.client.SIPIPCPort;

public class SIPService extends Service  {
	
	public static final String ACTION_DEAMON = SIPService.class.getName() + ".ACTION_DEAMON";

	private static final String TAG = SIPService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new stub; the stub holds no state and only delegates to singletons.
		return new ServiceBinder();
	}

	/*
	 * When the task is removed, disconnect from the ptservice and stop self.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		disconnectPTService();
		stopSelf();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both paths return START_NOT_STICKY, so the system does not restart this service by
		// itself after killing it.
		if (intent == null) {
			return Service.START_NOT_STICKY;
		} else {
			connectPTService();
		}
		
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Mainboard mb = Mainboard.getMainboard();
		if (mb == null || !mb.isInitialized()) {
			VideoBoxApplication.getInstance().initSipMainboard();
		}
		AssistantAppClientMgr.getInstance().onAssistantClientStart();
	}

	@Override
	public void onDestroy() {
		// Tells the assistant client manager first, then unbinds, and kills the SIP process last.
		AssistantAppClientMgr.getInstance().onAssistantClientStop();
		super.onDestroy();
		disconnectPTService();
		VideoBoxApplication.getInstance().killSipProcess();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	private ServiceConnection mPTServiceConnection;
	private IPTService mPTService;

	private void connectPTService() {
		// One connection object is created and reused, so repeated start commands call bindService
		// again with the same connection.
		if (mPTServiceConnection == null) {
			mPTServiceConnection = new ServiceConnection() {

				public void onServiceConnected(ComponentName name, IBinder service) {
					IPTService ptService = IPTService.Stub.asInterface(service);

					SIPService.this.onPTServiceConnected(ptService);
				};

				public void onServiceDisconnected(ComponentName name) {
					SIPService.this.onPTServiceDisconnected();
				};

			};
		}

		Intent intent = new Intent();
		intent.setClassName(getPackageName(), PTService.class.getName());
		// Flags 0 leave out BIND_AUTO_CREATE, so this bind does not create PTService; the
		// connection arrives only once PTService is running.
		bindService(intent, mPTServiceConnection, 0);
	}

	private void disconnectPTService() {
		if (mPTServiceConnection != null) {
			try {
				// unbindService throws if the connection is not bound, which is why the call is
				// wrapped; clearing the fields lets the next connect build a fresh connection.
				unbindService(mPTServiceConnection);
			} catch (Exception e) {
				// do nothing.
			}

			mPTServiceConnection = null;
			mPTService = null;
		}
	}

	protected void onPTServiceConnected(IPTService ptService) {
		mPTService = ptService;
		SIPIPCPort.getInstance().setPTService(ptService);
	}

	protected void onPTServiceDisconnected() {
		mPTService = null;
		// Killing by myPid ends this entire process, not just the service, once PTService is gone.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static class ServiceBinder extends ISIPService.Stub {
		public ServiceBinder() {
		}

		@Override
		public void sendMessage(byte[] body) throws RemoteException {
			SIPIPCPort.getInstance().onMessageReceived(body);
		}

		@Override
		public boolean toggleSpeakerPhone(boolean bOn) throws RemoteException {
			return AssistantAppClientMgr.getInstance().toggleSpeakerPhone(bOn);
		}

		@Override
		public boolean isSpeakerPhoneOn() throws RemoteException {
			return AssistantAppClientMgr.getInstance().isSpeakerPhoneOn();
		}

		@Override
		public void startPlayout() throws RemoteException {
			AssistantAppClientMgr.getInstance().startPlayout();
		}

		@Override
		public void stopPlayout() throws RemoteException {
			AssistantAppClientMgr.getInstance().stopPlayout();
		}
	}
}
