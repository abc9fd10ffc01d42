/*
 * Runs one full start of the app under Robolectric. Through each component's logged messages, it
 * checks that every provider did its first job: billing set up with OK, three product details
 * added, purchases queried, consent info updated and a silent sign-in attempted.
 */
package com.zaltalix.linegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: README's start command runs this test, which prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsTheProvidersGoing() {
        AppHost.start();

        assertTrue(AppHost.log("AppActivity").contains("onCreate()"));
        assertTrue(AppHost.log("AppActivity").contains("onResume()"));
        // Response code 0 is BillingResponse.OK, the only answer BillingClient.startConnection
        // gives here.
        assertTrue(AppHost.log("BillingManager").contains("onBillingSetupFinished() Setup finished. Response code: 0"));
        assertEquals(3, AppHost.log("SkuManager").stream()
                .filter(message -> message.startsWith("onSkuDetailsResponse() Adding sku")).count());
        assertTrue(AppHost.log("BillingManager").contains("onQueryPurchasesFinished() Query inventory was successful."));
        assertTrue(AppHost.log("EuConsent").contains("onConsentInfoUpdated()"));
        assertTrue(AppHost.log("GameServiceManager").contains("signInSilently()"));
    }
}
