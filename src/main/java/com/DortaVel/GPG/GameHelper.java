package com.DortaVel.GPG;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Signs the player in to Google Play Games and Google+ through one API client, and resolves a
 * failed sign-in with the activity result under RC_RESOLVE.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/**
	 * Bits of the clients mask given to the constructor.
	 */
	public static final int CLIENT_GAMES = 0x01;
	/**
	 * Combine with |, e.g. CLIENT_GAMES | CLIENT_PLUS = 0x03 adds both APIs.
	 */
	public static final int CLIENT_PLUS = 0x02;

	/**
	 * Request code of the sign-in resolution.
	 */
	public static final int RC_RESOLVE = 9001;

	private static final String TAG = "GameHelper";

	private final Activity activity;
	private final int requestedClients;
	private GoogleApiClient apiClient = null;
	private GameHelperListener listener = null;
	/**
	 * True while a resolution started here waits for its activity result.
	 */
	private boolean resolving = false;

	public GameHelper(Activity activity, int requestedClients) {
		this.activity = activity;
		this.requestedClients = requestedClients;
	}

	/**
	 * Builds the API client for the requested clients; it does not connect.
	 */
	public void setup(GameHelperListener listener) {
		this.listener = listener;
		// This helper is both connection and failure callback, so onConnected and
		// onConnectionFailed arrive here.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
		if ((requestedClients & CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		if ((requestedClients & CLIENT_PLUS) != 0) {
			builder.addApi(Plus.API);
		}
		apiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	/**
	 * setup must run first: it sets the listener and builds the client that connect uses.
	 */
	public void beginUserInitiatedSignIn() {
		Log.d(TAG, "beginUserInitiatedSignIn");
		// Already connected: success is reported at once and no new connect starts.
		if (isSignedIn()) {
			listener.onSignInSucceeded();
			return;
		}
		apiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected");
		listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The client connects again by itself.
		Log.d(TAG, "onConnectionSuspended " + cause);
	}

	/**
	 * Starts the failure's resolution once; a failure with none, or during a resolution, fails the
	 * sign-in.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed " + result.getErrorCode());
		if (result.hasResolution() && !resolving) {
			try {
				// Set before starting, so a failure that arrives while the resolution is open
				// fails instead of starting another.
				resolving = true;
				result.startResolutionForResult(activity, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				// No resolution is pending when it could not start, so this falls through to the
				// failure.
				resolving = false;
				e.printStackTrace();
			}
		}
		listener.onSignInFailed();
	}

	/**
	 * Acts on RC_RESOLVE only while a resolution started here is pending: OK connects again,
	 * anything else fails the sign-in. The Play Games screens' results under the same code are
	 * left alone.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (requestCode != RC_RESOLVE || !resolving) {
			return;
		}
		// Cleared before reconnecting, so a later failure may be resolved again.
		resolving = false;
		if (responseCode == Activity.RESULT_OK) {
			apiClient.connect();
		} else {
			listener.onSignInFailed();
		}
	}

	public void signOut() {
		if (!isSignedIn()) {
			return;
		}
		// Games.signOut needs the Games API on the client, so it runs only when CLIENT_GAMES was
		// requested.
		if ((requestedClients & CLIENT_GAMES) != 0) {
			Games.signOut(apiClient);
		}
		apiClient.disconnect();
	}

	/**
	 * Disconnects without signing out; beginUserInitiatedSignIn connects again.
	 */
	public void onStop() {
		if (apiClient != null) {
			apiClient.disconnect();
		}
	}
}
