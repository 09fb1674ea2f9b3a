/*
 * Receives the result of an achievement update and keeps its success flag and achievement ID with
 * the caller's request number. It then sends these to Unity as OnRequestCompleted through
 * CallbackHelper.
 */
package com.DortaVel.GPG;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

public class AchievementCallback implements ResultCallback<Achievements.UpdateAchievementResult> {

	long request = 0;
	String ID = "";
	boolean success = false;

	public AchievementCallback(long req)
	{
		request = req;
	}
	
	@Override
	public void onResult(Achievements.UpdateAchievementResult result) {
		
		success = result.getStatus().isSuccess();
		ID = result.getAchievementId();

		CallbackHelper.CreateAndSendResponse(this,"OnRequestCompleted");
	}

}
