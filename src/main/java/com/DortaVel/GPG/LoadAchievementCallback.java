/*
 * Turns a loaded achievement list into JSON and sends it to the Unity object held by
 * GooglePlayGames.Instance as the message "GotAchievements". Each achievement becomes an object
 * with id, name, type, steps, total_steps and unlocked. Incremental achievements carry step
 * counts, and standard ones carry an unlocked flag. A failed load still reaches Unity as an empty
 * "achievements" array, so the receiver gets an answer either way.
 */
package com.DortaVel.GPG;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// Loading Callback and this is where we translate a Java data into a json string.
public class LoadAchievementCallback implements ResultCallback<Achievements.LoadAchievementsResult> {

	/**
	 * This is a field, so every onResult call on the same instance appends to this one array.
	 */
	JSONArray ja = new JSONArray(); 
	@Override public void onResult(Achievements.LoadAchievementsResult result) {
		// If Instance, helper or gameObject is missing, the result is dropped without telling
		// Unity.
		if (GooglePlayGames.Instance == null) { return;}
		if (GooglePlayGames.Instance.helper == null) { return;}
		if (GooglePlayGames.Instance.gameObject == null) { return;}
		if (result.getStatus().isSuccess() ) { 
			// Loop through each achievement returned
			AchievementBuffer achievements = result.getAchievements();
			for (Achievement achievement : achievements) {
				try {
					String id = achievement.getAchievementId();
					String name = achievement.getName();
					int type = achievement.getType();
					// Fields not set for a type keep these defaults; for example, a standard
					// achievement reports steps 0 of 0.
					int steps = 0;
					int totSteps = 0;
					boolean unlocked = false;		
					if (type == Achievement.TYPE_INCREMENTAL) {
						totSteps = achievement.getTotalSteps();
						steps = achievement.getCurrentSteps();
					} else if (type == Achievement.TYPE_STANDARD) {
						unlocked = (achievement.getState() == Achievement.STATE_UNLOCKED);
					}

					// Create a JSONObject and convert it to a string to send to Unity
					JSONObject thisJ = new JSONObject();
					thisJ.put("id", id);
					thisJ.put("name", name);
					thisJ.put("type", type);
					thisJ.put("steps", steps);
					thisJ.put("total_steps",totSteps);
					thisJ.put("unlocked",unlocked);
					ja.put(thisJ);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			JSONObject jo = new JSONObject();
			try
			{
				jo.put("achievements", ja);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

			// The buffer is closed only after every entry has been read into the array.
			achievements.close();
			if (GooglePlayGames.Instance.gameObject != null) {
				UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "GotAchievements", jo.toString());
			}
		} else {
			// Send an empty list
			UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, "GotAchievements", "{\"achievements\":[]}");
		}



	}
}
