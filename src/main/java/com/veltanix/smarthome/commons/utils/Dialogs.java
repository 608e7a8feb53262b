/*
 * Static factories that return configured dialogs without showing them: two AlertDialog builders,
 * one for resource ids and one for strings, each with one OK button whose null listener just
 * dismisses, and a bare ProgressDialog.
 */
package com.veltanix.smarthome.commons.utils;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's plain dialogs; callers show them.
 */
public class Dialogs {

    private Dialogs() {
    }

    /**
     * A message dialog with a single OK button that only closes it.
     */
    public static AlertDialog createAlertDialog(int title, int message, Context context) {
        // The context must be able to host an AppCompat AlertDialog, meaning an activity context
        // with an AppCompat theme.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Same as the resource overload; a null title leaves the dialog without one.
     */
    public static AlertDialog createAlertDialog(String title, String message, Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * An empty progress dialog; callers set its title, message and mode.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        // Nothing is set here, so the dialog keeps the platform defaults until the caller
        // configures it.
        return new ProgressDialog(context);
    }
}
