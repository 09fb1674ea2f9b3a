// Stand-in for the Appboy SDK entry point (push service): keeps the custom notification factory.
package com.appboy;

public class Appboy {

    private static IAppboyNotificationFactory notificationFactory;

    public static void setCustomAppboyNotificationFactory(IAppboyNotificationFactory factory) {
        notificationFactory = factory;
    }

    /** Host: the factory the SDK builds push notifications with. */
    public static IAppboyNotificationFactory getCustomAppboyNotificationFactory() {
        return notificationFactory;
    }
}
