/*
 * A TimerTask that checks whether the YouTube app's process is in the foreground and, if it is,
 * asks its EndPopupPlayerListener to end the popup player. run() delegates to the static
 * isApplicationInForeground. That method gets the running processes from ActivityManager and
 * matches them by exact process name and foreground importance. The context and listener are fixed
 * at construction and used on every run.
 */
package com.beltatra.floatingyoutubepopupplayer.timer;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.beltatra.floatingyoutubepopupplayer.customEvents.EndPopupPlayerListener;

import java.util.List;
import java.util.TimerTask;

public class DetectYouTubeRunningTimerTask extends TimerTask {

    private Context context;
    private EndPopupPlayerListener endPlayerListener;

    public DetectYouTubeRunningTimerTask(Context con, EndPopupPlayerListener endPlayerListener) {
        context = con;
        this.endPlayerListener = endPlayerListener;
    }

    @Override
    public void run() {
        if (isApplicationInForeground(context, "com.google.android.youtube")) {
            // Runs on the Timer's thread, not the UI thread. The task does not cancel itself, so a
            // repeating schedule can call endService again on later runs.
            endPlayerListener.endService();
        }
    }

    /**
     * Returns true only when a process named exactly appPackage has IMPORTANCE_FOREGROUND. A null
     * package or process list gives false, and the scan stops at the first foreground match.
     */
    public static boolean isApplicationInForeground(Context context, String appPackage) {
        boolean isInForeground = false;
        if(appPackage != null){
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses == null)
                return false;
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (appPackage.equals(processInfo.processName)) {
                    // A process with a matching name but any other importance is skipped, and the
                    // scan goes on to the remaining processes.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isInForeground = true;
                        Log.i
                                ("Foreground App", processInfo.processName);
                        break;
                    }
                }
            }
        }

        return isInForeground;
    }

}
