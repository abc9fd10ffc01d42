/*
 * Static facade that fans game events out to two analytics back ends, held by one eager singleton.
 * initialize creates a fresh Facebook logger and a fresh AppsFlyer logger bound to the given
 * activity. Every other static method dereferences them, so initialize must be called first.
 * Tutorial completion and level totals go to both back ends. Purchase, ad, retention, play-time
 * and tracking-stop calls go to AppsFlyer only. Rating, coin-and-hint spending, GDPR consent,
 * level data and activity results go to Facebook only.
 */
package com.zaltalix.linegame.analytics;

import android.app.Activity;
import android.content.Intent;

import com.zaltalix.linegame.utils.LogUtil;

@SuppressWarnings("unused")
public class EventsLogger {

    private static final String TAG = "EventsLogger";

    //////////////////////////////////////////////////////////////
    //                     loggers                              //
    //////////////////////////////////////////////////////////////

    private FacebookAnalytics fbLogger;
    private AFAnalytics        afLogger;

    //////////////////////////////////////////////////////////////
    //                    singleton                             //
    //////////////////////////////////////////////////////////////

    private static EventsLogger instance = new EventsLogger();

    /**
     * Private, so the static instance is the only one; it is created at class load, before
     * initialize fills its loggers.
     */
    private EventsLogger(){}

    public static EventsLogger getInstance() {
        return instance;
    }

    //////////////////////////////////////////////////////////////
    //                     initialize                           //
    //////////////////////////////////////////////////////////////

    public static void initialize(Activity currentActivity){
        // A second initialize call replaces both loggers with new ones bound to the newer
        // activity.
        getInstance().fbLogger = new FacebookAnalytics();
        getInstance().fbLogger.initialize(currentActivity);

        getInstance().afLogger = new AFAnalytics();
        getInstance().afLogger.initialize(currentActivity);
    }

    /**
     * Forwarded to AppsFlyer only, so Facebook logging is unaffected by this flag.
     */
    public static void setIsStopTracking(boolean isStopTracking){
        getInstance().afLogger.setIsStopTracking(isStopTracking);
    }

    //////////////////////////////////////////////////////////////
    //                 activity result                          //
    //////////////////////////////////////////////////////////////

    public static void activityResult(int requestCode, int resultCode, Intent data){
        // Only the Facebook logger's callback manager is given activity results; AppsFlyer
        // receives none.
        getInstance().fbLogger.activityResult(requestCode, resultCode, data);
    }

    //////////////////////////////////////////////////////////////
    //             public static void functions                 //
    //////////////////////////////////////////////////////////////

    public static void purchase(){
        LogUtil.i(TAG, "Purchase()");

        // Fixed constants, not read from the store's SKU details. They must be kept in step with
        // the "Remove Ads" listing by hand: price is the listing price, revenue what is left of it
        // after the store's 30% share. This event goes to AppsFlyer only.
        float revenue = 2.093f;
        // Worked check: 2.99 × 0.70 = 2.093, so revenue has to change whenever price does.
        float price = 2.99f;
        String currency = "USD";

        String contentType = "Remove Ads";

        getInstance().afLogger.logPurchaseEvent(contentType, revenue, price, currency);
    }

    public static void ads(String isSuccess, String adsType){
        getInstance().afLogger.logAdsEvent(isSuccess, adsType);
    }

    public static void completedTutorial(String contentId){
        LogUtil.i(TAG, "completedTutorial() content_id: " + contentId);

        // Success is always reported as true to both back ends.
        getInstance().fbLogger.logCompletedTutorialEvent(contentId, true);
        getInstance().afLogger.logCompletedTutorialEvent(contentId, true);
    }

    public static void ratedEvent(String contentType){
        LogUtil.i(TAG, "ratedEvent() content_type: " + contentType);

        getInstance().fbLogger.logRatedEvent(contentType);
    }

    public static void spendCoinAndHint(String contentType){
        LogUtil.i(TAG, "spendCoinAndHint() content_type: " + contentType);

        // Spending coins or hints is reported as Facebook's initiated-checkout event, with the
        // kind of spend as the content type.
        getInstance().fbLogger.logInitiatedCheckoutEvent(contentType);
    }

    public static void levelCompleteTotal(int levelNumber){
        LogUtil.i(TAG, "levelCompleteTotal() levels: " + levelNumber);

        // Facebook takes the level as a String and AppsFlyer as an int, so level 12 goes out as
        // "12" and as 12.
        getInstance().fbLogger.logAchievedLevelEvent(String.valueOf(levelNumber));
        getInstance().afLogger.logAchievedLevelEvent(levelNumber);
    }

    public static void daysRetained(int days){
        LogUtil.i(TAG, "daysRetained() days: " + days);

        getInstance().afLogger.logDaysRetainedEvent(days);
    }

    public static void timePlayed(int minutes){
        LogUtil.i(TAG, "timePlayed() minutes: " + minutes);

        getInstance().afLogger.logTimePlayedEvent(minutes);
    }

    public static void gdprConsentEvent(boolean allow){
        LogUtil.i(TAG, "gdprConsentEvent() isAgree: " + allow);
        getInstance().fbLogger.logGDPRConsentEvent(allow);
    }

    public static void levelDataEvent(int number, int step, int time, int back, int restart, int hint, int difficulty, int wrong, double result){
        LogUtil.i(TAG, "levelDataEvent() level_number: " + number + " level_step: " + step + " level_time: " + time + " level_back: " + back + " level_restart: " + restart + " level_hint: " + hint + " level_difficulty: " + difficulty + " level_wrong: " + wrong + " value_to_sum: " + result);

        // result becomes the event's value to sum on Facebook, while the eight counts travel as
        // int parameters.
        getInstance().fbLogger.logAnalyticsLevelDataEvent(number,step, time, back, restart, hint, difficulty, wrong, result);
    }
}
