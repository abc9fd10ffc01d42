/*
 * Wraps a Play Billing BillingClient: it connects to the service, launches purchase flows, queries
 * SKU details and owned purchases, consumes tokens and verifies purchase signatures. The
 * constructor registers itself as the client's purchase listener and starts connecting; on an OK
 * setup it tells the BillingUpdatesListener and then queries purchases. Every request is wrapped
 * in a Runnable and passed to executeServiceRequest. That method runs the request at once while
 * connected, or reconnects and runs it only if the new setup returns OK. Purchases from a purchase
 * flow or from a query pass through a signature check into mPurchases, and the listener receives
 * the whole list, not just the new entries. destroy ends the connection and clears the client
 * reference.
 */
package com.zaltalix.linegame.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaltalix.linegame.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Base64 public key handed to Security.verifyPurchase to check each purchase signature; if it
     * does not match the app's key, verification fails and every purchase is skipped.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzQluM33suM4BLvTW3OOMUNjKjBO3L43hTFsk/koKrZ6+OJtgTkMTUMyZh997uJAzcvDRINNErXs+WgxY7MTj9mrwMFc9quS9M8nQl0i2ajxOn+uLIkVr363d0uWH1UoTbI6rWM6TptL83jIcwtoEewBGxd8teNEZo+iSPsFziACBhtSDEHWQD9PISaUrk0nBoLVnX9Gc/A2ID/if9xDjDZFMM7wexs3+SICtbtmxdyMyiQS8ZDjAKT1PpLffyFsZb5WFF71otAQaZ97A3gzuOmTFvaIaFgIxTW2PY8vLrS/t2WijxWpVKPTGm49C5TZxjDn81X9f1Eoc4VLR2HLodQIDAQAB";

    private static final String TAG = "BillingManager";
    /**
     * Verified purchases. Only a completed query clears this list; results of a purchase flow are
     * appended to whatever is already there.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Set to null by destroy once connected; queryPurchases and onQueryPurchasesFinished test for
     * null and return.
     */
    private BillingClient mBillingClient;
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;

    static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Holds -1 until the first setup callback stores the client's response code; later
     * reconnections overwrite it.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * True after an OK setup and false after a disconnect; executeServiceRequest reads it to
     * decide whether to reconnect.
     */
    private boolean mIsServiceConnected;

    @SuppressWarnings("FieldCanBeLocal")
    private Set<String> mTokensToBeConsumed;

    /**
     * Package-private: BillingProvider builds one per initialize call. Connecting starts here, and
     * the setup Runnable runs only when setup returns OK.
     */
    BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {

        mActivity = activity;
        mBillingUpdatesListener = updatesListener;

        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        Runnable executeOnSuccess = new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                LogUtil.d(TAG, "BillingManager() Setup successful. Querying inventory.");
                // mIsServiceConnected is already true when this runs, so the query executes
                // directly instead of reconnecting.
                queryPurchases();
            }
        };

        startServiceConnection(executeOnSuccess);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {


        LogUtil.i(TAG,"onPurchasesUpdated()");

        // On OK each purchase is verified and appended, then the listener receives all of
        // mPurchases; onQueryPurchasesFinished also calls this path with the queried list.
        if (responseCode == BillingResponse.OK) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (responseCode == BillingResponse.USER_CANCELED) {
            LogUtil.i(TAG, "onPurchasesUpdated() user cancelled the purchase flow - skipping");
        } else {
            // Any other response code is only logged, and the listener is not told.
            LogUtil.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }


    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int result);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    void initiatePurchaseFlow(final String skuId, final String billingType) {
        // Delegates with null old SKUs, meaning no SKU is being replaced.
        initiatePurchaseFlow(skuId, null, billingType);
    }

    void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus,
                              final String billingType) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "initiatePurchaseFlow() Launching in-app purchase flow. Replace old SKU? "
                        + (oldSkus != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSku(skuId).setType(billingType).setOldSkus(oldSkus).build();
                // The purchase outcome arrives later through onPurchasesUpdated, the listener set
                // in the constructor.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    public void destroy() {
        LogUtil.d(TAG, "destroy()");
        // Only a ready client is closed and nulled; if the client is not ready, the reference is
        // kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList,
                              final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode,
                                                             List<SkuDetails> skuDetailsList) {
                                // The wrapper forwards the response code and list unchanged to the
                                // caller's listener.
                                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }

    void consumeAsync(final String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            // A second call with the same token logs this and returns without making a new
            // request.
            LogUtil.i(TAG, "consumeAsync() Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // The token stays in mTokensToBeConsumed whatever the response code, so a failed
                // consume is not sent again through this method.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, responseCode);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                mBillingClient.consumeAsync(purchaseToken, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Verifies a purchase and adds it to the list of purchases if its signature is valid
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase that fails the check is dropped without telling the listener.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            LogUtil.i(TAG, "handlePurchase() Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        LogUtil.d(TAG, "handlePurchase() Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingResponse.OK) {
            LogUtil.w(TAG, "onQueryPurchasesFinished() Billing client was null or result code ("
                    + result.getResponseCode() + ") was bad - quitting");
            return;
        }

        LogUtil.d(TAG, "onQueryPurchasesFinished() Query inventory was successful.");
        // Update the purchases inventory with new list of purchases
        mPurchases.clear();
        // Clearing first makes mPurchases mirror the query result. Replaying through
        // onPurchasesUpdated applies the same signature checks and listener call as a live
        // purchase.
        onPurchasesUpdated(BillingResponse.OK, result.getPurchasesList());
    }

    private boolean areSubscriptionsSupported() {
        // isFeatureSupported returns a response code, and any value other than OK is treated as no
        // subscription support.
        int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingResponse.OK) {
            LogUtil.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponse.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    void queryPurchases() {
        // Returns quietly once destroy has nulled the client.
        if(mBillingClient == null) return;

        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // queryPurchases here is synchronous, so the elapsed times logged below measure
                // these calls directly.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                LogUtil.i(TAG, "queryPurchases() elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult
                            = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    LogUtil.i(TAG, "queryPurchases() subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    LogUtil.i(TAG, "queryPurchases() Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingResponse.OK) {
                        // Subscription purchases are appended to the in-app result's list, so one
                        // result carries both while its response code stays the in-app one.
                        purchasesResult.getPurchasesList().addAll(
                                subscriptionResult.getPurchasesList());
                    } else {
                        LogUtil.e(TAG, "queryPurchases() Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingResponse.OK) {
                    // Reached when subscriptions are unsupported but the in-app query succeeded.
                    LogUtil.i(TAG, "queryPurchases() Skipped subscription purchases query since they are not supported");
                } else {
                    LogUtil.w(TAG, "queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                }
                // onQueryPurchasesFinished judges success only by the in-app response code.
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * Each call starts a new connection attempt; a setup that is not OK leaves mIsServiceConnected
     * unchanged and never runs the Runnable.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingResponse int billingResponseCode) {
                LogUtil.d(TAG, "onBillingSetupFinished() Setup finished. Response code: " + billingResponseCode);

                if (billingResponseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Stored after the Runnable runs, so code called from executeOnSuccess still sees
                // the previous value, which is -1 on the first setup.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is reset; the next request through executeServiceRequest
                // reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        // A request reaches the client either now or after a reconnect returns OK; when that setup
        // fails, the request is not run.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we reconnect and run the request on success.
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // An IOException from the check counts as an invalid signature, so the purchase is
            // skipped.
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            LogUtil.e(TAG, "verifyValidSignature() Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
}
