/*
 * Tests the billing path against the in-process BillingClient. It checks four things: a purchase
 * reaches ProductsController only when paid and signed, Security accepts only a signature made by
 * the matching private key, SKU details end up in SkuData, and a resume queries purchases only
 * while billing is set up and not destroyed. Progress is measured by counting log lines under each
 * component's tag before and after a step.
 */
package com.zaltalix.linegame.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.billingclient.api.BillingClient;
import com.zaltalix.linegame.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void purchaseReachesProductsControllerOnlyPaidAndSigned() {
        AppHost.start();
        // This is the count after start. A refused purchase must leave it unchanged.
        int productUpdates = AppHost.log("ProductsController").size();

        // With no paid flag set, BillingClient answers the flow with USER_CANCELED, which
        // BillingManager logs and skips.
        BillingProvider.purchaseItem(SkuManager.SKU_ID_REMOVE_ADS);
        // Runs the purchase answer that launchBillingFlow posted.
        AppHost.idle();
        assertTrue(AppHost.log("BillingManager").contains("onPurchasesUpdated() user cancelled the purchase flow - skipping"));
        assertEquals(productUpdates, AppHost.log("ProductsController").size());

        // The store's purchase carries no Play signature, so the app's check refuses it.
        BillingClient.setNextPurchaseFlowPaid(true);
        // launchBillingFlow reads the flag and resets it, so only this one flow is paid.
        BillingProvider.purchaseItem(SkuManager.SKU_ID_REMOVE_ADS);
        AppHost.idle();
        List<String> billingLog = AppHost.log("BillingManager");
        // The refusal is BillingManager's last line. It carries the purchase JSON, so the product
        // id can be matched in it.
        String refused = billingLog.get(billingLog.size() - 1);
        assertTrue(refused, refused.contains("\"productId\":\"" + SkuManager.SKU_ID_REMOVE_ADS + "\""));
        assertTrue(refused, refused.endsWith("but signature is bad. Skipping..."));
        List<String> productsLog = AppHost.log("ProductsController");
        // The paid but unsigned purchase still reaches ProductsController, but as an empty list.
        assertEquals("onPurchasesUpdated() list size = 0", productsLog.get(productsLog.size() - 1));
    }

    @Test
    public void verifyPurchaseChecksTheSignatureUnderTheKey() throws Exception {
        // A fresh RSA pair is made each run. Signing uses SHA1withRSA over getBytes(), the same
        // algorithm and bytes that Security checks.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String data = "{\"productId\":\"" + SkuManager.SKU_ID_REMOVE_ADS + "\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Once the data is altered, the same signature no longer verifies.
        assertFalse(Security.verifyPurchase(key, data.replace("removeads", "unlockcopy"), signature));
        // An empty signature is refused before the key is even decoded.
        assertFalse(Security.verifyPurchase(key, data, ""));
        try {
            // This is valid Base64 but not an X.509 key, so KeyFactory fails and Security rethrows
            // the error as an IOException.
            Security.verifyPurchase(Base64.getEncoder().encodeToString("not a key".getBytes()), data, signature);
            fail("a key that can't be decoded");
        } catch (IOException expected) {
        }
    }

    @Test
    public void skuDetailsEndUpInSkuData() {
        AppHost.start();
        SkuManager skuManager = new SkuManager();
        // A new SkuManager already holds data for this product, but no details until the store
        // answers.
        assertNull(skuManager.getSkuData(SkuManager.SKU_ID_UNLOCK_DOUBLE).getSku());

        // BillingClient answers with details for each requested id, carrying the requested type.
        skuManager.querySkuDetails(BillingClient.SkuType.INAPP);
        AppHost.idle();
        assertEquals(SkuManager.SKU_ID_UNLOCK_DOUBLE, skuManager.getSkuData(SkuManager.SKU_ID_UNLOCK_DOUBLE).getSku());
    }

    @Test
    public void resumeQueriesPurchasesOnlyAfterAnOkSetupAndUntilDestroy() {
        // The activity resumed before the store answered the setup: only the setup queried.
        ActivityController<?> app = AppHost.start();
        assertEquals(1, inventoryQueries());

        // Setup has finished now, so a resume queries once more, and the count goes from 1 to 2.
        BillingProvider.resume();
        assertEquals(2, inventoryQueries());

        // destroy() runs AppActivity.onDestroy, which destroys the billing provider, so the next
        // resume adds no query.
        app.pause().stop().destroy();
        BillingProvider.resume();
        assertEquals(2, inventoryQueries());
    }

    private static long inventoryQueries() {
        // Only exact matches of the success line count, one per finished purchase query.
        return AppHost.log("BillingManager").stream()
                .filter("onQueryPurchasesFinished() Query inventory was successful."::equals).count();
    }
}
