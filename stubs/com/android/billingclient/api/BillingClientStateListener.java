/*
 * Stand-in for the Play Billing Library 1.x, which Maven Central does not serve: the billing
 * service is not rebuilt. A plain store in the app's process; see BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
