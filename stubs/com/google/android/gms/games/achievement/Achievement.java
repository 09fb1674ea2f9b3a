// Stand-in for Google Play Games' Achievement (game services): one achievement as the server holds it.
package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Unlike the Play Games interface, this is a class that the host builds, and Achievements changes
 * its state and step count directly in place.
 */
public class Achievement {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final String name;
    private final String description;
    private final int type;
    private final int totalSteps;
    private final Uri revealedImageUri;
    private final Uri unlockedImageUri;
    int state;
    int currentSteps = 0;

    /** Host: an achievement as the game's console sets it up. */
    public Achievement(String id, String name, String description, int type, int totalSteps, int state,
                       Uri revealedImageUri, Uri unlockedImageUri) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.totalSteps = totalSteps;
        this.state = state;
        this.revealedImageUri = revealedImageUri;
        this.unlockedImageUri = unlockedImageUri;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }

    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }
}
