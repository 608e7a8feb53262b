package com.veltanix.smarthome.ics2000.features.rule.notification_wizard;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Title and message of a push notification. Together they may take at most 62 bytes in UTF-8;
 * typing past that is cut off and shown as an error on the message.
 */
public class NotificationFragment extends DebuggableFragment {

    private static final int MAXIMUM_BYTES = 62;

    public interface Callback {
        void titleIsMissing();

        void messageIsMissing();

        void sizeIsExceeded();

        void onNotificationAvailable(Notification notification);
    }

    private TextInputLayout titleInputLayout;
    private TextInputLayout messageInputLayout;
    private EditText titleText;
    private EditText messageText;

    public static NotificationFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);

        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleInputLayout = view.findViewById(R.id.title_input_layout);
        messageInputLayout = view.findViewById(R.id.message_input_layout);
        titleText = view.findViewById(R.id.title);
        messageText = view.findViewById(R.id.message);
        // The arguments fill the fields only once; a restored view keeps what was typed.
        if (savedInstanceState == null) {
            titleText.setText(getArguments().getString("title"));
            messageText.setText(getArguments().getString("message"));
        }

        EmptyTextWatcher titleWatcher = new EmptyTextWatcher(titleText.getText());
        titleWatcher.callback = new EmptyTextWatcher.Callback() {
            @Override
            public void onEditTextChanged(Editable editable, boolean empty) {
                titleInputLayout.setError(empty ? getString(R.string.title_is_missing) : null);
            }
        };
        EmptyTextWatcher messageWatcher = new EmptyTextWatcher(messageText.getText());
        messageWatcher.callback = new EmptyTextWatcher.Callback() {
            @Override
            public void onEditTextChanged(Editable editable, boolean empty) {
                messageInputLayout.setError(empty ? getString(R.string.message_is_missing) : null);
            }
        };

        // Both fields count towards one limit, so they share the map of their byte sizes.
        Map<Spannable, Integer> sizes = new IdentityHashMap<>(2);
        sizes.put(titleText.getText(), byteLength(titleText.getText().toString()));
        sizes.put(messageText.getText(), byteLength(messageText.getText().toString()));
        MaximumByteLengthTextWatcher titleSizeWatcher = new MaximumByteLengthTextWatcher(titleText, sizes, MAXIMUM_BYTES);
        MaximumByteLengthTextWatcher messageSizeWatcher = new MaximumByteLengthTextWatcher(messageText, sizes, MAXIMUM_BYTES);
        titleSizeWatcher.callback = messageSizeWatcher.callback = new MaximumByteLengthTextWatcher.Callback() {
            @Override
            public void onSizeChanged(boolean over) {
                messageInputLayout.setError(over ? getString(R.string.maximum_size_reached)
                        : TextUtils.isEmpty(messageText.getText()) ? getString(R.string.message_is_missing) : null);
            }
        };

        TextWatcherContainer container = new TextWatcherContainer();
        container.add(titleText, titleWatcher, titleSizeWatcher);
        container.add(messageText, messageWatcher, messageSizeWatcher);
        titleText.addTextChangedListener(container);
        messageText.addTextChangedListener(container);
    }

    /**
     * Reports exactly one outcome: a missing title, a missing message, an exceeded size, or the
     * finished notification.
     */
    public void getNotification(Callback callback) {
        String title = titleText.getText().toString();
        String message = messageText.getText().toString();
        if (TextUtils.isEmpty(title)) {
            callback.titleIsMissing();
        } else if (TextUtils.isEmpty(message)) {
            callback.messageIsMissing();
        } else if (byteLength(title) + byteLength(message) > MAXIMUM_BYTES) {
            callback.sizeIsExceeded();
        } else {
            callback.onNotificationAvailable(new Notification(title, message));
        }
    }

    private static int byteLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }
}
