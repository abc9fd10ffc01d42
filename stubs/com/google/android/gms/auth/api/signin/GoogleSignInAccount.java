/*
 * Stand-in for Google Sign-In of Google Play services, which is not rebuilt: it keeps this
 * device's signed-in account in the app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Unlike the library's account, this holds only a display name.
 */
public class GoogleSignInAccount {

    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
