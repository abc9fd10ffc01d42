/*
 * Holds one EuConsent in an eagerly created singleton and offers its methods as static calls.
 * initialize must run first, because the other statics use the EuConsent it creates. Each further
 * call replaces that object and starts a new consent request.
 */
package com.zaltalix.linegame.consent;

import android.app.Activity;

public class EuConsentProvider {
    private static EuConsentProvider instance = new EuConsentProvider();

    private EuConsent euConsent;


    private EuConsentProvider() {
    }

    public static EuConsentProvider getInstance() {
        return instance;
    }

    public static void initialize(Activity activityInstance) {
        getInstance().euConsent = new EuConsent();
        getInstance().euConsent.initialize(activityInstance);
    }

    public static boolean checkShouldShowConsentDialog() {
        return getInstance().euConsent.checkShouldShowConsentDialog();
    }

    public static void setAdConsent(boolean allowed) {
        getInstance().euConsent.setAdConsent(allowed);
    }

    public static boolean isNonPersonalizedAds() {
        return getInstance().euConsent.isNonPersonalizedAds();
    }

}
