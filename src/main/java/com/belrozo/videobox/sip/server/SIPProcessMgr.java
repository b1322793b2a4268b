package com.belrozo.videobox.sip.server;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * Keeps the id of the SIP process (the ":sip" process running SIPService), noted when its service
 * comes up, so that it can be ended.
 */
public class SIPProcessMgr {
    private static SIPProcessMgr mInstance;

    private int mSipProcessId;

    public static SIPProcessMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SIPProcessMgr();
        }
        return mInstance;
    }

    public void onSipCallServiceStarted() {
        // Looked up each time the service starts, because a restarted SIP process has a new pid.
        mSipProcessId = findSipProcessId();
    }

    /** Ends the SIP process: the one noted, else whichever runs under the SIP process's name. */
    public void killSipProcess() {
        int pid = mSipProcessId != 0 ? mSipProcessId : findSipProcessId();
        // Cleared before the kill, so the next call searches again instead of reusing a dead pid.
        mSipProcessId = 0;
        if (pid != 0) {
            // Android lets an app kill only processes of its own uid, as the SIP process is.
            Process.killProcess(pid);
        }
    }

    private int findSipProcessId() {
        Context context = VideoBoxApplication.getGlobalContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Matches the exact name, the package name plus ":sip". The method returns 0 when
                // no such process runs.
                if ((context.getPackageName() + ":sip").equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return 0;
    }
}
