/*
 * Sends game events to Facebook through an AppEventsLogger. initialize must run before any other
 * method, because it creates the CallbackManager used by activityResult and the logger used by
 * every log method. Each log method packs its arguments into a new Bundle and logs one event. Most
 * events use standard AppEventsConstants names and keys, while GDPR consent and per-level data use
 * custom names and keys.
 */
package com.zaltalix.linegame.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

@SuppressWarnings({"unused", "deprecation"})
public class FacebookAnalytics {

    // fields
    private Activity activity_instance;
    // Bound to the activity given to initialize, and null before that call.
    private AppEventsLogger logger;
    // Only fed by activityResult; no callbacks are registered on it in this class.
    private CallbackManager callbackManager;


    //////////////////////////////////////////////////////////////
    //                public functions                          //
    //////////////////////////////////////////////////////////////

    public void initialize(Activity activityInstance){
        activity_instance = activityInstance;

        // Created fresh on each initialize call, which discards any earlier manager.
        callbackManager = CallbackManager.Factory.create();
        logger = AppEventsLogger.newLogger(activity_instance);
    }

    public void activityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logCompletedTutorialEvent(final String contentId, boolean isSuccess){
        final Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        // Booleans are stored as 1 or 0, so a successful tutorial logs success=1.
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, isSuccess ? 1 : 0);

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    public void logRatedEvent(final String contentType){
        final Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);

        logger.logEvent(AppEventsConstants.EVENT_NAME_RATED, params);
    }

    public void logInitiatedCheckoutEvent(final String contentType){
        final Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);

        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, params);
    }

    public void logAchievedLevelEvent(String levelNumber){
        final Bundle params = new Bundle();

        // The level arrives already converted to a String by the caller.
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, levelNumber);

        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void logGDPRConsentEvent(boolean isAgree){
        final Bundle params = new Bundle();

        // Custom event name and key, not AppEventsConstants. Reports match on these exact strings,
        // so renaming either one starts a separate event series. App events take no boolean
        // values, so the flag is encoded as int 1 or 0, as in logCompletedTutorialEvent.
        params.putInt("isAgree", isAgree ? 1 : 0);

        logger.logEvent("GDPRConsent", params);
    }

    public void logAnalyticsLevelDataEvent(int levelNumber, int levelStep, int levelTime, int levelBack, int levelRestart, int levelHint, int levelDifficulty, int levelWrong, double valueToSum){
        final Bundle params = new Bundle();

        // Plain custom keys, all with int values; all the counters for one level attempt travel
        // together in a single event.
        params.putInt("Number", levelNumber);
        params.putInt("Step", levelStep);
        params.putInt("Time", levelTime);
        params.putInt("Back", levelBack);
        params.putInt("Restart", levelRestart);
        params.putInt("Hint", levelHint);
        params.putInt("Difficulty", levelDifficulty);
        params.putInt("Wrong", levelWrong);

        // valueToSum is the event's numeric value, which Facebook sums across events; it is kept
        // separate from the Bundle parameters.
        logger.logEvent("AnalyticsLevelData", valueToSum, params);
    }
}
