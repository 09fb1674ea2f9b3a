/*
 * Hosts the Unity player, routes activity results to the sign-in helper or to Unity, and reads
 * notification extras from the launching intent. onResult is static so that Prime31Proxy can pass
 * results in too. A resolution request goes to helper.onActivityResult. A share request becomes
 * "OnShared" with "true" for RESULT_OK and "false" otherwise. NotificationData builds a JSON
 * string from up to four string extras.
 */
package com.DortaVel.GPG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// super is not called, so results reach only onResult.
		onResult(request, response, data);
	}	
	
	/**
	 * Other request codes are ignored, and the share branch also needs a non-null gameObject.
	 */
	public static void onResult(int request, int response, Intent data) {
		System.out.println("Unity - onResult");
		if (GooglePlayGames.Instance == null) { return;}
		if (GooglePlayGames.Instance.helper == null) { return;}
		System.out.println("Unity - onResult2");
		if (request == GameHelper.RC_RESOLVE) {
			System.out.println("Unity - onResult3");
			GooglePlayGames.Instance.helper.onActivityResult(request, response, data);
		} else if ( (request == GooglePlayGames.SHARE_REQUEST) && (GooglePlayGames.Instance.gameObject != null) ) {
			if (response == RESULT_OK) {
				UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "OnShared", "true");
			} else {
				UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "OnShared", "false");
			}
		}	
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Only the presence of the "notification" extra counts, not its value.
	 */
	public static boolean WasOpenedFromNotification(Activity activity) {
		return activity.getIntent().hasExtra("notification");
	}

	public static String NotificationData(Activity activity) {
		// Returns null when not opened from a notification or when building the JSON fails. Absent
		// extras just leave their keys out, so an intent with only "title" gives {"title":...}.
		if (WasOpenedFromNotification(activity)) {
			JSONObject jo = new JSONObject();

			try {
				// The "type" extra is written as a String by every notification path.
				if (activity.getIntent().hasExtra("type")) { jo.put("type", activity.getIntent().getStringExtra("type") ); }
				if (activity.getIntent().hasExtra("link")) { jo.put("link", activity.getIntent().getStringExtra("link")); }
				if (activity.getIntent().hasExtra("title")) { jo.put("title", activity.getIntent().getStringExtra("title")); }
				if (activity.getIntent().hasExtra("alert")) { jo.put("alert", activity.getIntent().getStringExtra("alert")); }		
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return jo.toString();
		}
		return null;
	} 
}
