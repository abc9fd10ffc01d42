/*
 * Runs Google Play Games sign-in for one activity and, once connected, keeps the leaderboard and
 * player clients used to show leaderboards and submit scores. Sign-in happens in two ways: resume
 * tries a silent sign-in, and startSignInIntent opens the interactive screen, whose result comes
 * back through activityResult. Both paths end in onConnected, which sets isConnected and builds
 * the clients from the account, or in onDisconnected, which clears them. isSignedIn gates
 * showLeaderboards, submitScore and signOut, so they touch the clients only after a connect.
 */
package com.zaltalix.linegame.gameservice;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zaltalix.linegame.R;
import com.zaltalix.linegame.utils.AlertUtil;
import com.zaltalix.linegame.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

class GameServiceManager {
    private final String TAG = "GameServiceManager";

    /**
     * activityResult acts only on results that carry this request code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the leaderboard screen; activityResult does not handle it, so that screen's
     * result is ignored.
     */
    private static final int RC_UNUSED = 5001;

    private Activity activity_instance;
    private GoogleSignInClient mGoogleSignInClient;
    private LeaderboardsClient mLeaderboardsClient;
    private PlayersClient mPlayersClient;
    /**
     * Set in onConnected and cleared in onDisconnected, so a cached account alone does not count
     * as signed in.
     */
    private boolean isConnected = false;

    GameServiceManager(Activity instance) {
        activity_instance = instance;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity_instance, options);
    }

    boolean isSignedIn() {
        // Needs both a stored account and a connect in this instance, because an account from an
        // earlier session can exist before any client here is built.
        return GoogleSignIn.getLastSignedInAccount(activity_instance) != null && isConnected;
    }

    private void signInSilently() {
        LogUtil.i(TAG,"signInSilently()");

        // The listener is scoped to the activity, so the Tasks API drops it if the activity stops
        // before the sign-in finishes.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity_instance,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            LogUtil.i(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            LogUtil.i(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    void startSignInIntent() {
        LogUtil.i(TAG,"startSignInIntent()");
        Intent intent = mGoogleSignInClient.getSignInIntent();
        // The outcome reaches this class only if the activity passes its onActivityResult data to
        // activityResult.
        activity_instance.startActivityForResult(intent, RC_SIGN_IN);
    }

    void resume() {
        LogUtil.i(TAG,"resume()");
        // Each resume tries sign-in again, which rebuilds the clients on success or clears them on
        // failure.
        signInSilently();
    }

    void signOut() {
        LogUtil.i(TAG,"signOut()");
        if (!isSignedIn()) {
            LogUtil.w(TAG, "signOut() called, but was not signed in!");
            return;
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(activity_instance,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        LogUtil.i(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        // Runs whether or not the sign-out task succeeded, so the local state
                        // always ends up disconnected.
                        onDisconnected();
                    }
                });
    }

    void activityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not read; the outcome comes only from the account task built from the
        // intent.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn
                    .getSignedInAccountFromIntent(intent);
            try {
                // getResult throws ApiException when the intent holds no signed-in account.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // Falls back to a resource string when the exception has no text; the message is
                // only logged, and the alert shows fixed strings.
                if (message == null || message.isEmpty()) {
                    message = activity_instance.getString(R.string.signin_other_error);
                }

                onDisconnected();

                LogUtil.i(TAG, "activityResult(): message = " + message);
                AlertUtil.showAlert(activity_instance,
                        activity_instance.getString(R.string.google_play_services),
                        activity_instance.getString(R.string.sign_in_failed));
            }
        }
    }

    private void handleException(Exception e, String details) {
        // Stays 0 unless the exception is an ApiException with its own status code.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = activity_instance.getString(
                R.string.status_exception_error, details, status, e);

        LogUtil.i(TAG, "handleException(): details = " + details + "status = " + status);
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        LogUtil.i(TAG, "onConnected(): connected to Google APIs");
        // The flag is set before the clients exist, and the clients are assigned just below in the
        // same call.
        isConnected = true;

        mLeaderboardsClient = Games.getLeaderboardsClient(activity_instance, googleSignInAccount);

        mPlayersClient = Games.getPlayersClient(activity_instance, googleSignInAccount);

        // Points Play Games popups at the activity's decor view so they appear over the game
        // screen.
        Games.getGamesClient(activity_instance, googleSignInAccount)
                .setViewForPopups(activity_instance.getWindow().getDecorView());

        // Player lookup failures go to handleException, which only logs them.
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(
                new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        if (task.isSuccessful()) {
                            task.getResult().getDisplayName();
                        } else {
                            Exception e = task.getException();
                            handleException(e, activity_instance.getString(R.string.players_exception));
                        }
                    }
                });
            }

    private void onDisconnected() {
        LogUtil.i(TAG, "onDisconnected()");
        isConnected = false;

        // Safe for callers because isSignedIn is now false, so showLeaderboards and submitScore do
        // not reach these null fields.
        mLeaderboardsClient = null;
        mPlayersClient = null;
    }


    void showLeaderboards() {
        if (isSignedIn()) {
            LogUtil.i(TAG, "showLeaderboards");
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Launched with RC_UNUSED, whose result activityResult passes over.
                            activity_instance.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            handleException(e,
                                    activity_instance.getString(R.string.leaderboards_exception));
                        }
                    });
        } else {
            LogUtil.i(TAG, "No signed in, can not show leaderboards");
            // The alert has no title, only the not-available message.
            AlertUtil.showAlert(activity_instance, null,
                    activity_instance.getString(R.string.google_play_services_not_available));

        }

    }

    void submitScore(String leaderboardId, long score) {
        if (isSignedIn()) {
            LogUtil.i(TAG, "submitScore type = " + leaderboardId + " score = " + score);
            // No listener is attached, so a failed submit goes unreported.
            mLeaderboardsClient.submitScore(leaderboardId, score);
        } else {
            LogUtil.i(TAG, "No signed in, can not submit score");
        }
    }


}
