/*
 * Reports game events to AppsFlyer through the AppsFlyerLib singleton. initialize stores the
 * activity, and every other method reads its application context, so calling any of them before
 * initialize throws a NullPointerException. Each log method builds a new HashMap of af_ keyed
 * parameters and sends it under one fixed af_ event name with trackEvent. setIsStopTracking
 * forwards its flag to stopTracking.
 */
package com.zaltalix.linegame.analytics;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.zaltalix.linegame.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class AFAnalytics {
    private final String TAG = "AFAnalytics";

    /**
     * Held only to obtain the application context, and null until initialize runs.
     */
    private Activity activity_instance;

    //////////////////////////////////////////////////////////////
    //                public functions                          //
    //////////////////////////////////////////////////////////////

    public void initialize(Activity instance){
        activity_instance = instance;
    }

    public void setIsStopTracking(boolean isStopTracking){
        LogUtil.i(TAG, "setIsStopTracking: " + isStopTracking);
        // The application context, not the activity, is passed here and in every trackEvent call.
        AppsFlyerLib.getInstance().stopTracking(isStopTracking, activity_instance.getApplicationContext());
    }

    public void logPurchaseEvent(String contentType, float revenue, float price, String currency){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("af_content_type", contentType);
        // revenue and price are autoboxed to Float, so the map keeps them as numbers, not strings.
        parameters.put("af_revenue", revenue);
        parameters.put("af_price", price);
        parameters.put("af_currency", currency);

        AppsFlyerLib.getInstance().trackEvent(activity_instance.getApplicationContext(), "af_purchase", parameters);
    }

    public void logAdsEvent(String isSuccess, String adsType){
        Map<String, Object> parameters = new HashMap<String, Object>();
        // isSuccess arrives as a String and is sent unchanged under af_content, with the ad type
        // under af_content_type.
        parameters.put("af_content", isSuccess);
        parameters.put("af_content_type", adsType);

        AppsFlyerLib.getInstance().trackEvent(activity_instance.getApplicationContext(), "af_ad_tracking", parameters);
    }

    public void logCompletedTutorialEvent(String contentId, boolean isSuccess){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("af_content_id", contentId);
        // The boolean goes in as a boxed Boolean, whereas the Facebook counterpart encodes the
        // same flag as 1 or 0.
        parameters.put("af_success", isSuccess);

        AppsFlyerLib.getInstance().trackEvent(activity_instance.getApplicationContext(), "af_tutorial_completion", parameters);
    }

    public void logAchievedLevelEvent(int levelsNumber){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("af_levels", levelsNumber);

        AppsFlyerLib.getInstance().trackEvent(activity_instance.getApplicationContext(), "af_level_complete_total", parameters);
    }

    public void logDaysRetainedEvent(int days){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("af_days", days);

        AppsFlyerLib.getInstance().trackEvent(activity_instance.getApplicationContext(), "af_days_retained", parameters);
    }

    public void logTimePlayedEvent(int minutes){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("af_minutes", minutes);

        AppsFlyerLib.getInstance().trackEvent(activity_instance.getApplicationContext(), "af_time_played", parameters);
    }
}
