/*
 * Stand-in for Play Games of Google Play services (play-services-games is not served, and the
 * game server is not rebuilt): it keeps each leaderboard's best scores for this device in the
 * app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.games;

/**
 * Unlike the library's Player interface, this class holds only a display name.
 */
public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
