/*
 * A reusable alert dialog fragment whose title, message and up to three button labels come from
 * its argument bundle, as literal text or as string resource ids. If the host activity implements
 * the click or cancel listener interfaces, it becomes those listeners. onCreate resolves all texts
 * before onCreateDialog builds the AlertDialog through the overridable createBuilder. The setters
 * change the cached texts while no dialog exists and change the live dialog's views once it does.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.commons.utils.Extras;

public class AlertDialogFragment extends DebuggableDialogFragment {
    public static final String TAG = "SIMPLE_DIALOG";

    private CharSequence titleText;
    private CharSequence messageText;
    private CharSequence positiveButtonText;
    private CharSequence neutralButtonText;
    private CharSequence negativeButtonText;

    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * The four-argument form passes no neutral label, so only positive and negative buttons can
     * appear.
     */
    public static AlertDialogFragment newInstance(CharSequence title, CharSequence message, CharSequence positiveButtonText, CharSequence negativeButtonText) {
        return newInstance(title, message, positiveButtonText, null, negativeButtonText);
    }

    public static AlertDialogFragment newInstance(CharSequence title, CharSequence message, CharSequence positiveButtonText, CharSequence neutralButtonText, CharSequence negativeButtonText) {
        Bundle args = new Bundle();
        args.putCharSequence(Extras.EXTRA_DIALOG_TITLE, title);
        args.putCharSequence(Extras.EXTRA_DIALOG_MESSAGE, message);
        args.putCharSequence(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putCharSequence(Extras.EXTRA_DIALOG_NEUTRAL_BUTTON_TEXT, neutralButtonText);
        args.putCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT, negativeButtonText);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked separately, so a host may implement either, both or neither.
        if (context instanceof DialogInterface.OnClickListener)
            onClickListener = (DialogInterface.OnClickListener) context;

        if (context instanceof DialogInterface.OnCancelListener)
            onCancelListener = (DialogInterface.OnCancelListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments win over saved state. The exception is thrown only when both are null.
        Bundle bundle = getArguments();
        if (bundle == null)
            bundle = savedInstanceState;
        if (bundle == null)
            throw new NullPointerException(this + " requires arguments!");

        // For each text, a resource id key, when present, wins over the literal CharSequence key
        // and is resolved with getString. A text with neither key is null, and createBuilder then
        // adds no button for it.
        titleText = bundle.containsKey(Extras.EXTRA_DIALOG_TITLE_ID) ? getString(bundle.getInt(Extras.EXTRA_DIALOG_TITLE_ID)) : bundle.getCharSequence(Extras.EXTRA_DIALOG_TITLE);
        messageText = bundle.containsKey(Extras.EXTRA_DIALOG_MESSAGE_ID) ? getString(bundle.getInt(Extras.EXTRA_DIALOG_MESSAGE_ID)) : bundle.getCharSequence(Extras.EXTRA_DIALOG_MESSAGE);
        positiveButtonText = bundle.containsKey(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT_ID) ? getString(bundle.getInt(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT_ID)) : bundle.getCharSequence(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT);
        neutralButtonText = bundle.containsKey(Extras.EXTRA_DIALOG_NEUTRAL_BUTTON_TEXT_ID) ? getString(bundle.getInt(Extras.EXTRA_DIALOG_NEUTRAL_BUTTON_TEXT_ID)) : bundle.getCharSequence(Extras.EXTRA_DIALOG_NEUTRAL_BUTTON_TEXT);
        negativeButtonText = bundle.containsKey(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT_ID) ? getString(bundle.getInt(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT_ID)) : bundle.getCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createBuilder(savedInstanceState).create();
    }

    /**
     * A button is added only when its label is non-empty. Positive and neutral buttons call the
     * host's click listener directly, and with no listener they just dismiss the dialog.
     */
    protected AlertDialog.Builder createBuilder(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleText);
        builder.setMessage(messageText);

        if (!TextUtils.isEmpty(positiveButtonText))
            builder.setPositiveButton(positiveButtonText, onClickListener);

        if (!TextUtils.isEmpty(negativeButtonText)) {
            // A negative click is first reported as a click. When a cancel listener exists, it is
            // also routed through this fragment's onCancel, so the host hears a cancellation too.
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onClickListener != null)
                        onClickListener.onClick(dialog, which);

                    if (onCancelListener != null)
                        onCancel(dialog);
                }
            });
        }

        if (!TextUtils.isEmpty(neutralButtonText))
            builder.setNeutralButton(neutralButtonText, onClickListener);

        // Back-key and outside-touch cancel are allowed only when a host cancel listener exists to
        // receive the cancel.
        setCancelable(onCancelListener != null);
        return builder;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, button clicks and cancels no longer reach the old host.
        onClickListener = null;
        onCancelListener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null)
            onCancelListener.onCancel(dialog);
    }

    /**
     * Lets callers use AlertDialog methods such as getButton without a cast. The cast matches the
     * AlertDialog that onCreateDialog builds.
     */
    @Override
    public AlertDialog getDialog() {
        return (AlertDialog) super.getDialog();
    }

    /**
     * Before the dialog exists, the answer comes from the configured labels. Afterwards it comes
     * from the dialog's buttons.
     */
    public boolean hasButtons() {
        AlertDialog dialog = getDialog();
        if (dialog == null)
            return !TextUtils.isEmpty(positiveButtonText) || !TextUtils.isEmpty(neutralButtonText) || !TextUtils.isEmpty(negativeButtonText);
        else
            return dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null || dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null || dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null;
    }

    public void setTitle(int labelId) {
        setTitle(getString(labelId));
    }

    /**
     * Before the dialog exists, the title is cached for createBuilder. Once the dialog exists,
     * only the live dialog is changed and the field is left as it was.
     */
    public void setTitle(CharSequence title) {
        Dialog dialog = getDialog();

        if (dialog == null)
            titleText = title;
        else
            dialog.setTitle(title);
    }

    public void setMessage(int messageId) {
        setMessage(getString(messageId));
    }

    /**
     * Once the dialog exists, the message is written into the framework's message TextView
     * (android.R.id.message) inside the live dialog.
     */
    public void setMessage(CharSequence message) {
        Dialog dialog = getDialog();

        if (dialog == null)
            messageText = message;
        else {
            TextView view = dialog.findViewById(android.R.id.message);
            view.setText(message);
        }
    }

    /**
     * Does nothing before the dialog exists. Setting a View.OnClickListener replaces the button's
     * own listener, so the builder's DialogInterface listener and the automatic dismissal no
     * longer run for that button.
     */
    public void setButton(int which, CharSequence text, View.OnClickListener listener) {
        AlertDialog dialog = getDialog();

        if (dialog != null) {
            Button button = dialog.getButton(which);
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }

    /**
     * Like setButton, this does nothing until the dialog exists.
     */
    public void setEnabled(int which, boolean enabled) {
        AlertDialog dialog = getDialog();

        if (dialog != null) {
            Button button = dialog.getButton(which);
            button.setEnabled(enabled);
        }
    }
}
