/*
 * Checks the analytics events that EventsLogger sends to the Facebook SDK and to AppsFlyer.
 * Facebook events are read back from the SDK's own debug log: app-event logging is turned on, and
 * the JSON of each "Created app event" line is parsed. AppsFlyer events are caught by a
 * Robolectric shadow that replaces trackEvent and records each call. Both kinds are turned into
 * "name {parameters sorted by key}" strings, so each test compares a whole list in call order.
 */
package com.zaltalix.linegame.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.zaltalix.linegame.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The com.appsflyer package is instrumented so the shadow can take over AppsFlyerLib's trackEvent.
 * Other AppsFlyerLib methods, such as the stop-tracking flag, run as written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventsLoggerTest.RecordingAppsFlyerLib.class, instrumentedPackages = "com.appsflyer")
public class EventsLoggerTest {

    /**
     * The event's JSON sits between this prefix and one last character, which facebookEvents cuts
     * off.
     */
    private static final String CREATED_APP_EVENT = "Created app event '";

    @Test
    public void facebookEventsCarryTheirNamesAndParameters() throws Exception {
        AppHost.start();
        // Debug mode together with APP_EVENTS logging makes the SDK log each event it creates.
        // Without both, facebookEvents finds nothing.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        EventsLogger.completedTutorial("tutorial_1");
        EventsLogger.ratedEvent("five_stars");
        EventsLogger.spendCoinAndHint("hint");
        EventsLogger.levelCompleteTotal(12);
        EventsLogger.gdprConsentEvent(true);
        // Going by the expected string, the arguments map in order to Number 3, Step 14, Time 60,
        // Back 2, Restart 1, Hint 0, Difficulty 4, Wrong 5 and a value to sum of 7.5.
        EventsLogger.levelDataEvent(3, 14, 60, 2, 1, 0, 4, 5, 7.5);

        // The parameters print sorted by key, not in the order EventsLogger added them. Booleans
        // arrive as numbers, so gdprConsentEvent(true) shows up as isAgree=1.
        assertEquals(List.of(
                "fb_mobile_tutorial_completion {fb_content_id=tutorial_1, fb_success=1}",
                "fb_mobile_rate {fb_content_type=five_stars}",
                "fb_mobile_initiated_checkout {fb_content_type=hint}",
                "fb_mobile_level_achieved {fb_level=12}",
                "GDPRConsent {isAgree=1}",
                "AnalyticsLevelData {Back=2, Difficulty=4, Hint=0, Number=3, Restart=1, Step=14, Time=60, Wrong=5,"
                        + " _valueToSum=7.5}"), facebookEvents());
    }

    @Test
    public void appsFlyerEventsCarryTheirNamesAndValues() {
        AppHost.start();
        // The recorded list is static, so anything recorded before this point is cleared first.
        RecordingAppsFlyerLib.events.clear();

        EventsLogger.purchase();
        EventsLogger.ads("true", "rewarded");
        EventsLogger.completedTutorial("tutorial_1");
        EventsLogger.levelCompleteTotal(12);
        EventsLogger.daysRetained(3);
        EventsLogger.timePlayed(45);

        // af_revenue 2.093 is 0.7 times the 2.99 af_price. completedTutorial and
        // levelCompleteTotal send to AppsFlyer as well, with AppsFlyer's own names.
        assertEquals(List.of(
                "af_purchase {af_content_type=Remove Ads, af_currency=USD, af_price=2.99, af_revenue=2.093}",
                "af_ad_tracking {af_content=true, af_content_type=rewarded}",
                "af_tutorial_completion {af_content_id=tutorial_1, af_success=true}",
                "af_level_complete_total {af_levels=12}",
                "af_days_retained {af_days=3}",
                "af_time_played {af_minutes=45}"), RecordingAppsFlyerLib.events);

        // This call is not shadowed, so the check reads AppsFlyerLib's real stop flag.
        EventsLogger.setIsStopTracking(true);
        assertTrue(AppsFlyerLib.getInstance().isTrackingStopped());
    }

    /** Each app event that the Facebook SDK created: its name, then its parameters and value to sum. */
    private static List<String> facebookEvents() throws Exception {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (!item.msg.startsWith(CREATED_APP_EVENT)) {
                continue;
            }
            // Cutting off the prefix and the last character leaves just the JSON object.
            JSONObject event = new JSONObject(item.msg.substring(CREATED_APP_EVENT.length(), item.msg.length() - 1));
            Map<String, Object> parameters = new TreeMap<>();
            for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys starting with an underscore are left out, except _valueToSum. _eventName is
                // used as the string's head instead.
                if (!key.startsWith("_") || key.equals("_valueToSum")) {
                    parameters.put(key, event.get(key));
                }
            }
            events.add(event.getString("_eventName") + " " + parameters);
        }
        return events;
    }

    /** Records AppsFlyer's trackEvent calls: the event's name, then its values. */
    @Implements(AppsFlyerLib.class)
    public static class RecordingAppsFlyerLib {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
            // The values are copied into a TreeMap so they print sorted by key, matching the
            // Facebook strings.
            events.add(eventName + " " + new TreeMap<>(eventValues));
        }
    }
}
