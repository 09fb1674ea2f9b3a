/*
 * These Robolectric tests cover GooglePlayGames requests made after sign-in: achievements, scores,
 * events, the Play Games screens, friends and sharing. The setup defines three achievements and
 * one leaderboard on the Games classes. It adds a Google account, grants GET_ACCOUNTS, launches
 * the game and runs Init and then Login. It then calls unity() to drop the connection message, so
 * each test sees only its own replies. Each reply is "GPG.<method>: <json>". reply() parses it,
 * and OnRequestCompleted carries the requestNumber, result and requestID that assertCompleted
 * checks.
 */
package com.DortaVel.GPG;

import static com.DortaVel.GameSupport.app;
import static com.DortaVel.GameSupport.launch;
import static com.DortaVel.GameSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesRequestsTest {

    private Activity game;
    /**
     * These are kept so the tests can read the server-side state of each achievement after a
     * request.
     */
    private Achievement firstWin;
    private Achievement hundredGames;
    private Achievement secret;

    @Before
    public void signIn() throws Exception {
        // The arguments are id, name, description, type, total steps, state, locked icon and
        // unlocked icon. The test of GetAchievements relies on these icons and on the total of
        // 100.
        firstWin = new Achievement("first_win", "First win", "Win a match", Achievement.TYPE_STANDARD, 0,
                Achievement.STATE_REVEALED, Uri.parse("https://img/first_win_locked.png"), Uri.parse("https://img/first_win.png"));
        hundredGames = new Achievement("hundred_games", "Regular", "Play 100 matches", Achievement.TYPE_INCREMENTAL, 100,
                Achievement.STATE_REVEALED, Uri.parse("https://img/hundred_locked.png"), Uri.parse("https://img/hundred.png"));
        secret = new Achievement("secret", "Secret", "Find it", Achievement.TYPE_STANDARD, 0,
                Achievement.STATE_HIDDEN, Uri.parse("https://img/secret_locked.png"), Uri.parse("https://img/secret.png"));
        // GetAchievements lists the achievements in this order, which the test of GetAchievements
        // reads by index 0, 1 and 2.
        Games.Achievements.define(firstWin, hundredGames, secret);
        Games.Leaderboards.define("weekly");
        // The account and the permission are in place before Login, so sign-in completes without
        // the permission screen.
        shadowOf(AccountManager.get(app())).addAccount(new Account("ana.silva@example.com", "com.google"));
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        game = launch(null);
        GooglePlayGames.Init(game, "GPG");
        GooglePlayGames.Login();
        unity();
    }

    /**
     * The assertion message is the whole reply, so a wrong prefix shows what actually arrived.
     */
    private static JSONObject reply(String message, String method) throws Exception {
        assertTrue(message, message.startsWith("GPG." + method + ": "));
        return new JSONObject(message.substring(("GPG." + method + ": ").length()));
    }

    private static void assertCompleted(String message, long request, boolean result, String id) throws Exception {
        JSONObject completed = reply(message, "OnRequestCompleted");
        assertEquals(request, completed.getLong("requestNumber"));
        assertEquals(result, completed.getBoolean("result"));
        assertEquals(id, completed.getString("requestID"));
    }

    /**
     * Play Games screens and the sign-in resolution are both started for result under request code
     * 9001.
     */
    private Intent screen() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        return started.intent;
    }

    @Test
    public void achievementRequestsChangeTheServerAndReportBack() throws Exception {
        // The last argument of each request is the request number, which comes back as
        // requestNumber.
        GooglePlayGames.UnlockAchievement("first_win", 1);
        GooglePlayGames.IncrementAchievement("hundred_games", 30, 2);
        GooglePlayGames.RevealAchievement("secret", 3);

        List<String> replies = unity();
        assertCompleted(replies.get(0), 1, true, "first_win");
        assertCompleted(replies.get(1), 2, true, "hundred_games");
        assertCompleted(replies.get(2), 3, true, "secret");
        assertEquals(Achievement.STATE_UNLOCKED, firstWin.getState());
        assertEquals(30, hundredGames.getCurrentSteps());
        assertEquals(Achievement.STATE_REVEALED, secret.getState());
    }

    @Test
    public void achievementRequestsThatCannotBeMade() throws Exception {
        GooglePlayGames.UnlockAchievement("no_such_achievement", 1);
        // An increment of 0 steps brings no reply and leaves the steps at 0, as the next lines
        // check. unity() returns only messages sent since its previous call.
        GooglePlayGames.IncrementAchievement("hundred_games", 0, 2);
        assertCompleted(unity().get(0), 1, false, "no_such_achievement");
        assertTrue(unity().isEmpty());
        assertEquals(0, hundredGames.getCurrentSteps());

        GooglePlayGames.Logout();
        unity();
        // Once logged out, an unlock neither replies nor changes the achievement's state.
        GooglePlayGames.UnlockAchievement("first_win", 3);
        assertTrue(unity().isEmpty());
        assertEquals(Achievement.STATE_REVEALED, firstWin.getState());

        // Init runs on another thread and is joined before the reveal. After that, the reveal
        // replies with result false.
        Thread init = new Thread(new Runnable() {
            @Override
            public void run() {
                GooglePlayGames.Init(game, "GPG");
            }
        });
        init.start();
        init.join();
        GooglePlayGames.RevealAchievement("secret", 4);
        assertCompleted(unity().get(0), 4, false, "secret");
    }

    @Test
    public void getAchievementsSendsTheListAsItStands() throws Exception {
        // An increment of 100 steps reaches the total of 100, so the list shows the achievement as
        // complete and unlocked, with its unlocked icon.
        GooglePlayGames.IncrementAchievement("hundred_games", 100, 1);
        unity();

        GooglePlayGames.GetAchievements();

        JSONArray list = reply(unity().get(0), "GotAchievements").getJSONArray("achievements");
        assertEquals(3, list.length());
        JSONObject first = list.getJSONObject(0);
        assertEquals("First win", first.getString("name"));
        assertEquals("Win a match", first.getString("description"));
        // first_win is still only revealed, so it is not complete and reports its locked icon.
        assertFalse(first.getBoolean("complete"));
        assertEquals("https://img/first_win_locked.png", first.getString("icon"));
        JSONObject regular = list.getJSONObject(1);
        assertEquals(100, regular.getInt("total"));
        assertEquals(100, regular.getInt("current"));
        assertTrue(regular.getBoolean("complete"));
        assertEquals(Achievement.STATE_UNLOCKED, regular.getInt("state"));
        assertEquals("https://img/hundred.png", regular.getString("icon"));
        // The hidden achievement reports an empty icon.
        assertEquals("", list.getJSONObject(2).getString("icon"));

        GooglePlayGames.Logout();
        unity();
        GooglePlayGames.GetAchievements();
        // After logout the reply is compared as this literal text and not parsed.
        assertEquals(Collections.singletonList("GPG.GotAchievements: {[]}"), unity());
        // Loading through the helper's client while logged out, with LoadAchievementCallback,
        // sends an empty achievements list.
        Games.Achievements.load(GooglePlayGames.Instance.helper.getApiClient(), false).setResultCallback(new LoadAchievementCallback());
        assertEquals(0, reply(unity().get(0), "GotAchievements").getJSONArray("achievements").length());
    }

    @Test
    public void scoresAndEventsAreRecorded() throws Exception {
        // The event count is read first, so only the increase made by this test is checked.
        int wins = Games.Events.getCount("match_won");

        GooglePlayGames.SendScore("weekly", 1200, 7);
        GooglePlayGames.SendScore("weekly", 0, 8);
        GooglePlayGames.SubmitEvent("match_won", 2);

        // The two scores and the event bring a single reply between them, and the best score kept
        // is 1200.
        assertEquals(1, unity().size());
        assertEquals(1200, Games.Leaderboards.getBestScore("weekly"));
        assertEquals(wins + 2, Games.Events.getCount("match_won"));

        GooglePlayGames.SendScore("weekly", 1500, 9);
        assertCompleted(unity().get(0), 9, true, "weekly");
        // An unknown leaderboard replies with result false and an empty requestID.
        GooglePlayGames.SendScore("no_such_board", 100, 10);
        assertCompleted(unity().get(0), 10, false, "");
        GooglePlayGames.Logout();
        // After logout, the event is not counted.
        GooglePlayGames.SubmitEvent("match_won", 1);
        assertEquals(wins + 2, Games.Events.getCount("match_won"));
    }

    @Test
    public void playGamesScreensOpenAndSignInFirstWhenNeeded() {
        GooglePlayGames.ShowLeaderboardsUI();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", screen().getAction());
        GooglePlayGames.ShowAchievementsUI();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen().getAction());

        GooglePlayGames.Logout();
        // While logged out, opening one leaderboard signs in again first, then starts the screen
        // with the board in the "leaderboardId" extra.
        GooglePlayGames.ShowLeaderboardUI("weekly");

        assertTrue(GooglePlayGames.IsLoggedIn());
        assertEquals("weekly", screen().getStringExtra("leaderboardId"));
    }

    @Test
    public void getFriendsSendsAllPagesOnceOrTheConnectedPeople() throws Exception {
        // Five people are set, so the full list can be checked in a single reply.
        Plus.PeopleApi.setPeople(new Person("1", "Bia", "https://img/1.png"), new Person("2", "Caio", "https://img/2.png"),
                new Person("3", "Davi", "https://img/3.png"), new Person("4", "Eva", "https://img/4.png"),
                new Person("5", "Fábio", "https://img/5.png"));

        // With argument 0, all five people arrive in one GotFriends reply, each with "name" and
        // "pic". After logout, argument 1 signs in again and also sends five.
        GooglePlayGames.GetFriends(0);

        List<String> replies = unity();
        assertEquals(1, replies.size());
        JSONArray visible = reply(replies.get(0), "GotFriends").getJSONArray("friends");
        assertEquals(5, visible.length());
        assertEquals("Fábio", visible.getJSONObject(4).getString("name"));
        assertEquals("https://img/5.png", visible.getJSONObject(4).getString("pic"));

        GooglePlayGames.Logout();
        unity();
        GooglePlayGames.GetFriends(1);
        assertTrue(GooglePlayGames.IsLoggedIn());
        assertEquals(5, reply(unity().get(0), "GotFriends").getJSONArray("friends").length());
    }

    @Test
    public void shareStartsTheShareIntentAndReportsItsResult() {
        // Share starts ACTION_SEND as text/plain, with the text in EXTRA_TEXT, under
        // SHARE_REQUEST.
        GooglePlayGames.Share("Join my table", "http://example.com/table/7");

        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GooglePlayGames.SHARE_REQUEST, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("text/plain", share.intent.getType());
        assertEquals("Join my table", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK sends OnShared true, and RESULT_CANCELED sends false, each as its own message.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("GPG.OnShared: true", "GPG.OnShared: false"), unity());
    }
}
