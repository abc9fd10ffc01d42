/*
 * Tracks three in-app product ids, each paired with a SkuData record of type INAPP, and loads
 * their store details. querySkuDetails picks the ids whose record matches the requested type and
 * passes them to the billing manager from BillingProvider as an asynchronous query. On a
 * successful response, each returned SkuDetails is handed to the record with the same product id
 * through recordSkuData. getSkuData reads those records back, so until a successful response
 * arrives they hold only what their constructor set.
 */
package com.zaltalix.linegame.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaltalix.linegame.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuManager {

    private static final String TAG = "SkuManager";

    public static final String SKU_ID_REMOVE_ADS   = "com.zaltalix.linegame.removeads";
    public static final String SKU_ID_UNLOCK_DOUBLE = "com.zaltalix.linegame.unlockdouble";
    public static final String SKU_ID_UNLOCK_MIRROR = "com.zaltalix.linegame.unlockcopy";

    /**
     * Filled only in the constructor, so the key set stays fixed at the three ids, and the
     * response handler finds records by the sku each result carries.
     */
    private final Map<String, SkuData> skuDatas = new HashMap<>();

    public SkuManager() {
        skuDatas.put(SKU_ID_REMOVE_ADS, new SkuData(BillingClient.SkuType.INAPP));
        skuDatas.put(SKU_ID_UNLOCK_DOUBLE, new SkuData(BillingClient.SkuType.INAPP));
        skuDatas.put(SKU_ID_UNLOCK_MIRROR, new SkuData(BillingClient.SkuType.INAPP));
    }

    public void querySkuDetails(final String billingType) {
        // Collects only ids whose record type equals billingType: INAPP selects all three, and any
        // other type gives an empty list, which is still sent.
        final List<String> skuList = new ArrayList<>();
        for (String key : skuDatas.keySet()) {
            SkuData data = skuDatas.get(key);
            if (data.getSkuType().equals(billingType)) {
                skuList.add(key);
            }
        }
        // Returns at once, and the listener below runs later when the store answers.
        BillingProvider.getBillingManager().querySkuDetailsAsync(billingType, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // OK (0) means success. Any other code is only logged, so the stored data
                        // keeps its earlier values.
                        if (responseCode != BillingClient.BillingResponse.OK) {
                            LogUtil.w(TAG, "onSkuDetailsResponse() Unsuccessful query for type: " + billingType
                                    + ". Error code: " + responseCode);
                        } else if (skuDetailsList != null
                                && skuDetailsList.size() > 0) {
                            for (SkuDetails details : skuDetailsList) {
                                String sku = details.getSku();
                                LogUtil.i(TAG, "onSkuDetailsResponse() Adding sku: " + details);
                                skuDatas.get(sku).recordSkuData(details);
                            }
                        }
                    }
                });
    }

    /**
     * Returns null for any id other than the three registered in the constructor.
     */
    public SkuData getSkuData(String id) {
        return skuDatas.get(id);
    }

}
