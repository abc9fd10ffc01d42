/*
 * Stand-in for Play Games of Google Play services (play-services-games is not served, and the
 * game server is not rebuilt): it keeps each leaderboard's best scores for this device in the
 * app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        // The name comes from the signed-in account, not from a Play Games profile.
        return Tasks.forResult(new Player(account.getDisplayName()));
    }
}
