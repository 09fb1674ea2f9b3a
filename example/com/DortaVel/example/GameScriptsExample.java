/*
 * Runs the game's startup and a few native entry points inside one JUnit test under Robolectric,
 * and prints what they produce. The test starts the launcher activity that the manifest names and
 * gives the shadow account manager a Google account and a permission grant. It then calls the
 * locale, Play Games, Tag Manager and notification helpers in turn, each with that activity as its
 * context. Last, it reads back the messages queued for Unity and the notifications posted to the
 * notification manager.
 */
package com.DortaVel.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.DortaVel.AndroidNative.AndroidUtils;
import com.DortaVel.AndroidNative.NotificationUtils;
import com.DortaVel.AndroidNative.TagManagerController;
import com.DortaVel.GPG.GooglePlayGames;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, as Android, creates CustomApplication from the manifest; this example
 * starts the launcher activity and then plays the game scripts' part, calling a few entry points
 * and printing what comes back to Unity and the notifications shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptsExample {

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line would then throw a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up by name, so the example follows whatever activity the manifest
        // marks as launcher; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is running as it would be when scripts call in.
        Activity game = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + app.getClass().getSimpleName() + " and " + game.getClass().getSimpleName());

        // the device has a Google account, and the player grants GET_ACCOUNTS
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);

        // DeviceHelpersTest expects this to be the locale's country code, or an empty string when
        // the locale has none.
        System.out.println("GetLocale: " + AndroidUtils.GetLocale(game));
        GooglePlayGames.Init(game, "GooglePlayGames");
        GooglePlayGames.Login();
        TagManagerController.Init(game, "TagManager", false);
        System.out.println("TagManager config_name: " + TagManagerController.getString("config_name"));
        // Passing false turns off the duplicate check; LocalNotificationsTest shows that with
        // true, a second identical payload is not shown.
        NotificationUtils.showNotification(game,
                "{\"alert\":\"Your table is ready\",\"title\":\"Your turn\",\"link\":\"\",\"type\":\"OPEN_APP\"}", false);

        // Each message is an array of at least three strings, printed as target object, method and
        // payload.
        for (String[] message : UnityPlayer.takeMessages()) {
            System.out.println("Unity <- " + message[0] + "." + message[1] + ": " + message[2]);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists every notification posted to this manager, including the one from
        // showNotification above.
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
