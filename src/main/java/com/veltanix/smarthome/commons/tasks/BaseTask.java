/*
 * Base for background tasks that run a subclass's call() off the UI thread and reduce its outcome
 * to one integer code. onPreExecute shows the optional dialog, doInBackground turns thrown
 * exceptions into codes and runs rollback on anything but 200, and onPostExecute dismisses the
 * dialog and routes the code to onTimeout (-3), onCancel (-2), onSuccess (200) or onError.
 * Cancellation through AsyncTask or through the inner Cancel listener ends in onPostExecute with
 * -2. Subclasses change behaviour by overriding these hooks rather than the AsyncTask methods.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.exceptions.MessageDataTooBigException;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Preset for using an AsyncTask. The task is written as a so-called caller task.
 * This means that the UI is called in the onPreExecute and, if necessary, the onPostExecute methods.
 * The 'call' method is the new 'doInBackground'. In this method, the task instructions are given.
 */
public abstract class BaseTask<Params, Progress> extends AsyncTask<Params, Progress, Integer> {

    /**
     * Activity used for UI callbacks; onPostExecute checks it is still alive before touching any
     * UI.
     */
    protected final Activity context;

    protected Dialog dialog;

    public BaseTask(Activity context) {
        this.context = context;
    }

    protected Activity getContext() {
        return context;
    }

    protected Dialog getDialog() {
        return dialog;
    }

    /**
     * Must be set before onPreExecute runs for the dialog to be shown; returns the task so calls
     * can be chained.
     */
    public BaseTask setDialog(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    @Override
    protected void onPreExecute() {
        Log.d("onPreExecute: " + this, Log.Category.ASYNC_TASKS);
        showDialog(true);
    }

    @Override
    protected Integer doInBackground(Params... params) {
        Log.d("onInBackground: " + this + " with params " + Arrays.toString(params), Log.Category.ASYNC_TASKS);

        // Starts at 114 so that a SocketException or UnknownHostException, whose handlers assign
        // nothing, ends with 114, which CreateAccount's onError shows as no internet.
        int result = 114;
        try {
            result = call();
        } catch (InterruptedException e) {
            Log.d("InterruptedException occurred in " + this + ": " + e.getMessage());
            result = -2;
        } catch (GeneralTaskException e) {
            Log.d("GeneralTaskException occurred in " + this + ": " + e.getMessage());
            // GeneralTaskException carries its own result code, which passes through unchanged to
            // onPostExecute.
            result = e.getCode();
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it has to be
            // caught first to yield -3 (timeout) instead of -2 (cancel).
            Log.d("R timeout");
            result = -3;
        } catch (InterruptedIOException e) {
            Log.d("InterruptedIOException occurred in " + this + ": " + e.getMessage());
            result = -2;
        } catch (MessageDataTooBigException e) {
            Log.d("MessageDataTooBigException occurred in " + this + ": " + e.getMessage());
            e.printStackTrace();
            result = 65;
        } catch (IllegalStateException e) {
            Log.d("IllegalStateException occurred in " + this + ": " + e.getMessage());
            e.printStackTrace();
            result = -4;
        } catch (SocketException e) {
            Log.d("SocketException occurred in " + this + ": " + e.getMessage());
            e.printStackTrace();
        } catch (UnknownHostException e) {
            Log.d("UnknownHostException occurred in " + this + ": " + e.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.d("NullPointerException occurred in " + this + ": " + e.getMessage());
            e.printStackTrace();
            result = 64;
        } catch (Exception e) {
            Log.d("Exception occurred in " + this + ": " + e.getMessage());
            e.printStackTrace();
            result = -1;
        }

        // rollback runs on the background thread for every result other than 200, including error
        // codes that call returned without throwing.
        if (result != 200) rollback();

        // A cancelled task reports -2 whatever call returned; AsyncTask then delivers it through
        // onCancelled instead of onPostExecute.
        return !isCancelled() ? result : -2;
    }

    /**
     * The method that will be called in 'doInBackground'.
     */
    protected abstract Integer call() throws Exception;

    /**
     * The method that will be called when rolling back.
     */
    protected void rollback() {
    }

    @Override
    protected void onCancelled() {
        Log.d("onCancelled: " + this, Log.Category.ASYNC_TASKS);
        // Sending cancellation through onPostExecute means the dialog is dismissed and onCancel
        // runs, just as for a -2 result.
        onPostExecute(-2);
    }

    /**
     * Hook for the -2 result; it does nothing unless overridden.
     */
    protected void onCancel() {
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        Log.d("onProgressUpdate: " + this, Log.Category.ASYNC_TASKS);
        super.onProgressUpdate(values);
    }

    public void showDialog(boolean show) {
        if (dialog != null) {
            // Locks on the dialog so that show or hide cannot interleave with the dismiss in
            // onPostExecute, which takes the same lock.
            synchronized (dialog) {
                if (show) {
                    dialog.show();
                } else {
                    dialog.hide();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        // When the activity is gone or finishing, all UI work is skipped, including dismissing the
        // dialog and the result callbacks.
        if ((context != null) && (!context.isFinishing())) {
            Log.d("onPostExecute: " + this, Log.Category.ASYNC_TASKS);

            if (dialog != null) {
                synchronized (dialog) {
                    try {
                        // dismiss can throw IllegalArgumentException when the dialog's window is
                        // no longer attached; it is printed and ignored so that the result still
                        // gets routed.
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A null result is treated as a cancellation.
            if (resultCode == null) resultCode = -2;

            switch (resultCode) {
                case -3:
                    onTimeout();
                    break;
                case -2:
                    onCancel();
                    break;
                case 200:
                    onSuccess();
                    break;
                default:
                    onError(resultCode);
                    break;
            }
        }
    }

    /**
     * The method that will be called when the execution was successful (result code was 200).
     */
    protected void onSuccess() {
    }

    protected void onTimeout() {
        Toast.makeText(context, R.string.timeout_occurred, Toast.LENGTH_LONG).show();
    }

    /**
     * The method that will be called when an error occurred in the execution of the task.
     */
    protected void onError(Integer errorCode) {
        // A null code shows nothing; any other code goes to ErrorHandler, which shows a dialog for
        // it.
        if (errorCode == null) return;
        new ErrorHandler(context).showDialog(errorCode);
    }

    @Override
    public String toString() {
        Class<?> clazz = this.getClass();
        String str = null;
        // Walks up the class hierarchy until it finds a non-empty simple name, because anonymous
        // subclasses have an empty one; every log line in this class uses this name.
        while (str == null || str.isEmpty()) {
            str = clazz.getSimpleName();
            clazz = clazz.getSuperclass();
        }
        return str;
    }

    /**
     * Listener that can be attached to a view click, a dialog button or a dialog's cancel event;
     * all three callbacks cancel the enclosing task.
     */
    public class Cancel implements View.OnClickListener,
            DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        private final AsyncTask task = BaseTask.this;

        @Override
        public void onClick(View v) {
            onCancel();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onCancel();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            onCancel();
        }

        protected void onCancel() {
            task.cancel(true);
            // Cancels with interruption, then calls onPostExecute directly so that the dialog
            // closes and onCancel runs at once, without waiting for the background work to stop.
            BaseTask.this.onPostExecute(-2);
        }
    }
}
