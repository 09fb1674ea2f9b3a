/*
 * Checks how NotificationUtils turns a JSON payload with title, alert, link and type into posted
 * notifications, and what taps, buttons, alarms and clear calls then do. Each test starts the game
 * activity and reads results through Robolectric's shadow notification and alarm managers. The tap
 * helper sends a pending intent and collects the activity it started. gameDataFrom relaunches the
 * game with that intent to read the data MainActivity hands to the scripts. Ids are given
 * explicitly, except in the first test, where the short overload is expected to post under
 * DEFAULT_PUSH.
 */
package com.DortaVel.AndroidNative;

import static com.DortaVel.GameSupport.app;
import static com.DortaVel.GameSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.DortaVel.GPG.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    private Activity game;
    private NotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() throws Exception {
        game = launch(null);
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static String json(String title, String alert, String link, String type) throws Exception {
        // JSONObject escapes the values, so a link that is itself JSON, as in the accept and
        // reject test, arrives as a string.
        return new JSONObject().put("title", title).put("alert", alert).put("link", link).put("type", type).toString();
    }

    private Notification shown(int id) {
        // Returns null when nothing is posted under that id.
        return shadowOf(notifications).getNotification(id);
    }

    private static Intent intentOf(PendingIntent pending) {
        return shadowOf(pending).getSavedIntent();
    }

    /** What Android starts when the pending intent is sent, as on a tap. */
    private Intent tap(PendingIntent pending) throws Exception {
        pending.send();
        // This assumes the pending intent starts an activity; otherwise the result is null.
        return shadowOf(game).getNextStartedActivity();
    }

    /** The notification data that the game, started by the intent, gives the scripts. */
    private static JSONObject gameDataFrom(Intent opened) throws Exception {
        assertEquals(CustomActivityAppboy.class.getName(), opened.getComponent().getClassName());
        // Relaunching with the opened intent is how the game would start on a real tap, and it
        // lets MainActivity read the notification extras.
        Activity reopened = launch(opened);
        assertTrue(MainActivity.WasOpenedFromNotification(reopened));
        return new JSONObject(MainActivity.NotificationData(reopened));
    }

    @Test
    public void showNotificationOpensTheGameWithItsOwnExtras() throws Exception {
        NotificationUtils.showNotification(game, json("Your turn", "Your table is ready", "", "OPEN_APP"));
        // The second notification goes under its own id, so the default slot holds only the first.
        NotificationUtils.showNotification(game, json("Gift", "A gift for you", "", "OPEN_APP"), false, 906);

        Notification notification = shown(NotificationUtils.DEFAULT_PUSH);
        assertEquals("Your turn", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your table is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        JSONObject data = gameDataFrom(tap(notification.contentIntent));
        assertEquals("OPEN_APP", data.getString("type"));
        assertEquals("Your turn", data.getString("title"));
        assertEquals("Your table is ready", data.getString("alert"));
    }

    @Test
    public void openUrlKindsOpenTheLink() throws Exception {
        NotificationUtils.showNotification(game, json("News", "Read it", "http://example.com/news", "OPEN_URL"), false, 1);
        // Both "OPEN_URL" and "1" are expected to build a plain ACTION_VIEW with no component, so
        // any app that handles the link can open it.
        NotificationUtils.showNotification(game, json("News", "Read it", "http://example.com/other", "1"), false, 2);

        for (int id = 1; id <= 2; id++) {
            Intent tap = intentOf(shown(id).contentIntent);
            assertEquals(Intent.ACTION_VIEW, tap.getAction());
            assertNull(tap.getComponent());
        }
        assertEquals("http://example.com/other", intentOf(shown(2).contentIntent).getDataString());
    }

    @Test
    public void acceptRejectHasTwoButtonsLabelledFromTheLinkOrTheResources() throws Exception {
        NotificationUtils.showNotification(game, json("Invite", "Play with me?", "{\"accept\":\"Join\",\"reject\":\"Later\"}", "ACCEPT_REJECT"), false, 11);
        // With no JSON labels in the link, the type "993" is expected to get the accept and reject
        // labels from string resources.
        NotificationUtils.showNotification(game, json("Invite", "Play with me?", "table-7", "993"), false, 12);

        Notification labelled = shown(11);
        assertEquals(2, labelled.actions.length);
        // Buttons are ordered reject first, then accept.
        assertEquals("Later", labelled.actions[0].title);
        assertEquals("Join", labelled.actions[1].title);
        assertEquals(ClearerActivity.class.getName(), intentOf(labelled.actions[0].actionIntent).getComponent().getClassName());
        assertEquals(OpenerActivity.class.getName(), intentOf(labelled.actions[1].actionIntent).getComponent().getClassName());
        // Tapping the body is expected to act like accept.
        assertEquals(OpenerActivity.class.getName(), intentOf(labelled.contentIntent).getComponent().getClassName());

        Notification plain = shown(12);
        assertEquals(game.getString(R.string.reject), plain.actions[0].title);
        assertEquals(game.getString(R.string.accept), plain.actions[1].title);
    }

    @Test
    public void duplicatesAreSuppressedOnlyWhenCheckedAndMalformedJsonShowsNothing() throws Exception {
        String once = json("Gift", "A gift for you", "", "OPEN_APP");
        NotificationUtils.showNotification(game, once, true, 21);
        // The same payload with the check on is suppressed, even under a different id.
        NotificationUtils.showNotification(game, once, true, 22);
        NotificationUtils.showNotification(game, once, false, 23);
        // The JSON is missing its closing brace, so nothing is expected to be posted.
        NotificationUtils.showNotification(game, "{\"title\": \"no alert\"", false, 24);

        assertNotNull(shown(21));
        assertNull(shown(22));
        assertNotNull(shown(23));
        assertNull(shown(24));
        // The test also expects no file of that name left in external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".WWnotification").exists());
    }

    @Test
    public void scheduledNotificationIsShownWhenItsAlarmFires() throws Exception {
        long before = System.currentTimeMillis();
        // The third argument is the delay in milliseconds, and the last is the id that the
        // notification is shown under.
        NotificationUtils.ScheduleNotification(game, json("Daily bonus", "Come back!", "", "OPEN_APP"), 60000, 5, 55);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time must fall between the earliest and latest possible schedule time plus
        // the 60000 ms delay.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        alarms.fireAlarm(alarm);
        // Firing broadcasts the alarm's intent; idling runs NotificationReceiver, which shows the
        // payload with its "index" extra as the id.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Daily bonus", shown(55).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void clearAllCancelsScheduledAlarmsAndAnEmptyTitleSetsNone() throws Exception {
        NotificationUtils.ScheduleNotification(game, json("", "No title", "", "OPEN_APP"), 1000, 3);
        // An empty title is expected to schedule no alarm at all.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        NotificationUtils.ScheduleNotification(game, json("Later", "Soon", "", "OPEN_APP"), 1000, 3);
        NotificationUtils.ScheduleNotification(game, json("Later", "Sooner", "", "OPEN_APP"), 500, 4);
        // ClearAll takes the same values that were passed as the last argument when scheduling,
        // and is expected to cancel both alarms.
        NotificationUtils.ClearAll(game, new int[]{3, 4});

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void clearNotificationRemovesOnlyThatIdAndClearAllRemovesEvery() throws Exception {
        NotificationUtils.showNotification(game, json("One", "first", "", "OPEN_APP"), false, 31);
        NotificationUtils.showNotification(game, json("Two", "second", "", "OPEN_APP"), false, 32);

        NotificationUtils.ClearNotification(game, 31);
        assertNull(shown(31));
        assertNotNull(shown(32));

        NotificationUtils.ClearAllNotifications(game);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void acceptOpensTheGameWithWhatWasTapped() throws Exception {
        NotificationUtils.showNotification(game, json("Invite", "Play with me?", "table-7", "994"), false, 41);

        // Only create() runs, and that alone must clear the notification, finish the activity and
        // start the game.
        Activity opener = Robolectric.buildActivity(OpenerActivity.class, intentOf(shown(41).actions[1].actionIntent)).create().get();

        assertNull(shown(41));
        assertTrue(opener.isFinishing());
        JSONObject data = gameDataFrom(shadowOf(opener).getNextStartedActivity());
        assertEquals("994", data.getString("type"));
        assertEquals("Invite", data.getString("title"));
        assertEquals("Play with me?", data.getString("alert"));
        // The link travels with the accept intent into the game's data.
        assertEquals("table-7", data.getString("link"));
    }

    @Test
    public void rejectOnlyRemovesItsOwnNotification() throws Exception {
        NotificationUtils.showNotification(game, json("Invite", "Play with me?", "", "ACCEPT_REJECT"), false, 42);
        NotificationUtils.showNotification(game, json("Invite", "Play again?", "", "ACCEPT_REJECT"), false, 43);

        // tap() gives back the ClearerActivity intent that sending the reject action started, and
        // the activity is then created from it.
        Activity clearer = Robolectric.buildActivity(ClearerActivity.class, tap(shown(42).actions[0].actionIntent)).create().get();

        assertNull(shown(42));
        assertNotNull(shown(43));
        assertTrue(clearer.isFinishing());
        assertNull(shadowOf(clearer).getNextStartedActivity());
        // Rejecting must not mark the game as opened from a notification or leave data for the
        // scripts.
        assertFalse(MainActivity.WasOpenedFromNotification(game));
        assertNull(MainActivity.NotificationData(game));
    }
}
