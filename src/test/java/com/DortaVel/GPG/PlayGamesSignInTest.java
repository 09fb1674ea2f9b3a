/*
 * These Robolectric tests follow GooglePlayGames sign-in: the GET_ACCOUNTS request through
 * PermissionActivity, the resolution screen, the connected, failed and disconnected messages, and
 * the ways a session ends. The setup starts the launcher activity through its controller so a test
 * can drive its lifecycle. It runs Init without an account or the permission, so each test adds
 * what it needs before Login. The helpers answer the screens the game starts for result by
 * delivering a result code back to the game activity.
 */
package com.DortaVel.GPG;

import static com.DortaVel.GameSupport.app;
import static com.DortaVel.GameSupport.start;
import static com.DortaVel.GameSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesSignInTest {

    /**
     * The controller is kept so the last test can pause, stop and destroy the game activity.
     */
    private ActivityController<? extends Activity> launcher;
    private Activity game;

    @Before
    public void startGame() throws Exception {
        launcher = start(null);
        game = launcher.get();
        GooglePlayGames.Init(game, "GPG");
    }

    private static void addGoogleAccount() {
        shadowOf(AccountManager.get(app())).addAccount(new Account("ana.silva@example.com", "com.google"));
    }

    private static void grantGetAccounts() {
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    /** PermissionActivity asks; the player answers; its result comes back to the game. */
    private void answerPermission(int grantResult) {
        // Login starts the permission screen for result under ACTIVITY_FOR_RESULT_PERMISSION. The
        // helper builds PermissionActivity from that intent, as Android would.
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GooglePlayGames.ACTIVITY_FOR_RESULT_PERMISSION, asked.requestCode);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, asked.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        // The permission is granted on the application before the answer is delivered, so any
        // later permission check sees it.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            grantGetAccounts();
        }
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
        assertTrue(permission.isFinishing());
        // PermissionActivity has finished and set its result code, which is passed on to the game
        // as the answer to its request.
        shadowOf(game).receiveResult(asked.intent, shadowOf(permission).getResultCode(), null);
    }

    /** The sign-in resolution that GameHelper started ends with the result code. */
    private void answerResolution(int resultCode) {
        ShadowActivity.IntentForResult resolution = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9001, resolution.requestCode);
        shadowOf(game).receiveResult(resolution.intent, resultCode, null);
    }

    @Test
    public void loginSignsInTheDevicesGoogleAccountAndAnswersEachLogin() throws Exception {
        grantGetAccounts();
        addGoogleAccount();

        GooglePlayGames.Login();

        assertTrue(GooglePlayGames.IsLoggedIn());
        String connected = unity().get(0);
        assertTrue(connected, connected.startsWith("GPG.OnConnected: "));
        JSONObject player = new JSONObject(connected.substring("GPG.OnConnected: ".length()));
        // The email and the id are both the account name, the name is the part before "@", and pic
        // is empty.
        assertEquals("ana.silva@example.com", player.getString("email"));
        assertEquals("ana.silva", player.getString("name"));
        assertEquals("ana.silva@example.com", player.getString("id"));
        assertEquals("", player.getString("pic"));

        // A second Login while connected sends the same OnConnected message again, exactly once.
        GooglePlayGames.Login();
        assertEquals(Collections.singletonList(connected), unity());
    }

    @Test
    public void loginAsksForGetAccountsAndGoesOnWhenItIsGranted() {
        addGoogleAccount();
        GooglePlayGames.Login();
        // Nothing reaches Unity while the permission request is pending.
        assertTrue(unity().isEmpty());

        answerPermission(PackageManager.PERMISSION_GRANTED);

        assertTrue(GooglePlayGames.IsLoggedIn());
        assertTrue(unity().get(0).startsWith("GPG.OnConnected: "));
    }

    @Test
    public void aRefusedPermissionFailsTheLogin() {
        // With no account and the permission denied, Login fails with this message.
        GooglePlayGames.Login();
        answerPermission(PackageManager.PERMISSION_DENIED);

        assertFalse(GooglePlayGames.IsLoggedIn());
        assertEquals(Collections.singletonList("GPG.OnConnectionFailed: No permission given Android M"), unity());
    }

    @Test
    public void withoutAnAccountTheResolutionSignsInOnceOneIsChosen() {
        grantGetAccounts();
        // With no account, Login does not sign in but starts the resolution under 9001.
        GooglePlayGames.Login();
        assertFalse(GooglePlayGames.IsLoggedIn());

        // The account is added before RESULT_OK, so the resumed sign-in finds it.
        addGoogleAccount();
        answerResolution(Activity.RESULT_OK);

        assertTrue(GooglePlayGames.IsLoggedIn());
        assertTrue(unity().get(0).startsWith("GPG.OnConnected: "));
    }

    @Test
    public void aCancelledResolutionFailsTheSignIn() {
        grantGetAccounts();
        GooglePlayGames.Login();
        // A cancelled resolution sends "sign in failed".
        answerResolution(Activity.RESULT_CANCELED);

        assertFalse(GooglePlayGames.IsLoggedIn());
        assertEquals(Collections.singletonList("GPG.OnConnectionFailed: sign in failed"), unity());
    }

    @Test
    public void aScreensResultUnderTheSameCodeChangesNothing() {
        grantGetAccounts();
        addGoogleAccount();
        GooglePlayGames.Login();
        unity();

        // The achievements screen also uses code 9001. Cancelling it keeps the session and sends
        // nothing.
        GooglePlayGames.ShowAchievementsUI();
        answerResolution(Activity.RESULT_CANCELED);

        assertTrue(GooglePlayGames.IsLoggedIn());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void logoutRevokeAndClosingTheGameEndTheSession() {
        grantGetAccounts();
        addGoogleAccount();
        GooglePlayGames.Login();
        unity();

        GooglePlayGames.Logout();
        assertFalse(GooglePlayGames.IsLoggedIn());
        // Logout sends OnDisconnected with an empty message.
        assertEquals(Collections.singletonList("GPG.OnDisconnected: "), unity());

        GooglePlayGames.Login();
        assertTrue(GooglePlayGames.IsLoggedIn());
        // RevokePermissions also ends the session.
        GooglePlayGames.RevokePermissions();
        assertFalse(GooglePlayGames.IsLoggedIn());

        GooglePlayGames.Login();
        // Destroying the game activity ends the session as well.
        launcher.pause().stop().destroy();
        assertFalse(GooglePlayGames.IsLoggedIn());
    }
}
