/*
 * Sets up process-wide services at app start: a Network phone-state listener for signal strengths,
 * a custom Appboy notification factory, Crashlytics on API 15 and up, and any deep link saved by
 * AppboyBroadcastReceiver. The factory builds each push with Appboy helpers, then overrides the
 * icons. It records the push's deep link in the static deepLink field and attaches a delete intent
 * that carries that link. When a notification is dismissed, the receiver saves the link to
 * preferences, and the next onCreate moves it back into deepLink. ForegroundCheckTask is the
 * foreground check the receiver blocks on.
 */
package com.DortaVel.AndroidNative;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.appboy.Appboy;
import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.XmlAppConfigurationProvider;
import com.appboy.push.AppboyNotificationActionUtils;
import com.appboy.push.AppboyNotificationRemoteViewsUtils;
import com.appboy.push.AppboyNotificationUtils;
import com.appboy.push.AppboyWearableNotificationUtils;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class CustomApplication extends Application {

    /**
     * Runs the foreground check off the main thread; AppboyBroadcastReceiver waits on its result
     * with get().
     */
    static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            // Uses the first argument's application context, so execute must be given at least one
            // context or this index throws.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // getRunningAppProcesses can return null, which is treated as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getApplicationContext().getPackageName();
            if (packageName == null || packageName.length() == 0) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process named exactly after the package counts. A process named
                // "pkg:remote" does not match "pkg", even if it is in the foreground.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The same key is used by AppboyBroadcastReceiver to save a dismissed notification's link and
     * here to restore it.
     */
    public static final String DEEPLINK_PREF = "DEEPLINK_PREF";


    @Override
    public void onCreate(){

        try {
            // Forces AsyncTask's class to load on this main thread before any other thread touches
            // it. A failure is only printed.
            Class.forName("android.os.AsyncTask");
        }catch(Throwable ignore) {
            System.out.println("CustomApplication: " + ignore.getLocalizedMessage());
        }

        try {
            // Created once per process. The listener is registered for signal strength changes
            // only, and any failure is printed without stopping startup.
            if (Network.instance == null) {
                Network.instance = new Network();
                Network.telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                Network.telephonyManager.listen(Network.instance, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Appboy.setCustomAppboyNotificationFactory(new IAppboyNotificationFactory() {
            @SuppressWarnings("deprecation")
            @Override
            public Notification createNotification(XmlAppConfigurationProvider appConfigurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras) {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(context)
                                .setAutoCancel(true);

                // Set title, content, ticker and content intent if present
                AppboyNotificationUtils.setTitleIfPresent(notificationBuilder, notificationExtras);
                AppboyNotificationUtils.setContentIfPresent(notificationBuilder, notificationExtras);
                AppboyNotificationUtils.setTickerIfPresent(notificationBuilder, notificationExtras);
                AppboyNotificationUtils.setContentIntentIfPresent(context, notificationBuilder, notificationExtras);

                // Set the small icon
                int smallNotificationIconResourceId = AppboyNotificationUtils.setSmallIcon(appConfigurationProvider, notificationBuilder);

                // Set the large icon
                AppboyNotificationUtils.setLargeIconIfPresentAndSupported(context, appConfigurationProvider, notificationBuilder);

                // Set the sound
                AppboyNotificationUtils.setSoundIfPresentAndSupported(notificationBuilder, notificationExtras);


                // Replaces the small icon set above with the drawable named small_icon.
                // smallNotificationIconResourceId still holds the Appboy icon, which the custom
                // layout below uses.
                notificationBuilder.setSmallIcon(context.getResources().getIdentifier("small_icon", "drawable", context.getPackageName()));
                notificationBuilder.setLargeIcon(NotificationUtils.getBitmapFromAssets(context));

                // Stores this push's link before createDeleteIntent reads the static field. A
                // missing "uri" becomes "", and null extras leave the previous push's link in
                // place.
                if(notificationExtras != null) {
                    String deepLink = notificationExtras.getString("uri");
                    if (deepLink == null)
                        deepLink = "";
                    CustomApplication.deepLink = deepLink;
                }
                // From API 11, a delete intent is attached so that dismissal reaches the receiver
                // with the link recorded above.
                if(Build.VERSION.SDK_INT >= 11) {
                    notificationBuilder.setDeleteIntent(createDeleteIntent(context));

                    // On API 11 to 15, a non-null custom layout is used and returned at once, so
                    // every setting below (vibration, style, actions, priority and so on) is
                    // skipped. A null layout falls through to them.
                    if(Build.VERSION.SDK_INT < 16) {
                        // Set the custom build-in notification layout
                        RemoteViews contentView = AppboyNotificationRemoteViewsUtils.createMultiLineContentNotificationView(context, notificationExtras, smallNotificationIconResourceId, true);
                        if (contentView != null) {
                            notificationBuilder.setContent(contentView);
                            return notificationBuilder.build();
                        }
                    }
                }
                // Set an empty vibration pattern
                if(Build.VERSION.SDK_INT >= 21) {
                    notificationBuilder.setVibrate(new long[0]);
                }

                // Set summary text if present and supported
                AppboyNotificationUtils.setSummaryTextIfPresentAndSupported(notificationBuilder, notificationExtras);

                // Set the priority if present and supported
                AppboyNotificationUtils.setPriorityIfPresentAndSupported(notificationBuilder, notificationExtras);

                // Set the notification style if supported and if picture or text provided
                AppboyNotificationUtils.setStyleIfSupported(context, notificationBuilder, notificationExtras, appboyExtras);

                // Add actions if supported
                AppboyNotificationActionUtils.addNotificationActions(context, notificationBuilder, notificationExtras);

                // Set accent color if present and supported
                AppboyNotificationUtils.setAccentColorIfPresentAndSupported(appConfigurationProvider, notificationBuilder, notificationExtras);

                // Set notification category if present and supported
                AppboyNotificationUtils.setCategoryIfPresentAndSupported(notificationBuilder, notificationExtras);

                // Set notification visibility if present and supported
                AppboyNotificationUtils.setVisibilityIfPresentAndSupported(notificationBuilder, notificationExtras);

                // Set public version of notification visibility if supported and present
                AppboyNotificationUtils.setPublicVersionIfPresentAndSupported(context, appConfigurationProvider, notificationBuilder, notificationExtras);

                // Set wearable notifications if present and supported
                AppboyWearableNotificationUtils.setWearableNotificationFeaturesIfPresentAndSupported(context, notificationBuilder, notificationExtras);

                return notificationBuilder.build();
            }
        });

        // Crashlytics starts only on API 15 and up; a start-up exception is printed and the app
        // continues.
        if (Build.VERSION.SDK_INT >= 15)
            try {
                Fabric.with(this, new Crashlytics());
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Restores a link the receiver saved when a notification was dismissed. The preference is
        // removed so the same link is not restored on a later start.
        String savedDeepLink = SharedPreferencesUtils.loadStringPreference(this, DEEPLINK_PREF);
        if(savedDeepLink != null && savedDeepLink.length() > 0){
            CustomApplication.deepLink = savedDeepLink;
            SharedPreferencesUtils.removePreference(this, DEEPLINK_PREF);
        }
        super.onCreate();
    }


    /**
     * Builds the broadcast the receiver handles as a dismissal. It must run after deepLink is set
     * for the current push, because it copies the field's value at this moment.
     */
    private static PendingIntent createDeleteIntent(Context context) {
        String packageName = context.getPackageName();
        String pushDeletedAction = packageName + AppboyBroadcastReceiver.DORTAVEL_NOTIFICATION_DELETE_SUFFIX;
        Intent pushDeletedIntent = new Intent(context, AppboyBroadcastReceiver.class);
        pushDeletedIntent.setAction(pushDeletedAction);
        // The receiver saves this deep link, set by the factory just before, when the push is dismissed.
        pushDeletedIntent.putExtra("uri", deepLink);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
        // action, so only the most recent notification's delete intent stays live.
        return PendingIntent.getBroadcast(context, 0, pushDeletedIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The latest push's link, or one restored from preferences; "" when none has been set.
     */
    public static String deepLink = "";

}
