/*
 * Reacts to byte-size changes reported by MaximumByteLengthTextWatcher. One instance serves both
 * the title and message watchers, so any size error appears on the message layout.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.notifications;

import com.veltanix.smarthome.R;
import android.text.TextUtils;

import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;

final class MessageSizeCallback implements MaximumByteLengthTextWatcher.Callback {
    final NotificationActivity activity;

    MessageSizeCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged(boolean isMaxByteSizeReached) {
        // Below the limit it rechecks the message for emptiness, so clearing the size error does
        // not remove a missing-message error set by MessageEmptyCallback.
        activity.messageInputLayout.setError(isMaxByteSizeReached ? activity.getString(R.string.maximum_size_reached)
                : (TextUtils.isEmpty(activity.messageText.getText()) ? activity.getString(R.string.message_is_missing) : null));
    }
}
