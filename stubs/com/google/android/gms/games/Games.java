/*
 * Stand-in for Play Games of Google Play services (play-services-games is not served, and the
 * game server is not rebuilt): it keeps each leaderboard's best scores for this device in the
 * app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, account);
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        // The activity and account are ignored, unlike the library's client, which is bound to
        // them.
        return new GamesClient();
    }
}
