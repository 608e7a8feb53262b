/*
 * Shows a notification action as a checkable list row, with a checkbox holding the checked state.
 * Callers drive that state through the Checkable methods and wire taps with setPressAction. The
 * title and message text come from a sticky NotificationViewModel event, which EventBus delivers
 * on the main thread once the view is registered.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationActionView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private TextView titleTextView;
    private TextView messageTextView;

    public NotificationActionView(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // that follow find them and must come after it.
        View view = inflate(context, R.layout.action_notification_view, this);
        titleTextView = view.findViewById(R.id.title);
        messageTextView = view.findViewById(R.id.message);
        checkBox = view.findViewById(R.id.checkbox);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only the checked flag changes here; unlike the other picker rows, this row never hides
        // or shows its checkbox.
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * The listener receives taps anywhere on the row, not only on the checkbox.
     */
    public void setPressAction(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(NotificationViewModel viewModel) {
        Notification notification = viewModel.getNotification();
        // An empty notification puts a prompt in the title slot and hides the message line, so the
        // row still shows some text.
        if (notification.isEmpty()) {
            titleTextView.setText(R.string.type_a_message);
            titleTextView.setVisibility(VISIBLE);
            messageTextView.setVisibility(GONE);
        } else {
            String title = notification.getTitle();
            titleTextView.setText(title);
            // Otherwise each line is hidden when its text is null or empty; for example, a title
            // with no message leaves one visible line.
            titleTextView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
            String message = notification.getMessage();
            messageTextView.setText(message);
            messageTextView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        }
    }
}
