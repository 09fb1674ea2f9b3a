/*
 * Static entry points that turn activity results and destroy events into Unity messages or helper
 * calls. Achievements and leaderboards screens report "OnRequestCompleted" with success set by
 * RESULT_OK. Share and resolution results go on to MainActivity.onResult. The permission request
 * either retries GooglePlayGames.Login or sends "OnConnectionFailed". Nothing happens until
 * GooglePlayGames.Instance and its helper exist.
 */
package com.DortaVel.GPG;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class Prime31Proxy {
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (GooglePlayGames.Instance == null) { return;}
		if (GooglePlayGames.Instance.helper == null) { return;}

		if ( (requestCode == GooglePlayGames.ACHIEVEMENTS_REQUEST) || (requestCode == GooglePlayGames.LEADERBOARDS_REQUEST) ) {
			if (resultCode == Activity.RESULT_OK) {
				if (GooglePlayGames.Instance.gameObject != null) {
					// The payload comes from GooglePlayGames.JSONResponse with "-" and the outcome
					// flag.
					UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "OnRequestCompleted", GooglePlayGames.JSONResponse("-", true));
				}
			}else {
				if (GooglePlayGames.Instance.gameObject != null) {
					UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "OnRequestCompleted", GooglePlayGames.JSONResponse("-", false));
				}
			}	
		}else if ((requestCode == GooglePlayGames.SHARE_REQUEST) || (requestCode == GameHelper.RC_RESOLVE)) {
			MainActivity.onResult(requestCode, resultCode, data);
		} else if (requestCode == GooglePlayGames.ACTIVITY_FOR_RESULT_PERMISSION) {
			// A granted permission means login is tried again, and a refusal is reported with a
			// fixed message.
			if (resultCode == Activity.RESULT_OK) {
				GooglePlayGames.Login();
			} else {
				if (GooglePlayGames.Instance.gameObject != null) {
					String errorMessage = "No permission given Android M"; 
					UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "OnConnectionFailed",errorMessage);
				}
			}
		}
	}
	
	
	public static void onDestroy() {
		if (GooglePlayGames.Instance == null) { return;}
		if (GooglePlayGames.Instance.helper == null) { return;}
		// Stops the helper when the host is destroyed, and does nothing before setup.
		GooglePlayGames.Instance.helper.onStop();
	}	
	 
}
