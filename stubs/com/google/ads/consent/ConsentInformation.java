/*
 * Stand-in for the Consent SDK for ads, which is not served: it keeps the consent status in the
 * app's SharedPreferences and cannot place the device, so the location counts as unknown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * Answers later, on the main thread, with the stored status, or fails when no publisher id is
     * given.
     */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("No publisher id given");
                } else {
                    // There is no network call: this answers with the stored status, or UNKNOWN
                    // when none is stored.
                    listener.onConsentInfoUpdated(getConsentStatus());
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here; the Consent SDK instead answers from the location found by its last
        // info update.
        return true;
    }

    private ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
