/*
 * Turns an integer error code into feedback for the user: a dialog builder, a dialog, a toast, or
 * nothing at all. Every method reads the one context given to the constructor. buildDialog only
 * returns a builder, and the caller must show it. showDialog checks that the context is a live
 * Activity and then hands the code to onShowDialog, which can be overridden. The two switches do
 * not match code for code, so the same code can give different feedback depending on which method
 * is called.
 */
package com.veltanix.smarthome.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;

import java.util.Locale;

/**
 * Utility class translating errors from the Control Station API.
 */

public class ErrorHandler
{
    /** Context associated with the caller. */

    protected Context context;

    /**
     * The context may be any Context, but showDialog only does something when it is an Activity
     * that is not finishing.
     */
    public ErrorHandler(Context context)
    {
        this.context = context;
    }

    /**
     * Constructs an alert dialog for displaying the specified error code.
     * @param errorCode Error code to construct the alert dialog for.
     */

    public AlertDialog.Builder buildDialog(int errorCode)
    {
        // Each case returns, so no break is needed. Codes 18 to 20 and -2 are not listed here and
        // fall through to the generic builder, unlike in onShowDialog.
        switch(errorCode)
        {
            case 17:
                return new AlertDialog.Builder(context).setTitle(R.string.control_station_is_busy).setMessage(R.string.try_again_in_a_minute);
            case 53:
                return new AlertDialog.Builder(context).setTitle(R.string.unable_to_delete_rule).setMessage(R.string.rule_used_in_multiple_scenes_android);
            case 65:
                return new AlertDialog.Builder(context).setTitle(R.string.control_station_error).setMessage(R.string.error_rule_or_scene_too_big);
            case 114:
                return new AlertDialog.Builder(context).setTitle(R.string.no_internet).setMessage(R.string.check_your_internet_connection);
            case 409:
            case 500:
            case 400:
                // The message is built from the raw code with Locale.US, so code 500 always reads
                // "Error 500".
                return new AlertDialog.Builder(context).setTitle(R.string.cloud_connection_error).setMessage(String.format(Locale.US, "Error %d", errorCode));
            case -3:
            case 240:
                return new AlertDialog.Builder(context).setTitle(R.string.timeout_occurred).setMessage(R.string.error_control_station_unresponsive);
            case 401:
                return new AlertDialog.Builder(context).setTitle(R.string.invalid_credentials).setMessage(R.string.please_logout_and_login_again);
            case 404:
            case 405:
                return new AlertDialog.Builder(context).setTitle(R.string.cloud_connection_error).setMessage(String.format(Locale.US, "Error %d", errorCode));
        }

        // Covers every code not listed above. For example, 18 gives the control station error
        // title with "Error 18".
        return new AlertDialog.Builder(context).setTitle(R.string.control_station_error).setMessage(String.format(Locale.US, "Error %d", errorCode));
    }

    /**
     * Shows a toast related to the specified error code.
     * @param errorCode Error code to show the toast for.
     */

    public void showToast(int errorCode)
    {
        // No mapping is applied, so any code, known or not, shows only "Error N".
        String errorMessage = String.format(Locale.US, "Error %d", errorCode);

        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    public void showDialog(int errorCode)
    {
        // If the context is not a live Activity, the call returns silently and onShowDialog is
        // never reached.
        if(isNotFinishing(this.context))
        {
            onShowDialog(errorCode);
        }
    }

    /** Only an activity that is not finishing can show a dialog. */

    private boolean isNotFinishing(Context context)
    {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * Shows a dialog related to the specified error code.
     * @param errorCode Error code to show the dialog for.
     */

    protected void onShowDialog(int errorCode)
    {
        switch(errorCode)
        {
            // Codes 17 to 20 all share the busy dialog, while buildDialog handles only 17 this
            // way.
            case 17:
            case 18:
            case 19:
            case 20:
                Dialogs.createAlertDialog(R.string.control_station_is_busy, R.string.try_again_in_a_minute, context).show();
                break;
            case 53:
                Dialogs.createAlertDialog(R.string.unable_to_delete_rule, R.string.rule_used_in_multiple_scenes_android, context).show();
                break;
            case 65:
                Dialogs.createAlertDialog(R.string.control_station_error, R.string.error_rule_or_scene_too_big, context).show();
                break;
            case 114:
                Dialogs.createAlertDialog(R.string.no_internet, R.string.check_your_internet_connection, context).show();
                break;
            case 409:
            case 500:
            case 400:
                // Cloud errors show a toast, not a dialog. The text is the resource string
                // followed by the code in parentheses, such as "... (500)".
                Toast.makeText(context, String.format(Locale.US, "%s (%d)", context.getString(R.string.cloud_connection_error), errorCode), Toast.LENGTH_LONG).show();
                break;
            case -3:
            case 240:
                Dialogs.createAlertDialog(R.string.timeout_occurred, R.string.error_control_station_unresponsive, context).show();
                break;
            case 401:
                Dialogs.createAlertDialog(R.string.invalid_credentials, R.string.please_logout_and_login_again, context).show();
                break;
            case 404:
            case 405:
                Toast.makeText(context, String.format(Locale.US, "%s (%d)", context.getString(R.string.cloud_connection_error), errorCode), Toast.LENGTH_LONG).show();
                break;
            // Code -2 produces no feedback at all.
            case -2:
                break;
            default:
                // Codes not listed get a toast rather than a dialog, pairing the control station
                // error text with the code.
                Toast.makeText(context, String.format(Locale.US, "%s (%d)", context.getString(R.string.control_station_error), errorCode), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
