// Stand-in for Google Play Games' achievements service (game services): an in-memory store that the host sets up.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the Play Games service, nothing leaves the process: the host fills the store with define,
 * each call updates the shared Achievement objects at once, and every result is already complete
 * when it is returned.
 */
public class Achievements {

    public interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    /** Host: the game's achievements as its console sets them up; they replace any defined before. */
    public void define(Achievement... defined) {
        achievements.clear();
        for (Achievement achievement : defined) {
            achievements.put(achievement.getAchievementId(), achievement);
        }
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        Achievement achievement = achievements.get(id);
        Status status = Games.status(client, achievement != null);
        if (status.isSuccess()) {
            achievement.state = Achievement.STATE_UNLOCKED;
            achievement.currentSteps = achievement.getTotalSteps();
        }
        return updated(status, id);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int steps) {
        Achievement achievement = achievements.get(id);
        Status status = Games.status(client, achievement != null && achievement.getType() == Achievement.TYPE_INCREMENTAL);
        if (status.isSuccess()) {
            achievement.currentSteps = Math.min(achievement.getTotalSteps(), achievement.currentSteps + steps);
            if (achievement.currentSteps == achievement.getTotalSteps()) {
                achievement.state = Achievement.STATE_UNLOCKED;
            }
        }
        return updated(status, id);
    }

    public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        Achievement achievement = achievements.get(id);
        Status status = Games.status(client, achievement != null);
        if (status.isSuccess() && achievement.state == Achievement.STATE_HIDDEN) {
            achievement.state = Achievement.STATE_REVEALED;
        }
        return updated(status, id);
    }

    /**
     * forceReload is ignored here, so every load reads the in-memory store.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final Status status = Games.status(client, true);
        final AchievementBuffer buffer = new AchievementBuffer(new ArrayList<Achievement>(achievements.values()));
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    private PendingResult<UpdateAchievementResult> updated(final Status status, final String id) {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            @Override
            public String getAchievementId() {
                return id;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
