/*
 * Checks what CustomApplication does when it starts, and how the Appboy push handling behaves.
 * This covers the notification factory it registers and the deep link it keeps in a static field
 * and in shared preferences. It also covers how the broadcast receiver routes received and opened
 * pushes, and the in-app message listener's callbacks to Unity. The helpers build pushes through
 * whichever factory is registered, deliver broadcasts and then drain the main looper, and make the
 * ActivityManager report the app as cached. The deep link and the factory are static, so the tests
 * rely on the reset before each one.
 */
package com.DortaVel.AndroidNative;

import static com.DortaVel.GameSupport.app;
import static com.DortaVel.GameSupport.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.appboy.Appboy;
import com.appboy.configuration.XmlAppConfigurationProvider;
import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartAndAppboyTest {

    /**
     * These intents carry no component, so only their action decides which receiver gets them.
     */
    private static final String PUSH_RECEIVED = "com.DortaVel.AndroidNative.intent.APPBOY_PUSH_RECEIVED";
    private static final String OPENED = "com.DortaVel.AndroidNative.intent.APPBOY_NOTIFICATION_OPENED";

    private CustomApplication application;

    @Before
    public void clear() {
        // app() must return the manifest's CustomApplication; otherwise this cast throws
        // ClassCastException.
        application = (CustomApplication) app();
        // deepLink is static, so without this reset a value left by an earlier test would change
        // the next test's assertions.
        CustomApplication.deepLink = "";
        // unity() is called only for its effect before each test; its returned list is dropped,
        // and each test later compares the list against just the messages it expects.
        unity();
    }

    /** A push as Appboy's SDK builds it with the factory that the app registered. */
    private Notification push(String uri) {
        // The factory test expects "t" to become the title and "a" the text; "uri" is the deep
        // link that a tap or a dismiss acts on, and "cid" is copied into opened intents.
        Bundle extras = new Bundle();
        extras.putString("t", "Tournament");
        extras.putString("a", "Starts in 5 minutes");
        extras.putString("uri", uri);
        extras.putString("cid", "campaign-1");
        // This works only after onCreate has registered a factory; as
        // theFactoryBuildsThePushNotification shows, each call also overwrites
        // CustomApplication.deepLink.
        return Appboy.getCustomAppboyNotificationFactory()
                .createNotification(new XmlAppConfigurationProvider(application), application, extras, new Bundle());
    }

    private static void deliver(Intent broadcast) {
        app().sendBroadcast(broadcast);
        // Robolectric only queues a broadcast, so idling the main looper runs the receiver before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls give
        // successive starts, or null when there are none.
        return shadowOf(application).getNextStartedActivity();
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), 1, new String[0]);
        // A single process entry with the app's package and cached importance makes the
        // ActivityManager report the app as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void appStartRegistersTheListenerOnceTheFactoryAndCrashlytics() {
        Network.instance = null;
        Appboy.setCustomAppboyNotificationFactory(null);
        // Clearing the static listener, the factory and the log means each assertion below sees
        // only what these onCreate calls did.
        ShadowLog.clear();

        application.onCreate();
        Network registered = Network.instance;
        // onCreate runs a second time to check that it does not register a second listener.
        application.onCreate();

        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow keeps the last listener registered, so seeing the first instance here means
        // the second onCreate registered none.
        assertSame(registered, shadowOf(telephony).getListener());
        assertSame(registered, Network.instance);
        assertNotNull(Appboy.getCustomAppboyNotificationFactory());
        // get(0) is the first Fabric log after the clear, so the Crashlytics start message must be
        // the first one logged.
        assertEquals("Started kit Crashlytics", ShadowLog.getLogsForTag("Fabric").get(0).msg);
    }

    @Test
    public void aDismissedPushKeepsItsDeepLinkForTheNextStart() throws Exception {
        // Sending the delete intent is what happens when the user dismisses the notification;
        // idling lets the receiver store the link.
        push("game://table/9").deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the field means the assertion can only pass if onCreate reads the link back
        // from preferences.
        CustomApplication.deepLink = "";

        application.onCreate();

        assertEquals("game://table/9", CustomApplication.deepLink);
        // Once onCreate has read the saved link, the preference is expected to be removed, so it
        // is applied on one start only.
        assertNull(SharedPreferencesUtils.loadStringPreference(application, CustomApplication.DEEPLINK_PREF));
    }

    @Test
    public void aBlankDeepLinkIsNotSavedOnDismiss() throws Exception {
        push("   ").deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(SharedPreferencesUtils.loadStringPreference(application, CustomApplication.DEEPLINK_PREF));
    }

    @Test
    public void theFactoryBuildsThePushNotification() {
        Notification notification = push("game://shop");

        assertEquals("Tournament", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts in 5 minutes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.small_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // The vibrate pattern is expected to be an empty array, not null.
        assertArrayEquals(new long[0], notification.vibrate);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(AppboyBroadcastReceiver.class.getName(), delete.getComponent().getClassName());
        // The delete action is the package name followed by the receiver's suffix constant, so it
        // differs from one app package to another.
        assertEquals(application.getPackageName() + AppboyBroadcastReceiver.DORTAVEL_NOTIFICATION_DELETE_SUFFIX, delete.getAction());
        assertEquals("game://shop", CustomApplication.deepLink);

        push(null);
        // A null uri resets deepLink to an empty string, not null.
        assertEquals("", CustomApplication.deepLink);
    }

    @Test
    public void tappingAPushOpensItsOwnDeepLink() throws Exception {
        Notification older = push("game://shop");
        push("game://table/2");
        // The older notification opens its own link even after a later push overwrote the static
        // deepLink, so each tap must carry its link in its own intent.
        older.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = started();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("game://shop", opened.getDataString());
        assertEquals("Appboy", opened.getStringExtra(AppboyBroadcastReceiver.SOURCE_KEY));
        assertEquals("campaign-1", opened.getStringExtra("cid"));
    }

    @Test
    public void aPushReceivedInTheForegroundIsForwarded() {
        Bundle extra = new Bundle();
        extra.putString("reward", "chips");
        // The test expects entries of the nested "extra" bundle, such as "reward", to come out as
        // top-level extras of the started intent, next to the copied "cid".
        deliver(new Intent(PUSH_RECEIVED).putExtra("cid", "c2").putExtra("extra", extra));

        Intent opened = started();
        assertEquals(CustomActivityAppboy.class.getName(), opened.getComponent().getClassName());
        assertEquals("chips", opened.getStringExtra("reward"));
        assertEquals("c2", opened.getStringExtra("cid"));
        assertEquals("Appboy", opened.getStringExtra(AppboyBroadcastReceiver.SOURCE_KEY));
    }

    @Test
    public void aDeepLinkThatNothingOpensFallsBackToTheGame() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded; the receiver is expected to fall
        // back to the game activity.
        shadowOf(application).checkActivities(true);
        deliver(new Intent(OPENED).putExtra("uri", "nowhere://at/all"));

        assertEquals(CustomActivityAppboy.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backgroundPushesCustomActionsAndOtherActionsOpenNothing() {
        deliver(new Intent(OPENED).putExtra("uri", "game://shop").putExtra("appboy_is_custom_action", true));
        deliver(new Intent(application, AppboyBroadcastReceiver.class).setAction("com.DortaVel.AndroidNative.intent.OTHER"));
        inBackground();
        deliver(new Intent(PUSH_RECEIVED).putExtra("uri", "game://shop"));
        // None of the three deliveries above may start an activity: an opened custom action, an
        // unknown action, and a push received while the app is cached.
        assertNull(started());

        // An opened notification still opens its link while the app is in the background.
        deliver(new Intent(OPENED).putExtra("uri", "game://shop"));
        assertEquals("game://shop", started().getDataString());
    }

    @Test
    public void aDismissedInAppMessageTellsTheLatestListener() {
        // A bare message is enough here, because only the dismiss callback is observed.
        IInAppMessage message = new IInAppMessage() {
        };
        AppboyIAMListener.Init("Lobby", "OnMessageClosed");
        AppboyInAppMessageManager.getInstance().display(message);
        AppboyInAppMessageManager.getInstance().dismiss();
        // The second Init replaces the first target, so each dismiss must go to the target
        // registered at that moment, with the payload "closed".
        AppboyIAMListener.Init("Shop", "OnPopupClosed");
        AppboyInAppMessageManager.getInstance().display(message);
        AppboyInAppMessageManager.getInstance().dismiss();

        assertEquals(Arrays.asList("Lobby.OnMessageClosed: closed", "Shop.OnPopupClosed: closed"), unity());
    }
}
