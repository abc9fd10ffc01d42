/*
 * Drives the game-service provider through sign-in, scores, leaderboards and sign-out on a started
 * activity. Sign-in is played by answering the screen the provider starts for a result, either
 * with an account name or with a cancel. Scores are read back from a private "leaderboards"
 * preferences file, keyed by leaderboard id and player name.
 */
package com.zaltalix.linegame.gameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaltalix.linegame.AppActivity;
import com.zaltalix.linegame.AppHost;
import com.zaltalix.linegame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    private AppActivity activity;

    @Before
    public void start() {
        // Every test starts the app afresh, and this is the activity that every provider was
        // given.
        activity = AppHost.start().get();
    }

    @Test
    public void signedInPlayerPostsScoresAndOpensLeaderboards() {
        signIn("Player One");
        assertTrue(GameServiceProvider.isSignedIn());

        // Going by the expected map, index 0 is coins earned and index 1 is classic. Index 7
        // stores nothing.
        GameServiceProvider.submitScore(0, 120);
        GameServiceProvider.submitScore(1, 45);
        GameServiceProvider.submitScore(7, 99);
        // Each key is the leaderboard's string id, a slash and the player name. The values are
        // stored as longs.
        assertEquals(Map.of(activity.getString(R.string.leaderboard_coins_earned) + "/Player One", 120L,
                activity.getString(R.string.leaderboard_classic) + "/Player One", 45L), scores().getAll());

        GameServiceProvider.showLeaderboards();
        AppHost.idle();
        // The leaderboards screen is started for a result with request code 5001.
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        GameServiceProvider.signOut();
        AppHost.idle();
        assertFalse(GameServiceProvider.isSignedIn());
    }

    @Test
    public void cancelledSignInAlerts() {
        signIn(null);

        // A cancelled sign-in shows an alert titled with the Play services name and leaves the
        // player signed out.
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.google_play_services), alert.getTitle());
        assertEquals(activity.getString(R.string.sign_in_failed), alert.getMessage());
        assertFalse(GameServiceProvider.isSignedIn());
    }

    @Test
    public void signedOutPlayerIsAlertedAndScoresAreDropped() {
        // While signed out, asking for leaderboards only shows an alert and starts no activity.
        GameServiceProvider.showLeaderboards();
        assertEquals(activity.getString(R.string.google_play_services_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Signed out, the score is dropped instead of stored.
        GameServiceProvider.submitScore(0, 10);
        assertTrue(scores().getAll().isEmpty());
    }

    @Test
    public void resumeAfterAnEarlierSignInSignsInSilently() {
        signIn("Player One");

        // The second start signs the player in without a screen, and start() has already run the
        // looper so that sign-in has finished.
        AppHost.start();
        assertTrue(GameServiceProvider.isSignedIn());
    }

    /** The sign-in screen answers with the chosen account, or is cancelled when accountName is null. */
    private void signIn(String accountName) {
        GameServiceProvider.interactiveSignIn();
        ShadowActivity shadowActivity = shadowOf(activity);
        // interactiveSignIn is expected to have started the sign-in screen for a result, and its
        // intent is what gets answered.
        Intent signInScreen = shadowActivity.getNextStartedActivityForResult().intent;
        if (accountName == null) {
            shadowActivity.receiveResult(signInScreen, Activity.RESULT_CANCELED, null);
        } else {
            // The chosen account travels as the AccountManager account-name extra.
            shadowActivity.receiveResult(signInScreen, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName));
        }
        // Lets the provider's handling of the result run before the test checks it.
        AppHost.idle();
    }

    /** The stand-in's leaderboards on this device. */
    private SharedPreferences scores() {
        return activity.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
    }
}
