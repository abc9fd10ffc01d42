/*
 * Builds and shows a one-button alert at once. The OK button has no listener, so pressing it only
 * closes the dialog. GameServiceTest reads these alerts back through ShadowAlertDialog.
 */
package com.zaltalix.linegame.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows simple alerts over an Activity.
 */
public class AlertUtil {

    private AlertUtil() {
    }

    /**
     * Shows the message with an OK button. A null title shows none.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
