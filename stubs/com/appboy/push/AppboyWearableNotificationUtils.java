// Stand-in for the Appboy SDK's wearable notification helper (push service): no wearable features.
package com.appboy.push;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AppboyWearableNotificationUtils {

    public static void setWearableNotificationFeaturesIfPresentAndSupported(Context context, NotificationCompat.Builder builder, Bundle extras) {
    }
}
