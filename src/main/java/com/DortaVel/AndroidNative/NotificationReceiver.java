package com.DortaVel.AndroidNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by NotificationUtils.ScheduleNotification and shows its notification as a
 * local one, without the duplicate check.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String notification = intent.getStringExtra("notification_data");
        // An alarm intent without an index uses DEFAULT_LOCAL as the notification id.
        int index = intent.getIntExtra("index", NotificationUtils.DEFAULT_LOCAL);
        // false: an alarm that fires shows its notification even if the same data was shown
        // before.
        NotificationUtils.showNotification(context, notification, false, index);
    }
}
