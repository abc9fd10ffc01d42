/*
 * Receives the answer to the consent request started in EuConsent.initialize and writes the new
 * status straight into that EuConsent's package-private field. A failed update leaves the earlier
 * status in place.
 */
package com.zaltalix.linegame.consent;

import com.zaltalix.linegame.utils.LogUtil;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

class EuConsentInfoListener implements ConsentInfoUpdateListener {

    final EuConsent euConsent;

    EuConsentInfoListener(EuConsent owner) {
        euConsent = owner;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        euConsent.euConsentStatus = consentStatus;
        LogUtil.i("EuConsent", "onConsentInfoUpdated()");
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // User's consent status failed to update.
    }
}
