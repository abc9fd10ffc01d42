/*
 * Checks that the consent dialog is wanted only until an answer is stored, and that the stored
 * answer survives a second app start. It also checks that a later answer replaces the first:
 * refusing makes ads non-personalized, and agreeing turns that off again.
 */
package com.zaltalix.linegame.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltalix.linegame.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EuConsentTest {

    @Test
    public void consentIsAskedForOnceAndKeptAcrossStarts() {
        AppHost.start();
        assertTrue(EuConsentProvider.checkShouldShowConsentDialog());

        EuConsentProvider.setAdConsent(false);
        assertFalse(EuConsentProvider.checkShouldShowConsentDialog());
        assertTrue(EuConsentProvider.isNonPersonalizedAds());

        AppHost.start();
        assertFalse(EuConsentProvider.checkShouldShowConsentDialog());
        assertTrue(EuConsentProvider.isNonPersonalizedAds());

        EuConsentProvider.setAdConsent(true);
        assertFalse(EuConsentProvider.isNonPersonalizedAds());
    }
}
