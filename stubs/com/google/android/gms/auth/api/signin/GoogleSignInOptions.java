/*
 * Stand-in for Google Sign-In of Google Play services, which is not rebuilt: it keeps this
 * device's signed-in account in the app's SharedPreferences. Tasks are the real ones.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        /**
         * The options passed in are ignored, unlike the library's Builder, which copies them.
         */
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
