/*
 * Stand-in for the Play Billing Library 1.x, which Maven Central does not serve: the billing
 * service is not rebuilt. A plain store in the app's process; see BillingClient.
 */
package com.android.billingclient.api;

/** A product's details as the store lists them. */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // The library prints its original JSON here; this stub prints the sku and the type.
        return "SkuDetails: " + sku + " (" + type + ")";
    }
}
