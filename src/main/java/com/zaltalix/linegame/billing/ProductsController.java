/*
 * Reacts to billing events for the game. Its single UpdateListener is passed to BillingManager.
 * Setup completion triggers the SKU details query through BillingProvider, consume results are
 * only logged, and each purchases update walks the full verified list and maps each SKU to an
 * action. Only the remove-ads SKU changes game state, through AppActivity.nativeRemoveAds; the
 * other two known SKUs are logged and otherwise ignored.
 */
package com.zaltalix.linegame.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zaltalix.linegame.AppActivity;
import com.zaltalix.linegame.utils.LogUtil;

import java.util.List;

public class ProductsController {

    private static final String TAG = "ProductsController";

    private Activity mActivity;
    private boolean unlockcopy;
    private boolean unlockdouble;

    /**
     * One listener per controller, created along with it and handed out by getUpdateListener.
     */
    private final UpdateListener mUpdateListener = new UpdateListener();

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public ProductsController(Activity activity) {
        mActivity = activity;
    }

    class UpdateListener implements BillingManager.BillingUpdatesListener {

        /**
         * Private constructor, so only the enclosing controller creates listeners.
         */
        private UpdateListener() {}

        @Override
        public void onBillingClientSetupFinished() {
            LogUtil.d(TAG, "onBillingClientSetupFinished()");
            BillingProvider.onBillingManagerSetupFinished();
        }

        /**
         * Called from onConsumeFinished() when the provided token has been successfully consumed
         * @param token token - purchase token from a purchase. This will be used as an identifier for the purchase.
         * @param result Result - a result code from billing response which indicates the result of the consuming operation.
         */
        @Override
        public void onConsumeFinished(String token, @BillingClient.BillingResponse int result) {
            LogUtil.d(TAG, "onConsumeFinished() " + token);

            // Consume results are only logged; no game state changes on either outcome.
            if (result == BillingClient.BillingResponse.OK) {
                LogUtil.d(TAG, "onConsumeFinished() Successfully consumed");
            } else {
                LogUtil.d(TAG, "onConsumeFinished() Error while consuming: " + result);
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            LogUtil.d(TAG, "onPurchasesUpdated() list size = " + purchases.size());

            for (Purchase purchase : purchases) {
                // There is no default case, so SKUs outside these three are skipped silently.
                switch(purchase.getSku()){
                    case "com.zaltalix.linegame.removeads":
                        LogUtil.d(TAG, "onPurchasesUpdated() We have REMOVE_ADS sku.");
                        // The list holds every verified purchase, so this runs again on each later
                        // update or query while remove-ads is owned.
                        AppActivity.nativeRemoveAds();
                        break;
                    case "com.zaltalix.linegame.unlockdouble":
                        LogUtil.d(TAG, "onPurchasesUpdated() We have UNLOCK_DOUBLE sku.");
                        break;
                    case "com.zaltalix.linegame.unlockcopy":
                        LogUtil.d(TAG, "onPurchasesUpdated() We have UNLOCK_MIRROR sku.");
                        break;

                }
            }
        }
    }
}
