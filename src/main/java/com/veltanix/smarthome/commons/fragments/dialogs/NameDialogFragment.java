/*
 * Shows an AlertDialog that asks for a name in an EditText. The title, hint, starting name and
 * button labels are passed as arguments to newInstance and kept across recreation through
 * onSaveInstanceState. The host activity may implement Callback to react to each edit and receive
 * the confirmed text. It may also implement OnCancelListener to hear about cancellation, whether
 * from the dialog's own cancel or from the optional negative button. onAttach picks up both and
 * onDetach clears them, so every use checks for null.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.ViewUtils;

public class NameDialogFragment extends DebuggableDialogFragment {
    public static final String TAG = "NAME_DIALOG";
    private static final int MAX_LINES = 3;
    private CharSequence titleText;
    private CharSequence hintText;
    private CharSequence nameText;
    private CharSequence okText;
    private CharSequence cancelText;
    private EditText editText;
    private Callback callback;
    /**
     * Set only when the host activity implements the interface; it receives the cancellations that
     * onCancel forwards.
     */
    private DialogInterface.OnCancelListener onCancelListener;

    public static NameDialogFragment newInstance(CharSequence title, CharSequence hint,
                                                 CharSequence name, CharSequence positiveText, CharSequence negativeText) {
        Bundle args = new Bundle();
        args.putCharSequence(Extras.EXTRA_DIALOG_TITLE, title);
        args.putCharSequence(Extras.EXTRA_DIALOG_HINT, hint);
        args.putCharSequence(Extras.EXTRA_NAME, name);
        args.putCharSequence(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT, positiveText);
        args.putCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT, negativeText);

        NameDialogFragment fragment = new NameDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
        if (context instanceof DialogInterface.OnCancelListener) {
            onCancelListener = (DialogInterface.OnCancelListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so after recreation the values come from
        // onSaveInstanceState under the same keys. If both are null, the texts stay null.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            titleText = args.getCharSequence(Extras.EXTRA_DIALOG_TITLE);
            hintText = args.getCharSequence(Extras.EXTRA_DIALOG_HINT);
            nameText = args.getCharSequence(Extras.EXTRA_NAME);
            okText = args.getCharSequence(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT);
            cancelText = args.getCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the starting name held in nameText, not what the user has typed, because nameText
        // is never updated from the EditText here.
        super.onSaveInstanceState(outState);
        outState.putCharSequence(Extras.EXTRA_DIALOG_TITLE, titleText);
        outState.putCharSequence(Extras.EXTRA_DIALOG_HINT, hintText);
        outState.putCharSequence(Extras.EXTRA_NAME, nameText);
        outState.putCharSequence(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT, okText);
        outState.putCharSequence(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT, cancelText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout's root view is cast to EditText, so the root must itself be an EditText.
        final EditText editText = (EditText) View.inflate(getContext(), R.layout.fragment_name_dialog, null);
        editText.setHint(hintText);
        editText.setText(nameText);
        CharSequence text = this.nameText;
        // Places the cursor after the starting text: a name of "Lamp" gives position 4, and a null
        // name gives 0.
        editText.setSelection(text == null ? 0 : text.length());
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (callback != null) {
                    // Detach while the callback edits the text to avoid recursion
                    editText.removeTextChangedListener(this);
                    // Passing both the EditText and the Editable lets the callback change the text
                    // in place. The listener is re-added afterwards, so later keystrokes are still
                    // reported.
                    callback.onNameChanged(editText, editable);
                    editText.addTextChangedListener(this);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleText);
        // The same horizontal padding, 20 converted by ViewUtils.getPixels for this context, is
        // applied on the left and right, with none at the top and bottom.
        int padding = ViewUtils.getPixels(20, getContext());
        builder.setView(editText, padding, 0, padding, 0);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    Editable text = editText.getText();
                    // The name is passed as the Editable converted to a String; AlertDialog closes
                    // itself after this button's click.
                    callback.onNameEntered(text.toString());
                }
            }
        });
        // A null or empty negative label leaves the dialog without a negative button, so the
        // dialog can then only be cancelled through its own cancel path.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Routes the button to this fragment's onCancel, so the host hears about it
                    // the same way as any other cancel.
                    NameDialogFragment.this.onCancel(dialog);
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests that the keyboard always be visible and pans the window, so the focused field
        // is ready for typing without the layout being resized.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        onCancelListener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public interface Callback {
        void onNameChanged(EditText editText, Editable editable);
        void onNameEntered(String name);
    }
}
