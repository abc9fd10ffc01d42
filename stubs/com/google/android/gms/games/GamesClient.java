/*
 * Stand-in for Play Games of Google Play services (play-services-games is not served, and the
 * game server is not rebuilt): it keeps each leaderboard's best scores for this device in the
 * app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    GamesClient() {
    }

    /** The stand-in shows no popups, so the view is not kept. */
    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
