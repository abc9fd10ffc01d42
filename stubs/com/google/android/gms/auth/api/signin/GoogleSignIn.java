/*
 * Stand-in for Google Sign-In of Google Play services, which is not rebuilt: it keeps this
 * device's signed-in account in the app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;
    private static final String KEY_ACCOUNT = "account";

    /** The app's context, from the latest getClient. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored, unlike the library. This call also stores the context that
        // getSignedInAccountFromIntent saves to, so it must come first here; the library has no
        // such order.
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = preferences(context).getString(KEY_ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    /**
     * The sign-in screen's result carries the chosen account's name under
     * AccountManager.KEY_ACCOUNT_NAME; without it the sign-in was cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        preferences(appContext).edit().putString(KEY_ACCOUNT, name).apply();
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    static void forget(Context context) {
        preferences(context).edit().remove(KEY_ACCOUNT).apply();
    }
}
