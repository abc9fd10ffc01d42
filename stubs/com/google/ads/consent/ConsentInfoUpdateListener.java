/*
 * Stand-in for the Consent SDK for ads, which is not served: it keeps the consent status in the
 * app's SharedPreferences and cannot place the device, so the location counts as unknown.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
