/*
 * Renders a checkable row describing a notification action with a title and a message. A sticky
 * main-thread EventBus handler reads the notification out of a NotificationViewModel. It then
 * either shows a placeholder title or shows each non-empty text field. The whole row, not a child
 * button, takes the press listener, and checking only flips the checkbox.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.ics2000.features.actions.setup.NotificationViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NotificationActionFactoryView extends RelativeLayout implements Checkable {

    private TextView titleTextView;
    private TextView messageTextView;
    private CheckBox checkBox;

    public NotificationActionFactoryView(Context context) {
        super(context);

        View.inflate(context, R.layout.view_notification_action_factory, this);

        titleTextView = findViewById(R.id.title);
        messageTextView = findViewById(R.id.message);

        checkBox = findViewById(R.id.checkbox);
    }

    public void setPressAction(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationViewModel viewModel){
        Notification notification = viewModel.notification;

        if(notification.isEmpty()){
            titleTextView.setText(R.string.notification_empty_title);
            titleTextView.setVisibility(VISIBLE);
            messageTextView.setVisibility(GONE);
        }else{
            String title = notification.title;
            titleTextView.setText(title);
            // Each text view collapses with GONE when its string is null or empty, so a
            // notification with only a message shows just that line.
            titleTextView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
            String message = notification.message;
            messageTextView.setText(message);
            messageTextView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Unlike the device rows, this leaves the checkbox's visibility as the layout sets it.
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
}
