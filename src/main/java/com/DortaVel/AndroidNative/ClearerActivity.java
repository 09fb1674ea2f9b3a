/*
 * An activity with no UI that cancels one notification and closes. The pending intent from
 * getDismissPendingIntent starts it with the notification id as an extra. onCreate reads that id,
 * cancels the notification through NotificationManager, and finishes at once.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClearerActivity extends Activity {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Yields -1 when the extra is missing, and cancel is then called with -1.
        int notificationId = getIntent().getIntExtra(NOTIFICATION_ID, -1);

        manager.cancel(notificationId);

        finish();
    }

    public static Intent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, ClearerActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they start this activity
        // in a cleared task, even from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        return intent;
    }

    public static PendingIntent getDismissPendingIntent(int notificationId, Context context) {
        Intent dismissNotificationIntent = getDismissIntent(notificationId, context);
        // The notification's id as request code keeps each notification's pending intent apart,
        // since intents that differ only in extras count as equal.
        return PendingIntent.getActivity(context,
                        notificationId,
                        dismissNotificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
