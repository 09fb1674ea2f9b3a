package com.DortaVel.GPG;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Pairs the Unity request id with a score submission result and replies through CallbackHelper on
 * OnRequestCompleted.
 */
public class LeaderboardCallback implements ResultCallback<Leaderboards.SubmitScoreResult>
{
	long request = 0;
	String ID = "";
	boolean success = false;
		
	public LeaderboardCallback(long request)
	{
		this.request = request;
	}

	@Override
	public void onResult(final Leaderboards.SubmitScoreResult result) {
		success = result.getStatus().isSuccess();
		// A failed submission may carry no score data; ID then stays "" and the reply still goes.
		if (result.getScoreData() != null)
			ID = result.getScoreData().getLeaderboardId();
		Log.d("Unity","sent score "+success);
		CallbackHelper.CreateAndSendResponse(this,GooglePlayGames.onRequestCompleted);
			
			
		}
	}
