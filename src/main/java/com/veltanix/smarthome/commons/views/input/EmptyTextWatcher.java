/*
 * TextWatcher that does nothing in the before-change and on-change hooks. After each edit, it
 * calls the optional callback with the editable given at construction and whether the edited text
 * is now empty.
 */
package com.veltanix.smarthome.commons.views.input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports after every change whether the watched text is empty.
 */
public class EmptyTextWatcher implements TextWatcher {
    private final Editable editable;

    /**
     * While null, changes are not reported.
     */
    public Callback callback;

    public interface Callback {
        void onEditTextChanged(Editable editable, boolean empty);
    }

    /**
     * The editable is the one passed back to the callback, so a callback shared by several
     * watchers can tell the fields apart.
     */
    public EmptyTextWatcher(Editable editable) {
        this.editable = editable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (callback != null) {
            // Emptiness is judged from s, the text that changed, while the editable passed on is
            // the one given to the constructor.
            callback.onEditTextChanged(editable, s.length() == 0);
        }
    }
}
