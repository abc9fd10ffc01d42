/*
 * Stand-in for the Play Billing Library 1.x, which Maven Central does not serve: the billing
 * service is not rebuilt. A plain store in the app's process; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
