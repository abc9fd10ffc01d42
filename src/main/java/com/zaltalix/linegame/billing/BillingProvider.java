/*
 * Static entry point that owns one SkuManager, one ProductsController and one BillingManager
 * behind an eager singleton. initialize builds them in the order the setup callback needs. resume
 * re-queries purchases after an OK setup, and destroy closes the billing connection. purchaseItem
 * starts a purchase flow once any setup response has been recorded.
 */
package com.zaltalix.linegame.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.zaltalix.linegame.utils.LogUtil;

public class BillingProvider {

    private BillingManager mBillingManager;
    private ProductsController mProductsController;
    private SkuManager mSkuManager;

    private static final String TAG = "BillingProvider";

    private static BillingProvider instance = new BillingProvider();

    private BillingProvider(){}

    public static BillingProvider getInstance() {
        return instance;
    }

    static BillingManager getBillingManager() {
        return instance.mBillingManager;
    }

    public static void initialize(Activity currentActivity){
        // mSkuManager is assigned before BillingManager starts connecting, so the setup callback
        // that reaches onBillingManagerSetupFinished finds it already set.
        getInstance().mSkuManager = new SkuManager();
        getInstance().mProductsController = new ProductsController(currentActivity);
        getInstance().mBillingManager = new BillingManager(currentActivity, getInstance().mProductsController.getUpdateListener());
    }

    public static void resume(){
        // The purchase list is queried again only when the last stored setup result is OK.
        if (getInstance().mBillingManager != null && getInstance().mBillingManager.getBillingClientResponseCode()
                == BillingClient.BillingResponse.OK) {
            getInstance().mBillingManager.queryPurchases();
        }
    }

    public static void destroy(){
        // Very important! Destroy the BillingManager when it's no longer needed.
        LogUtil.d(TAG, "destroy()");
        if (getInstance().mBillingManager != null) {
            getInstance().mBillingManager.destroy();
        }
    }

    static void onBillingManagerSetupFinished() {
        if(getInstance().mSkuManager != null){
            getInstance().mSkuManager.querySkuDetails(BillingClient.SkuType.INAPP);
        }
    }

    public static void purchaseItem(String itemId){
        // The gate passes once any setup response has been stored, not only OK;
        // initiatePurchaseFlow then reconnects if needed.
        if (getInstance().mBillingManager != null && getInstance().mBillingManager.getBillingClientResponseCode() > BillingManager.BILLING_MANAGER_NOT_INITIALIZED) {
            SkuData skuData = getInstance().mSkuManager.getSkuData(itemId);
            getInstance().mBillingManager.initiatePurchaseFlow(skuData.getSku(), skuData.getSkuType());
        }
    }
}
