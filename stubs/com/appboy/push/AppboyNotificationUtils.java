// Stand-in for the Appboy SDK's push notification helpers (push service): sets the builder from the push extras.
package com.appboy.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.appboy.configuration.XmlAppConfigurationProvider;

public class AppboyNotificationUtils {

    // keys of the push payload
    static final String TITLE = "t";
    static final String CONTENT = "a";
    static final String UNINSTALL_TRACKING = "appboy_uninstall_tracking";

    /** Each push's tap gets its own request code, so it keeps its own extras. */
    private static int nextRequestCode = 0;

    public static boolean isUninstallTrackingPush(Bundle extras) {
        return extras != null && extras.getBoolean(UNINSTALL_TRACKING, false);
    }

    public static void setTitleIfPresent(NotificationCompat.Builder builder, Bundle extras) {
        if (extras != null && extras.getString(TITLE) != null) {
            builder.setContentTitle(extras.getString(TITLE));
        }
    }

    public static void setContentIfPresent(NotificationCompat.Builder builder, Bundle extras) {
        if (extras != null && extras.getString(CONTENT) != null) {
            builder.setContentText(extras.getString(CONTENT));
        }
    }

    public static void setTickerIfPresent(NotificationCompat.Builder builder, Bundle extras) {
        if (extras != null && extras.getString(TITLE) != null) {
            builder.setTicker(extras.getString(TITLE));
        }
    }

    /** A tap broadcasts <package>.intent.APPBOY_NOTIFICATION_OPENED with the push's uri, cid and extra to the app. */
    public static void setContentIntentIfPresent(Context context, NotificationCompat.Builder builder, Bundle extras) {
        if (extras == null) {
            return;
        }
        Intent opened = new Intent(context.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED")
                .setPackage(context.getPackageName());
        opened.putExtra("uri", extras.getString("uri"));
        opened.putExtra("cid", extras.getString("cid"));
        opened.putExtra("extra", extras.getBundle("extra"));
        builder.setContentIntent(PendingIntent.getBroadcast(context, nextRequestCode++, opened, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static int setSmallIcon(XmlAppConfigurationProvider configuration, NotificationCompat.Builder builder) {
        int icon = configuration.getSmallNotificationIconResourceId();
        builder.setSmallIcon(icon);
        return icon;
    }

    /**
     * The setters from here to the end leave the builder unchanged in this stub. The Appboy SDK
     * applies the matching push extras (large icon, sound, summary, priority, style, accent color,
     * category, visibility, public version) where the platform supports them.
     */
    public static void setLargeIconIfPresentAndSupported(Context context, XmlAppConfigurationProvider configuration, NotificationCompat.Builder builder) {
    }

    public static void setSoundIfPresentAndSupported(NotificationCompat.Builder builder, Bundle extras) {
    }

    public static void setSummaryTextIfPresentAndSupported(NotificationCompat.Builder builder, Bundle extras) {
    }

    public static void setPriorityIfPresentAndSupported(NotificationCompat.Builder builder, Bundle extras) {
    }

    public static void setStyleIfSupported(Context context, NotificationCompat.Builder builder, Bundle extras, Bundle appboyExtras) {
    }

    public static void setAccentColorIfPresentAndSupported(XmlAppConfigurationProvider configuration, NotificationCompat.Builder builder, Bundle extras) {
    }

    public static void setCategoryIfPresentAndSupported(NotificationCompat.Builder builder, Bundle extras) {
    }

    public static void setVisibilityIfPresentAndSupported(NotificationCompat.Builder builder, Bundle extras) {
    }

    public static void setPublicVersionIfPresentAndSupported(Context context, XmlAppConfigurationProvider configuration, NotificationCompat.Builder builder, Bundle extras) {
    }
}
