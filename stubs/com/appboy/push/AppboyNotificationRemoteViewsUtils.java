// Stand-in for the Appboy SDK's custom notification layout helper (push service), used only below API 16: no layout.
package com.appboy.push;

import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

public class AppboyNotificationRemoteViewsUtils {

    public static RemoteViews createMultiLineContentNotificationView(Context context, Bundle extras, int smallIcon, boolean multiLine) {
        return null;
    }
}
