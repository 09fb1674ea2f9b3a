/*
 * Receives Appboy push broadcasts and routes them by intent action, each action built from the
 * app's package name. For a received push, it asks CustomApplication.ForegroundCheckTask whether
 * the app is in the foreground, and opens the push only then. An opened notification is also
 * opened unless it carries the custom action flag. A dismissed notification instead saves its deep
 * link in shared preferences under CustomApplication.DEEPLINK_PREF, and CustomApplication.onCreate
 * restores it on the next start. Opening tries the deep link first and falls back to the main
 * class from NotificationUtils, passing the push's extras plus a source tag.
 */
package com.DortaVel.AndroidNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appboy.push.AppboyNotificationUtils;

public class AppboyBroadcastReceiver extends BroadcastReceiver {


    private static final String TAG = "NotificationUtils";
    public static final String DEEP_LINK_EXTRA = "deepLinkABextra";

    public static final String HOME = "home";
    public static final String FEED = "feed";

    public static final String FEEDBACK = "feedback";

    public static final String SOURCE_KEY = "source";

    public static final String DESTINATION_VIEW = "destination";

    /**
     * CustomApplication.createDeleteIntent builds its action from this same suffix, so the delete
     * broadcast matches only while both sides use it.
     */
    public static final String DORTAVEL_NOTIFICATION_DELETE_SUFFIX = ".intent.DORTAVEL_NOTIFICATION_DELETED";


    @SuppressWarnings("LogConditional")
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        // Action names are prefixed with the package name, so broadcasts meant for another
        // package's prefix fall through to the ignore branch.
        String pushReceivedAction = packageName + ".intent.APPBOY_PUSH_RECEIVED";
        String notificationOpenedAction = packageName + ".intent.APPBOY_NOTIFICATION_OPENED";
        String notificationDeleteAction = packageName + DORTAVEL_NOTIFICATION_DELETE_SUFFIX;

        String action = intent.getAction();
        Log.d(TAG, String.format("Received intent with action %s", action));

        if (pushReceivedAction.equals(action)) {
                // Received a push notification
                Log.d(TAG, "Received push notification.");
                if (AppboyNotificationUtils.isUninstallTrackingPush(intent.getExtras())) {
                    Log.d(TAG, "Got uninstall tracking push");
                }
                boolean sendToCustom;
                try {
                    // get() blocks this receiver until the background check finishes. Any failure,
                    // such as interruption or an exception in the task, counts as not in the
                    // foreground, so the push is dropped.
                    sendToCustom = new CustomApplication.ForegroundCheckTask().execute(context).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToCustom = false;
                }
                if (sendToCustom) {
                    // Only forward the push while the app is in the foreground
                    sendIntent(context, intent);

                }



        } else if (notificationOpenedAction.equals(action)) {
                Log.d(TAG, String.format("Opened action equal action %s", action));
                // Pushes with a custom action are left to Appboy
                boolean emptyClickAction = intent.getBooleanExtra("appboy_is_custom_action", false);
                // A missing extra reads as false, so an ordinary opened notification is forwarded.
                if (!emptyClickAction) {
                    sendIntent(context, intent);
                }

        } else if (notificationDeleteAction.equals(action)) {
            Log.d(TAG, String.format("Deleted action equal action %s", action));
            String deepLink = intent.getStringExtra("uri");
            Log.d(TAG, String.format("Deep Link = %s", deepLink));
            // A missing or whitespace-only link is not saved, so a link saved earlier is kept.
            if (!isNullOrBlank(deepLink)) {
                SharedPreferencesUtils.savePreference(context, CustomApplication.DEEPLINK_PREF, deepLink);
            }
        } else {
                Log.d(TAG, String.format("Ignoring intent with unsupported action %s", action));
        }

    }


    /**
     * Starts a VIEW intent for the push's "uri" extra with the push extras attached. If the link
     * is blank, or starting its activity throws, it starts the main activity instead.
     */
    private void sendIntent(Context context, Intent intent) {
        Bundle extras = getPushExtrasBundle(intent);
        String deepLink = intent.getStringExtra("uri");
        Log.d(TAG, String.format("Deep Link = %s", deepLink));
        if (!isNullOrBlank(deepLink)) {
            // NEW_TASK is needed because a receiver context has no activity task; CLEAR_TOP with
            // SINGLE_TOP reuses a running instance at the top instead of stacking a new one.
            Intent startIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(deepLink))
                    .putExtras(extras)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            /*
             * The deep link may point outside the app; if no activity can handle it,
             * the error is logged and the main activity is opened instead.
             */
            try {
                context.startActivity(startIntent);
                return;
            } catch (Exception e) {
                Log.w(TAG, String.format("Could not find appropriate activity to open for deep link %s.",
                        deepLink));
            }
        }
        // Reached when the link is blank or when starting the deep link activity threw.
        context.startActivity(getStartActivityIntent(context, extras));
    }

    /**
     * True for null and for strings made only of whitespace; for example, "  " trims to length 0.
     */
    public boolean isNullOrBlank(String reference) {
        return reference == null || reference.trim().length() == 0;
    }

    /**
     * Gets the intent used to open the main activity from a push notification.
     *
     * @param context The application context.
     * @param extras  The extras to include in the returned intent's extras bundle.
     *                These extras are accessible from the launched activity via getIntent().getExtras().
     * @return The intent used to open the main activity from a push notification.
     */
    private Intent getStartActivityIntent(Context context, Bundle extras) {
        // When no class is found, the intent keeps no component and carries only the flags and
        // extras set below.
        Class cls = NotificationUtils.getApplicationClass(context);
        Intent newIntent = new Intent();
        if (cls != null) {
            newIntent = new Intent(context, cls);
        }
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            newIntent.putExtras(extras);
        }
        return newIntent;
    }

    @SuppressWarnings("LogConditional")
    private Bundle getPushExtrasBundle(Intent intent) {
        // Starts from the push's "extra" bundle, or an empty one if that bundle is absent. It then
        // always adds "cid", which may be null, and the source key set to "Appboy".
        Bundle extras = intent.getBundleExtra("extra");
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("cid", intent.getStringExtra("cid"));
        extras.putString(AppboyBroadcastReceiver.SOURCE_KEY, "Appboy");
        return extras;
    }
}
