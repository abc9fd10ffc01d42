package com.zaltalix.linegame.consent;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Every method is a no-op. The dialog check and the non-personalized check always return false.
 */
public class EuConsent {
    private final String TAG = "EuConsent";

    private ConsentInformation consentInformation = null;
    /**
     * Package-visible so EuConsentInfoListener can write the status directly.
     */
    ConsentStatus euConsentStatus;

    public void initialize(Activity activity) {
    }

    public boolean checkShouldShowConsentDialog() {
        return false;
    }

    public void setAdConsent(boolean allowed) {
    }

    public boolean isNonPersonalizedAds() {
        return false;
    }
}
