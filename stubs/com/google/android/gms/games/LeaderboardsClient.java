/*
 * Stand-in for Play Games of Google Play services (play-services-games is not served, and the
 * game server is not rebuilt): it keeps each leaderboard's best scores for this device in the
 * app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Scores are kept in the SharedPreferences "leaderboards", under "leaderboardId/playerName". */
public class LeaderboardsClient {

    private static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private final SharedPreferences scores;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        this.scores = activity.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
        this.account = account;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    /** Records the score for this player, keeping the best. */
    public void submitScore(String leaderboardId, long score) {
        String key = leaderboardId + "/" + account.getDisplayName();
        // The higher score always wins here, while the library's leaderboards can be set so that
        // lower scores rank better.
        if (!scores.contains(key) || scores.getLong(key, 0) < score) {
            scores.edit().putLong(key, score).apply();
        }
    }
}
