// Stand-in for the Appboy SDK's notification action helper (push service): pushes here carry no actions.
package com.appboy.push;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AppboyNotificationActionUtils {

    public static void addNotificationActions(Context context, NotificationCompat.Builder builder, Bundle extras) {
    }
}
