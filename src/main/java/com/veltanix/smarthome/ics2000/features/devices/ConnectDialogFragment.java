/*
 * Shows a non-cancelable progress dialog for a device connect and reports a press of its Cancel
 * button to the hosting activity. Title, instruction and message travel in the arguments set by
 * newInstance and are read in onCreate, and onCreateDialog and createView then build the alert
 * around a progress view. The progress and message setters may run before or after that view
 * exists: before, they store values that createView applies; after, they update the widgets
 * directly. Cancel goes through onCancel to the Callback.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

public class ConnectDialogFragment extends DialogFragment {

    public static final String TAG = "ConnectDialogFragment";

    /**
     * Starts as a no-op so onCancel can call it even when the host activity does not implement
     * Callback.
     */
    private Callback callback = new EmptyCallback();
    private String title;
    private String message;
    private ProgressBar progressBar;
    private TextView messageTextView;
    private String instruction;
    private int progress;
    private boolean indeterminate;
    private int maximum;

    public interface Callback {

        void onConnectCancelPressed();
    }

    private class EmptyCallback implements Callback {

        @Override
        public void onConnectCancelPressed() {
            // do nothing
        }
    }

    public ConnectDialogFragment() {
    }

    public static ConnectDialogFragment newInstance(String title, String instruction, String message) {
        Bundle args = new Bundle();
        args.putString(Extras.EXTRA_DIALOG_TITLE_ID, title);
        args.putString(Extras.EXTRA_DIALOG_TEXT_ID, instruction);
        args.putString(Extras.EXTRA_DIALOG_MESSAGE_ID, message);

        ConnectDialogFragment fragment = new ConnectDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an activity implementing Callback gets cancel notices; otherwise the no-op callback
        // stays in place.
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the departing activity so a later cancel does not reach it.
        callback = new EmptyCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the fragment was created through newInstance, because the arguments are
        // read here without a null check.
        Bundle args = getArguments();
        title = args.getString(Extras.EXTRA_DIALOG_TITLE_ID);
        instruction = args.getString(Extras.EXTRA_DIALOG_TEXT_ID);
        message = args.getString(Extras.EXTRA_DIALOG_MESSAGE_ID);

        // Neither the back key nor a tap outside the dialog closes it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        // set up the alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(instruction)) {
            builder.setMessage(instruction);
        }

        // set up the view
        View view = createView();

        builder.setView(view);
        // Placeholder listener that makes the builder add the button; onStart replaces its click
        // handling.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        return builder.create();
    }

    private View createView() {
        View view = View.inflate(getActivity(), R.layout.progress_dialog_view, null);

        messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(message);
        // Hides the message line when there is no message, so no blank row is shown.
        messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        progressBar = view.findViewById(R.id.progress_bar);
        // Applies the values the setters stored while no view existed; values never set keep their
        // defaults of false and 0.
        progressBar.setIndeterminate(indeterminate);
        progressBar.setMax(maximum);
        progressBar.setProgress(progress);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set up the button handler
        // necessary to override onclick for negative button, otherwise the dialog will also close on tap of negative button.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (null == dialog) {
            return;
        }

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same path as a cancel, so the callback fires while the dialog
                // stays shown.
                onCancel(dialog);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        callback.onConnectCancelPressed();
    }

    /**
     * Each setter below writes the widget once createView has run and otherwise keeps the value
     * for createView; setProgress(30) called before the dialog is built shows 30 when it appears.
     */
    public void setProgress(int progress) {
        if (progressBar == null) {
            this.progress = progress;

        } else {
            progressBar.setProgress(progress);
        }
    }

    public void setMaxProgress(int maximum) {
        if (progressBar == null) {
            this.maximum = maximum;

        } else {
            progressBar.setMax(maximum);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar == null) {
            this.indeterminate = indeterminate;

        } else {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    public void setMessage(int messageId) {
        if (messageTextView == null) {
            // Resolves the resource to text now, since the stored message is a string.
            message = ApplicationContext.getInstance().getString(messageId);

        } else {
            messageTextView.setText(messageId);
        }
    }

    public void setEnabled(int buttonId, boolean enable) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (null != dialog) {
            Button button = dialog.getButton(buttonId);
            button.setEnabled(enable);
        }
    }
}
