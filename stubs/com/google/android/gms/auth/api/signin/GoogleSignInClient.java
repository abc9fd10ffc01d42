/*
 * Stand-in for Google Sign-In of Google Play services, which is not rebuilt: it keeps this
 * device's signed-in account in the app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final int SIGN_IN_REQUIRED = 4;

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    /**
     * Only a bare action intent; unlike the library's, it names no component and carries no
     * options.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(activity);
        return Tasks.forResult(null);
    }
}
