// Stand-in for Google Play Games' leaderboards service (game services): an in-memory store that the host sets up.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public interface SubmitScoreResult extends Result {
        ScoreSubmissionData getScoreData();
    }

    /** Best score of each leaderboard, 0 before any. */
    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    /** Host: the game's leaderboards as its console sets them up; they replace any defined before. */
    public void define(String... leaderboardIds) {
        bestScores.clear();
        for (String id : leaderboardIds) {
            bestScores.put(id, 0L);
        }
    }

    /** Host: the player's best score on that leaderboard. */
    public long getBestScore(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        return best == null ? 0 : best;
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        final Status status = Games.status(client, bestScores.containsKey(leaderboardId));
        if (status.isSuccess()) {
            // Keeps only the higher score, and a first score of -5 leaves 0; Play Games
            // leaderboards can rank lower scores first.
            bestScores.put(leaderboardId, Math.max(score, bestScores.get(leaderboardId)));
        }
        final ScoreSubmissionData data = status.isSuccess() ? new ScoreSubmissionData(leaderboardId) : null;
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            @Override
            public ScoreSubmissionData getScoreData() {
                return data;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
