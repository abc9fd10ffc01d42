/*
 * Holds one product. Its billing type is fixed when it is made, and the store's SkuDetails are
 * recorded later, replacing any earlier ones. BillingTest shows getSku staying null until a
 * querySkuDetails answer has been recorded.
 */
package com.zaltalix.linegame.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * One product: its billing type, and the store's details once the store has answered.
 */
public class SkuData {

    private final String skuType;
    private SkuDetails skuDetails;

    public SkuData(String skuType) {
        this.skuType = skuType;
    }

    public String getSkuType() {
        return skuType;
    }

    public void recordSkuData(SkuDetails details) {
        skuDetails = details;
    }

    /**
     * The recorded product id, null until the store has answered.
     */
    public String getSku() {
        return skuDetails == null ? null : skuDetails.getSku();
    }
}
