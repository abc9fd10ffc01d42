/*
 * Exposes GameServiceManager through static calls on an eagerly created singleton, and maps
 * gameplay leaderboard numbers to Play Games leaderboard ids stored in string resources.
 * initialize must run before any other static, because each of them uses the manager or the
 * activity it stores. Calling it again replaces both.
 */
package com.zaltalix.linegame.gameservice;

import android.app.Activity;
import android.content.Intent;

import com.zaltalix.linegame.R;

public class GameServiceProvider {

    private static GameServiceProvider instance = new GameServiceProvider();

    private GameServiceManager serviceUtil;
    private Activity activity_instance;

    private GameServiceProvider() {
    }

    public static GameServiceProvider getInstance() {
        return instance;
    }

    public static void initialize(Activity activityInstance) {
        getInstance().serviceUtil = new GameServiceManager(activityInstance);
        getInstance().activity_instance = activityInstance;
    }

    public static void onResume() {
        getInstance().serviceUtil.resume();
    }

    public static void activityResult(int requestCode, int responseCode, Intent intent) {
        getInstance().serviceUtil.activityResult(requestCode, responseCode, intent);
    }

    public static boolean isSignedIn() {
        return getInstance().serviceUtil.isSignedIn();
    }

    public static void interactiveSignIn() {
        getInstance().serviceUtil.startSignInIntent();
    }

    public static void signOut() {
        getInstance().serviceUtil.signOut();
    }

    public static void showLeaderboards() {
        getInstance().serviceUtil.showLeaderboards();
    }

    public static void submitScore(int leaderboard, long score) {
        // need to translate from gameplay mode to GooglePlay mode;
        String leaderboard_id = "error";
        // Modes 0 to 3 map to coins earned, classic, mirror and two colors; for example,
        // submitScore(2, 150) looks up leaderboard_mirror and submits 150, while 4 or -1 keep the
        // sentinel.
        if (leaderboard == 0) {
            leaderboard_id = getInstance().activity_instance.getString(R.string.leaderboard_coins_earned);
        } else if (leaderboard == 1) {
            leaderboard_id = getInstance().activity_instance.getString(R.string.leaderboard_classic);
        } else if (leaderboard == 2) {
            leaderboard_id = getInstance().activity_instance.getString(R.string.leaderboard_mirror);
        } else if (leaderboard == 3) {
            leaderboard_id = getInstance().activity_instance.getString(R.string.leaderboard_two_colors);
        }

        // An unmapped mode is dropped without any log or alert.
        if (!leaderboard_id.equals("error")) {
            getInstance().serviceUtil.submitScore(leaderboard_id, score);
        }
    }

}
