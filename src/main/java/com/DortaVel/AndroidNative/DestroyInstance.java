/*
 * Static helpers that finish, restart or launch the app's activity after a delay on daemon timers.
 * DestroyAfter finishes an activity after a number of seconds unless Cancel first clears the
 * shared toCancel flag. ResetInstance finishes the activity now and starts the package's launch
 * activity five seconds later. StartInstance starts that launch activity after half a second. The
 * launch activity class comes from the package manager's launch intent.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

public class DestroyInstance {

    static Timer timer = null;
    /**
     * Written by callers and read on the timer thread, hence volatile. DestroyAfter sets it, and
     * Cancel or the task itself clears it.
     */
    static volatile boolean toCancel = false;

    public static void DestroyAfter(long seconds /*in seconds*/, final Activity toDestroy) {

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (toDestroy != null && toCancel ) {
                    toDestroy.finish();
                }
                toCancel = false;

            }
        };

        toCancel = true;

        timer = new Timer(true);
        // Converts seconds to milliseconds; for example, 3 seconds schedules the task after 3000
        // ms.
        timer.schedule(task, seconds * 1000);

    }

    public static void Cancel() {

        toCancel = false ;

        // Clearing the flag alone already makes a task that still runs skip the finish. Only the
        // timer in the static field is cancelled, and that is the one from the latest DestroyAfter
        // or ResetInstance.
        if(timer != null) {
            timer.cancel();
        }

    }

    public static void ResetInstance(final Activity toDestroy){
        try {
            Intent newI = new Intent(toDestroy, Class.forName(GetActivityName(toDestroy)));
            newI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    toDestroy.startActivity(newI);
                }
            };

            toDestroy.finish();

            timer = new Timer(true);
            // Stored in the same static field, so a later Cancel also cancels this pending
            // restart.
            timer.schedule(task,  5000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static boolean IsAppRunning(Context context) {
        try {


            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo RunningTask = myManager.getRunningTasks(1).get(0);
            String runningActivity=RunningTask.topActivity.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo foregroundAppPackageInfo = pm.getPackageInfo(runningActivity , 0);
            foregroundAppPackageInfo.applicationInfo.loadLabel(pm).toString();

        }catch (Exception e){
            e.printStackTrace();

        }
        return false;
    }

    public static void StartInstance(final Context toLaunch){
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Class toStart = Class.forName(GetActivityName(toLaunch));
                    if (toStart != null) {
                        Intent newI = new Intent(toLaunch, toStart);
                        toLaunch.startActivity(newI);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        };

        Timer timer = new Timer(true);
        // A local timer rather than the static field, so Cancel cannot stop this launch.
        timer.schedule(task, 500 );
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity, and
     * getComponent on the next line then throws a NullPointerException.
     */
    private static String GetActivityName(Context context){
        PackageManager pm = context.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName cp = i.getComponent();
        return cp.getClassName();
    }

}
