/*
 * Stand-in for the Play Billing Library 1.x, which Maven Central does not serve: the billing
 * service is not rebuilt. A plain store in the app's process; see BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store answers later, on the main thread, as the real service does. A purchase flow is
 * answered unpaid (USER_CANCELED) unless a test has called setNextPurchaseFlowPaid(true); a paid
 * flow's purchase is owned until it is consumed. The store has no Play signing key, so its
 * purchases carry no signature.
 */
public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Owned purchases by SKU type, for the whole process. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static boolean nextPurchaseFlowPaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub, whereas the library's client uses it to bind to the
     * Play billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase flow is paid instead of cancelled. */
    public static void setNextPurchaseFlowPaid(boolean paid) {
        nextPurchaseFlowPaid = paid;
    }

    /**
     * This stub always reports OK on the next main-loop turn and never calls
     * onBillingServiceDisconnected. The library's client binds to the Play Store and can report a
     * failure or a disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This is a fixed answer, whereas the library asks the installed Play Store which features it
     * supports.
     */
    public int isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature)
                ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    /**
     * This stub shows no purchase screen and ignores the activity, whereas the library opens
     * Google Play's purchase UI over it.
     */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid = nextPurchaseFlowPaid;
        nextPurchaseFlowPaid = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                    return;
                }
                Purchase purchase;
                try {
                    purchase = new Purchase(new JSONObject()
                            .put("productId", params.getSku())
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .toString(), "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                ownedOfType(params.getSkuType()).add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(BillingResponse.OK, purchases);
            }
        });
        return BillingResponse.OK;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params,
                                     final SkuDetailsResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    details.add(new SkuDetails(sku, params.getSkuType()));
                }
                responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int result = BillingResponse.ITEM_NOT_OWNED;
                for (List<Purchase> purchases : owned.values()) {
                    for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
                        if (it.next().getPurchaseToken().equals(purchaseToken)) {
                            it.remove();
                            result = BillingResponse.OK;
                        }
                    }
                }
                responseListener.onConsumeResponse(result, purchaseToken);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(ownedOfType(skuType)));
    }

    private static List<Purchase> ownedOfType(String skuType) {
        List<Purchase> purchases = owned.get(skuType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            owned.put(skuType, purchases);
        }
        return purchases;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub accepts a null listener, whereas the library's build() throws
         * IllegalArgumentException when no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
