package com.zaltalix.linegame.consent;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.zaltalix.linegame.R;

/**
 * Asks for the EU ad consent status on initialize and keeps the latest one. The dialog is due while
 * the request comes from the EEA or an unknown place and the status is unknown.
 */
public class EuConsent {
    private final String TAG = "EuConsent";

    private ConsentInformation consentInformation = null;
    /**
     * Package-visible so EuConsentInfoListener can write the status directly.
     */
    ConsentStatus euConsentStatus;

    public void initialize(Activity activity) {
        consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = {activity.getString(R.string.consent_publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new EuConsentInfoListener(this));
    }

    public boolean checkShouldShowConsentDialog() {
        return consentInformation.isRequestLocationInEeaOrUnknown() && euConsentStatus == ConsentStatus.UNKNOWN;
    }

    public void setAdConsent(boolean allowed) {
        euConsentStatus = allowed ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
        consentInformation.setConsentStatus(euConsentStatus);
    }

    public boolean isNonPersonalizedAds() {
        return euConsentStatus == ConsentStatus.NON_PERSONALIZED;
    }
}
