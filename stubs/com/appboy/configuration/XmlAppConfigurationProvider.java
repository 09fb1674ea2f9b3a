// Stand-in for the Appboy SDK's configuration provider (push service): the app's own settings.
package com.appboy.configuration;

import android.content.Context;

public class XmlAppConfigurationProvider {

    private final Context context;

    public XmlAppConfigurationProvider(Context context) {
        this.context = context;
    }

    /** The icon of the app's manifest stands for the configured push icon. */
    public int getSmallNotificationIconResourceId() {
        return context.getApplicationInfo().icon;
    }
}
