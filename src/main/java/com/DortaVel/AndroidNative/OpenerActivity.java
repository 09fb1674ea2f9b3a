/*
 * Hop activity for accept/reject notifications: it cancels the tapped notification, relaunches the
 * app's launcher activity with the payload fields and finishes at once. getDismissPendingIntent
 * builds the intent carrying the id, flags, class name and payload extras that onCreate reads
 * back.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OpenerActivity extends Activity {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id falls back to -1.
        manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID,-1));
        String acName = getIntent().getStringExtra("acName");
        // The AND keeps only CLEAR_TOP and SINGLE_TOP from the passed flags, so any other bits in
        // the extra are dropped.
        int flags = getIntent().getIntExtra("flags", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String message = getIntent().getStringExtra( "alert");
        String title = getIntent().getStringExtra("title");
        String link = getIntent().getStringExtra("link");
        String type = getIntent().getStringExtra("type");
        try {
            Class<?> trg_class = Class.forName(acName);
            // The target starts only when the named class is the app's launcher activity;
            // otherwise this activity just finishes.
            if(trg_class != null && trg_class == NotificationUtils.getApplicationClass(this)) {
                Intent intent = new Intent(this, trg_class);
                intent.setFlags(flags);

                intent.putExtra("notification", "true");
                intent.putExtra("type", type);
                intent.putExtra("title", title);
                intent.putExtra("alert", message);
                intent.putExtra("link", link);

                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs on every path, so this activity does not remain in the task.
        finish();
    }

    public static PendingIntent getDismissPendingIntent(int notificationID, Context context, Bundle extras, int flags, String acName) {
        Intent intent = new Intent(context, OpenerActivity.class);
        // NEW_TASK with CLEAR_TASK starts this activity in a fresh task, clearing whatever was
        // there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, notificationID);
        intent.putExtras(extras);
        intent.putExtra("flags", flags);
        intent.putExtra("acName", acName);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a
        // reused notification id never carries stale extras.
        return PendingIntent.getActivity(context,notificationID,intent , PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
