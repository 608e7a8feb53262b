/*
 * Shows a non-cancelable progress dialog with a title, an optional instruction, a message and a
 * bar, plus a Cancel button that reports to the host instead of closing. Values given through
 * newInstance and the setters are stored in fields until createView builds the bar and text view;
 * after that, the setters update the widgets directly. The host activity becomes the Callback in
 * onAttach, and an empty callback stands in otherwise, so onCancel can call it without a null
 * check.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

public class ProgressbarDialogFragment extends DialogFragment {
	public static final String TAG = "DownloadProgress";
    /**
     * Never null: an EmptyCallback is used until a host Callback attaches, and again after detach.
     */
    private Callback callback = new EmptyCallback();
    private String title;
    private String instruction;
    private String message;
    private boolean indeterminate;
    private int progress;
    private int maximum;

    private TextView messageTextView;
    private ProgressBar progressBar;

    public static ProgressbarDialogFragment newInstance(String title, String caption, String message, int maxProgress) {
        Bundle args = new Bundle();
        args.putString(Extras.EXTRA_DIALOG_TITLE_ID, title);
        args.putString(Extras.EXTRA_DIALOG_TEXT_ID, caption);
        args.putString(Extras.EXTRA_DIALOG_MESSAGE_ID, message);
        args.putInt(Extras.EXTRA_MAXIMUM_VALUE, maxProgress);

        ProgressbarDialogFragment fragment = new ProgressbarDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = new ProgressbarDialogFragment.EmptyCallback();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the arguments came from newInstance; title, instruction and message may be null,
        // and the maximum defaults to 0.
        title = args.getString(Extras.EXTRA_DIALOG_TITLE_ID);
        instruction = args.getString(Extras.EXTRA_DIALOG_TEXT_ID);
        message = args.getString(Extras.EXTRA_DIALOG_MESSAGE_ID);
        maximum = args.getInt(Extras.EXTRA_MAXIMUM_VALUE);

        // With this set, the back action and touches outside the dialog do not cancel it; only the
        // Cancel button reaches onCancel.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // A null or empty instruction adds no message area to the dialog.
        if (!TextUtils.isEmpty(instruction)) {
            builder.setMessage(instruction);
        }
        builder.setView(createView());
        // Real handler is installed in onStart so the dialog is not dismissed automatically
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        return builder.create();
    }

    private View createView() {
        View view = View.inflate(getActivity(), R.layout.progress_dialog_view, null);
        messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        progressBar = view.findViewById(R.id.progress_bar);
        // Applies any values set before the view existed; for example, calling setProgress(40)
        // before the dialog is shown starts the bar at 40.
        progressBar.setIndeterminate(indeterminate);
        progressBar.setMax(maximum);
        progressBar.setProgress(progress);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // A click calls onCancel directly, which reports onDownloadCancelPressed even though
            // the dialog is not cancelable.
            Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel(dialog);
                }
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Informs the callback after the base class has handled the cancel; with no host callback,
        // the EmptyCallback does nothing.
        callback.onDownloadCancelPressed();
    }

    public void setProgress(int value) {
        // Before createView runs, the value is only stored. Afterwards the field is not updated,
        // and only the bar holds the value.
        if (progressBar == null) {
            progress = value;
        } else {
            progressBar.setProgress(value);
        }
    }

    public void setMaxProgress(int value) {
        if (progressBar == null) {
            maximum = value;
        } else {
            progressBar.setMax(value);
        }
    }

    public void setIndeterminate(boolean value) {
        if (progressBar == null) {
            this.indeterminate = value;
        } else {
            progressBar.setIndeterminate(value);
        }
    }

    public void setMessage(int messageId) {
        if (messageTextView == null) {
            // Resolved through the application context, so it does not depend on the fragment's
            // own context.
            message = ApplicationContext.getInstance().getString(messageId);
        } else {
            messageTextView.setText(messageId);
            // Unlike the initial message, a message set here is always shown, because the resource
            // text is not checked for emptiness.
            messageTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setEnabled(int which, boolean enabled) {
        // which is a dialog button constant such as Dialog.BUTTON_NEGATIVE; without a dialog the
        // call does nothing.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button button = dialog.getButton(which);
            button.setEnabled(enabled);
        }
    }

    public interface Callback {
        void onDownloadCancelPressed();
    }

    private class EmptyCallback implements Callback {
        @Override
        public void onDownloadCancelPressed() { }
    }
}
