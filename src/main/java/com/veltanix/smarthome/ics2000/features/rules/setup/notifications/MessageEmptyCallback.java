/*
 * Sets the "message is missing" error on the activity's message input layout whenever the watcher
 * reports the text as empty, and clears it otherwise.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.notifications;

import com.veltanix.smarthome.R;
import android.text.Editable;

import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;

final class MessageEmptyCallback implements EmptyTextWatcher.Callback {
    final NotificationActivity activity;

    MessageEmptyCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEditTextChanged(Editable s, boolean empty) {
        activity.messageInputLayout.setError(empty ? activity.getString(R.string.message_is_missing) : null);
    }
}
