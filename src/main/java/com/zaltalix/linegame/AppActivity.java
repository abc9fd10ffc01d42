/*
 * Launches the app from the launcher activity. It starts AppsFlyer tracking first, then sets up
 * the analytics, consent, billing and game-service providers in that order, each given this
 * activity. It then forwards later lifecycle events only to the providers that take them: resume
 * goes to billing and game services, activity results go to game services and analytics, and
 * destroy goes to billing.
 */
package com.zaltalix.linegame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.zaltalix.linegame.analytics.EventsLogger;
import com.zaltalix.linegame.billing.BillingProvider;
import com.zaltalix.linegame.consent.EuConsentProvider;
import com.zaltalix.linegame.gameservice.GameServiceProvider;
import com.zaltalix.linegame.utils.LogUtil;

/**
 * The launcher Activity. It sets the static providers going with itself, which the native game
 * then calls, and hands them the activity's lifecycle and results.
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    /**
     * Implemented by the native game: takes the ads away after a remove-ads purchase.
     */
    public static native void nativeRemoveAds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate()");

        // AppsFlyer drops every event until it is started with the dev key.
        AppsFlyerLib.getInstance().startTracking(getApplication(), getString(R.string.appsflyer_dev_key));

        EventsLogger.initialize(this);
        EuConsentProvider.initialize(this);
        BillingProvider.initialize(this);
        GameServiceProvider.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume()");
        // Both providers act again on every resume. BillingTest shows that a resume queries
        // purchases only once billing setup has answered OK, and never after destroy.
        BillingProvider.resume();
        GameServiceProvider.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both providers, whatever its request code.
        GameServiceProvider.activityResult(requestCode, resultCode, data);
        EventsLogger.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy()");
        // Billing is shut before super.onDestroy(). BillingTest checks that a resume after this
        // adds no purchase query.
        BillingProvider.destroy();
        super.onDestroy();
    }
}
