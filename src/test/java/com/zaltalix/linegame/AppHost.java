/*
 * Test helper that runs a Robolectric app start and reads back the log. start prepares the
 * environment, builds the activity through its lifecycle up to resume, then runs the main looper
 * dry. That way the answers posted by the billing client and the SDKs have arrived before a test
 * asserts.
 */
package com.zaltalix.linegame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android host's part of a start under Robolectric: the INTERNET permission granted at install,
 * the manifest's FacebookInitProvider, which Robolectric does not create, and the app's log on the
 * console. The Facebook SDK stays off the network.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ActivityController<AppActivity> start() {
        // Log lines are also printed to standard output, while ShadowLog keeps them for log().
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // An executor that drops every task keeps the Facebook SDK's background work, network
        // calls included, from ever running.
        FacebookSdk.setExecutor(command -> { });
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Without this, the posted setup, SKU and purchase answers would still be waiting in the
        // queue.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages the app has logged under the tag. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the messages are kept, in logging order. A tag that logged nothing gives an
            // empty list.
            messages.add(item.msg);
        }
        return messages;
    }
}
