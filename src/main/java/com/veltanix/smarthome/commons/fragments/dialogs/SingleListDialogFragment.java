/*
 * Shows a modal list of text items under a title, with an optional negative button, and reports
 * the choice to the hosting context. newInstance packs the title, cancel text and items into the
 * arguments. onCreate reads them back, preferring saved state after recreation, and
 * onSaveInstanceState writes the same three keys so they survive it. onAttach takes the host as
 * click and cancel listener when it implements those interfaces; it runs before onCreateDialog, so
 * the builder sees them.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.commons.utils.Extras;

public class SingleListDialogFragment extends DebuggableDialogFragment {
    public static final String TAG = "SINGLE_LIST_DIALOG";

    private CharSequence titleText;
    private CharSequence cancelText;
    private CharSequence[] items;

    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public static SingleListDialogFragment newInstance(CharSequence title, CharSequence cancelText, CharSequence[] items) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(Extras.EXTRA_DIALOG_TITLE, title);
        bundle.putCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT, cancelText);
        bundle.putCharSequenceArray(Extras.EXTRA_DIALOG_ITEMS, items);

        SingleListDialogFragment fragment = new SingleListDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The same listener gets item taps and the negative button: an item tap passes the item
        // index as which, while the button passes DialogInterface.BUTTON_NEGATIVE, which is
        // negative.
        if (context instanceof DialogInterface.OnClickListener) {
            onClickListener = (DialogInterface.OnClickListener) context;
        }

        if (context instanceof DialogInterface.OnCancelListener) {
            onCancelListener = (DialogInterface.OnCancelListener) context;
            // Cancelling is switched on explicitly only when the host will be told about it.
            setCancelable(true);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved state holds the same keys as the arguments, so either source
        // fills the same three fields.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;

        if (arguments != null) {
            titleText = arguments.getCharSequence(Extras.EXTRA_DIALOG_TITLE);
            items = arguments.getCharSequenceArray(Extras.EXTRA_DIALOG_ITEMS);
            cancelText = arguments.getCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(Extras.EXTRA_DIALOG_TITLE, titleText);
        outState.putCharSequenceArray(Extras.EXTRA_DIALOG_ITEMS, items);
        outState.putCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT, cancelText);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(titleText);
        builder.setItems(items, onClickListener);

        // With no host click listener the dialog shows only the list, without a negative button.
        if (onClickListener != null) {
            builder.setNegativeButton(cancelText, onClickListener);
        }

        return builder.create();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
