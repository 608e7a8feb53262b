/*
 * Runs the step-by-step setup of a Zigbee smoke sensor as a chain of fragment screens inside one
 * activity: placement, battery, connect mode (with a reset detour), a timed connecting screen,
 * then success, rename or failure, and optionally creating a notification rule followed by a
 * confirmation and a test screen. The activity keeps the shared state: the device from the intent,
 * its first connect option, a single-thread executor that runs the connect and rename tasks, and a
 * flag that blocks back navigation while work is pending. Task results come back through callbacks
 * delivered via MainThreadExecutor. Call order matters: onConnectPressed creates screen4 and timer
 * before any connect callback uses them, onConnectSuccess creates screen5B before onRenamePressed
 * reads it, and showCreateNotificationScreen creates screen6 before the notification and rule
 * callbacks touch it.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.FragmentUtils;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Keyboard;
import com.veltanix.smarthome.commons.utils.MainThread;
import com.veltanix.smarthome.commons.utils.MainThreadExecutor;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;
import com.veltanix.smarthome.ics2000.features.faq.FaqActivity;
import com.veltanix.smarthome.ics2000.features.rule.ConditionType;
import com.veltanix.smarthome.ics2000.features.rule.Conditions;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallZigbeeSmokeSensorActivity extends InstallActivity implements CustomActionBar.ActionBarListener, ConnectTask.Callback, RenameDeviceTask.Callback, RulesController.UpdateCallback, MainThread {
    /**
     * Back stack name passed when Screen2 is pushed, so the reset screen can pop back to that
     * point with popBackStackImmediate.
     */
    private static final String STATE_BATTERY = "sensor_battery_placement";
    private Device device;
    /**
     * Drives the progress of the connecting screen; created in onConnectPressed, started in
     * onConnectStarted and cancelled in both connect result callbacks.
     */
    private CountDownTimer timer;
    private ScreenLoading screen4;
    private ScreenRename screen5B;
    private Screen6 screen6;
    /**
     * Single worker thread, so a connect task and a rename task queued on it run one after
     * another, never in parallel.
     */
    private ExecutorService executor;
    /**
     * Set while a rename or rule creation is in flight; onBackPressed then shows a wait message
     * instead of leaving, and every success or failure path clears it again.
     */
    private boolean blockBackNavigation;
    private ConnectOption connectOption;
    /**
     * Read from the RENAME extra; when true, a successful connect leads into rename and
     * notification setup instead of the plain success screen.
     */
    private boolean renameAndNotification;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        executor = Executors.newSingleThreadExecutor();

        // A missing RENAME extra defaults to false, which selects the short success path.
        renameAndNotification = getIntent().getBooleanExtra("RENAME", false);
        device = (Device) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);
        // Only the first connect option is used; the intent must carry a device whose option list
        // is not empty, or get(0) throws.
        connectOption = device.getConnectOptions().get(0);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new Screen1())
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
        // Back is refused while the connecting screen is showing, whatever the flag says, so the
        // user cannot leave the flow in the middle of a connect attempt.
        if (blockBackNavigation || current instanceof Screen4) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    // Screen 1 (Battery and Smoke detector placement)
    public static class Screen1 extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_smoke_sensor_placement;
        }

        @Override
        int getTitle() {
            return R.string.connect_nearby;
        }

        @Override
        void onNextPressed() {
            // Records this step under STATE_BATTERY so that the reset screen can return here
            // later.
            push(new Screen2(), STATE_BATTERY);
        }
    }

    // Screen 2 (Battery insertion)
    public static class Screen2 extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_smoke_sensor_battery;
        }

        @Override
        int getTitle() {
            return R.string.turn_on_smoke_detector;
        }

        @Override
        void onNextPressed() {
            push(new Screen3());
        }
    }

    // Screen 3 (Connect mode)
    public static class Screen3 extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_smoke_sensor_connect;
        }

        @Override
        int getTitle() {
            return R.string.connect_mode;
        }

        @Override
        void onNextPressed() {
            InstallZigbeeSmokeSensorActivity activity = (InstallZigbeeSmokeSensorActivity) getActivity();
            // The connect work lives in the host activity, which owns the executor, the timer and
            // the connecting screen.
            activity.onConnectPressed();
        }

        @Override
        void onNeutralPressed() {
            push(new Screen3_1());
        }
    }

    // Screen 3 alt (Reset)
    public static class Screen3_1 extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_smoke_sensor_reset;
        }

        @Override
        int getTitle() {
            return R.string.reset;
        }

        @Override
        void onNextPressed() {
            // Leaving the reset instructions only steps back one screen, which returns to connect
            // mode.
            onBackPressed();
        }

        @Override
        void onNeutralPressed() {
            FragmentActivity fragmentActivity = getActivity();
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            // With flag 0 the back stack is popped down to the entry named STATE_BATTERY and that
            // entry itself is kept, so the user lands at the battery step again instead of going
            // through placement.
            fragmentManager.popBackStackImmediate(STATE_BATTERY, 0);
        }
    }

    // Screen 4 (Connecting)
    public static class Screen4 extends ScreenLoading {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_connecting;
        }

        /**
         * The maximum value given here is the connect timeout, and the timer later reports elapsed
         * milliseconds against it, so the bar fills exactly when the timeout runs out.
         */
        static Screen4 newInstance(int maximumValue) {
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.EXTRA_MAXIMUM_VALUE, maximumValue);

            Screen4 screen4 = new Screen4();
            screen4.setArguments(bundle);

            return screen4;
        }
    }

    // Screen 5A (Connected)
    public static class Screen5A extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_success;
        }

        @Override
        int getTitle() {
            return R.string.successfully_connected;
        }

        @Override
        void onNextPressed() {
            getActivity().finish();
        }
    }

    // Screen 5B (Rename)
    public static class Screen5B extends ScreenRename {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_rename;
        }

        /**
         * The hint is the device's current name; onRenamePressed compares the entered name against
         * that same name to decide whether a rename request is needed at all.
         */
        static Screen5B newInstance(String hint) {
            Bundle bundle = new Bundle();
            bundle.putString(Extras.EXTRA_NAME, hint);

            Screen5B screen5B = new Screen5B();
            screen5B.setArguments(bundle);

            return screen5B;
        }

        @Override
        void onNextPressed() {
            InstallZigbeeSmokeSensorActivity activity = (InstallZigbeeSmokeSensorActivity) getActivity();
            activity.onRenamePressed();
        }
    }

    // Screen 5D (failed)
    public static class Screen5D extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_failed;
        }

        @Override
        int getTitle() {
            return R.string.failed_to_connect;
        }

        @Override
        void onNextPressed() {
            // Retrying after a failure restarts the whole flow from the placement screen rather
            // than going back to connect mode.
            FragmentUtils.reset(getFragmentManager(), new Screen1());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ImageButton helpButton = view.findViewById(R.id.button_help);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((InstallZigbeeSmokeSensorActivity) getActivity()).onFaqPressed();
                }
            });
        }
    }

    // Screen 6 (Notification settings)
    public static class Screen6 extends Screen {
        private TextInputLayout titleInputLayout;
        private EditText titleText;
        private TextInputLayout messageInputLayout;
        private EditText messageText;
        private ProgressBar progressBar;

        public static Screen6 newInstance(String title, String message) {
            Bundle bundle = new Bundle();
            bundle.putString(Extras.EXTRA_TITLE, title);
            bundle.putString(Extras.EXTRA_MESSAGE, message);

            Screen6 screen = new Screen6();
            screen.setArguments(bundle);

            return screen;
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_set_notification;
        }

        @Override
        int getTitle() {
            return R.string.setup_notification;
        }

        @Override
        Integer getMenu() {
            return null;
        }

        /**
         * Pre-fills both fields from the arguments given to newInstance, puts the cursor at the
         * end of the message and gives it focus, and hides the keyboard whenever a field loses
         * focus or the background is tapped.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            String notificationTitle = getArguments().getString(Extras.EXTRA_TITLE);
            String notificationMessage = getArguments().getString(Extras.EXTRA_MESSAGE);

            titleInputLayout = view.findViewById(R.id.title_input);
            titleText = view.findViewById(R.id.title);
            titleText.setText(notificationTitle);
            titleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        hideKeyBoard();
                    }
                }
            });

            messageInputLayout = view.findViewById(R.id.message_input);
            messageText = view.findViewById(R.id.message);
            messageText.setText(notificationMessage);
            messageText.setSelection(messageText.getText().length());
            messageText.requestFocus();
            messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        hideKeyBoard();
                    }
                }
            });

            progressBar = view.findViewById(R.id.progress_bar);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                }
            });

            initInputValidators();
        }

        /**
         * Both fields share one TextWatcherContainer that is registered on each field, so every
         * edit passes through the watchers added for that field: an empty check and a byte length
         * check.
         */
        private void initInputValidators() {
            TextWatcherContainer container = new TextWatcherContainer();

            EmptyTextWatcher emptyTitle = new EmptyTextWatcher(titleText.getText());
            emptyTitle.setCallback(new EmptyTextWatcher.Callback() {
                @Override
                public void onEditTextChanged(Editable editable, boolean isEmpty) {
                    titleInputLayout.setError(isEmpty ? getString(R.string.title_is_missing) : null);
                }
            });
            EmptyTextWatcher emptyMessage = new EmptyTextWatcher(messageText.getText());
            emptyMessage.setCallback(new EmptyTextWatcher.Callback() {
                @Override
                public void onEditTextChanged(Editable editable, boolean isEmpty) {
                    messageInputLayout.setError(isEmpty ? getString(R.string.message_is_missing) : null);
                }
            });

            // The map is keyed by the Editable object itself, not by its text, so two fields
            // holding equal text still get separate entries; both watchers receive the same map,
            // seeded with each field's current UTF-8 byte count.
            Map<Spannable, Integer> lengths = new IdentityHashMap<>(2);
            lengths.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
            lengths.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);

            // The limit is counted in UTF-8 bytes, not characters; an accented letter such as é
            // takes two of the 62 bytes.
            final int maxLength = 62;
            final MaximumByteLengthTextWatcher titleMaxLength = new MaximumByteLengthTextWatcher(titleText, lengths, maxLength);
            final MaximumByteLengthTextWatcher messageMaxLength = new MaximumByteLengthTextWatcher(messageText, lengths, maxLength);

            // One callback serves both fields and always reports on the message field; once the
            // size error goes away, it falls back to the missing-message error when the message is
            // empty.
            MaximumByteLengthTextWatcher.Callback callback = new MaximumByteLengthTextWatcher.Callback() {
                @Override
                public void onSizeChanged(boolean maximumSizeReached) {
                    messageInputLayout.setError(maximumSizeReached ? getString(R.string.maximum_size_reached) :
                            TextUtils.isEmpty(messageText.getText()) ? getString(R.string.message_is_missing) : null);
                }
            };
            titleMaxLength.setCallback(callback);
            messageMaxLength.setCallback(callback);

            container.add(titleText, emptyTitle);
            container.add(titleText, titleMaxLength);
            container.add(messageText, emptyMessage);
            container.add(messageText, messageMaxLength);
            titleText.addTextChangedListener(container);
            messageText.addTextChangedListener(container);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        void hideKeyBoard() {
            Keyboard.hideFrom(getContext(), titleText);
            Keyboard.hideFrom(getContext(), messageText);
        }

        /**
         * Checks run in a fixed order and the first failure shows a toast and stops: empty title,
         * then empty message, then combined size. Only when all three pass is the rule requested
         * from the activity.
         */
        @Override
        void onNextPressed() {
            String title = titleText.getText().toString();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(getContext(), R.string.title_is_missing, Toast.LENGTH_SHORT).show();
                return;
            }

            String message = messageText.getText().toString();
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(getContext(), R.string.message_is_missing, Toast.LENGTH_SHORT).show();
                return;
            }

            int maxLength = 62;
            int titleTextLength = titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length;
            int messageTextLength = messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length;
            // The two fields share one 62-byte budget: a 5-byte title with a 57-byte message gives
            // exactly 62 and is accepted, while a 58-byte message makes 63 and is refused.
            if (titleTextLength + messageTextLength > maxLength) {
                Toast.makeText(getContext(), R.string.maximum_size_reached, Toast.LENGTH_SHORT).show();
                return;
            }

            InstallZigbeeSmokeSensorActivity activity = (InstallZigbeeSmokeSensorActivity) getActivity();
            activity.onCreateNotificationPressed(title, message);
        }
    }

    // Screen 7 (Notification created)
    public static class Screen7 extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_smoke_sensor_notification_created;
        }

        @Override
        int getTitle() {
            return R.string.notification_created;
        }

        @Override
        Integer getMenu() {
            return null;
        }

        @Override
        void onNextPressed() {
            // The fragment's context is the host activity here, and showTestScreen can be called
            // from this nested class even though it is private.
            InstallZigbeeSmokeSensorActivity activity = (InstallZigbeeSmokeSensorActivity) getContext();
            activity.showTestScreen();
        }
    }

    // Screen 8 (Test)
    public static class Screen8 extends Screen {

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_smoke_sensor_test;
        }

        @Override
        int getTitle() {
            return R.string.testing;
        }

        @Override
        Integer getMenu() {
            return null;
        }

        @Override
        void onNextPressed() {
            FragmentActivity activity = getActivity();
            activity.finish();
        }
    }

    @Override
    public void onDonePressed() {
        onFaqPressed();
    }

    @Override
    public void onAddPressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onWarningPressed() {
    }

    @Override
    public void onFaqPressed() {
        startActivity(new Intent(this, FaqActivity.class));
    }

    void onConnectPressed() {
        // The timeout is used as milliseconds, since CountDownTimer counts in milliseconds; it
        // sets both the maximum of the progress bar and the length of the countdown.
        final int countdown = connectOption.getTimeout();
        screen4 = Screen4.newInstance(countdown);
        // Ticks every 100 ms. With a 30000 ms timeout and 12000 ms left, the progress is set to
        // 30000 - 12000 = 18000, so the bar shows elapsed time.
        timer = new CountDownTimer(countdown, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen4.setProgress((int) (countdown - millisUntilFinished));
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish forces the bar to its maximum, because the last tick does not
                        // always land exactly on the full value.
                        screen4.setProgress(countdown);
                    }
                });
            }
        };

        FragmentUtils.reset(getSupportFragmentManager(), screen4);
        // Keeps the display on for the whole connect attempt; both onConnectSuccess and
        // onConnectFailed clear the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConnectTask task = new ConnectTask(device, connectOption, this, MainThreadExecutor.getInstance());
        // The timer is only created here and not yet started; it starts when the task reports
        // onConnectStarted.
        executor.submit(task);
    }

    @Override
    public void onConnectStarted() {
        // UI updates are skipped if the activity is finishing or its state is already saved; the
        // timer then never starts, and the result callbacks only cancel it.
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            screen4.setIndeterminate(false);
            timer.start();
        }
    }

    @Override
    public void onConnectSuccess() {
        // The timer is cancelled before the finishing check so it stops even when the UI is no
        // longer updated.
        timer.cancel();
        if (!isFinishing()) {
            setResult(Activity.RESULT_OK);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Puts the connecting screen back into its indeterminate state once the countdown no
            // longer applies.
            screen4.setIndeterminate(true);

            // Created on every success, even on the short path, because onRenamePressed reads this
            // field.
            screen5B = Screen5B.newInstance(device.getName());

            showScreen(renameAndNotification ? screen5B : new Screen5A());
        }
    }

    @Override
    public void onConnectFailed(int message) {
        timer.cancel();
        if (!isFinishing()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showScreen(new Screen5D());
        }
    }

    @Override
    public void onAbortFailed(int message) {
    }

    // when the rename button is pressed
    public void onRenamePressed() {
        // Locks the screen first: shows progress, disables buttons, blocks back and the up arrow,
        // and keeps the display on. onRenameSuccess or onRenameFailed undoes this.
        screen5B.getProgressBar().setVisibility(View.VISIBLE);
        screen5B.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String name = screen5B.getName();
        // If the name is unchanged, no request is sent and the success path runs straight away, so
        // the lock set above is still released.
        if (device.getName().equals(name)) {
            onRenameSuccess();
            return;
        }

        RenameDeviceTask task = new RenameDeviceTask(name, this, MainThreadExecutor.getInstance(), device);
        executor.submit(task);
    }

    @Override
    public void onRenameSuccess() {
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        showCreateNotificationScreen();
    }

    @Override
    public void onRenameFailed(int message) {
        screen5B.getProgressBar().setVisibility(View.INVISIBLE);
        screen5B.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The message argument is passed on to ErrorHandler.showDialog to pick the text shown in
        // the dialog.
        ErrorHandler handler = new ErrorHandler(this);
        handler.showDialog(message);
    }

    private void showCreateNotificationScreen() {
        // ConditionType.of may return null for this device; the notification title then falls back
        // to the generic title string, while the message is pre-filled with the device name.
        ConditionType conditionType = ConditionType.of(device);
        screen6 = Screen6.newInstance(getString(conditionType == null ? R.string.title : conditionType.getName()), device.getName());
        showScreen(screen6);
    }

    // when the create button is pressed
    public void onCreateNotificationPressed(String notificationTitle, String notificationMessage) {
        screen6.getProgressBar().setVisibility(View.VISIBLE);
        screen6.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // create the conditions
        List<ICondition> conditions = new ArrayList<>();
        // If the factory builds no condition, the rule is still created with an empty condition
        // list and carries only the notification action.
        Condition condition = Conditions.getFactory(ConditionType.of(device)).createCondition(device);
        if (condition != null) {
            conditions.add(condition);
        }

        // create notification
        Notification notification = new Notification(notificationTitle, notificationMessage);
        // Locale.US keeps the rule name format fixed whatever the device language; a title "Smoke"
        // and message "Kitchen" give the name "Smoke: Kitchen".
        String name = String.format(Locale.US, "%s: %s", notificationTitle, notificationMessage);

        // set the rule
        Rule rule = new Rule();
        rule.setName(name);
        rule.setActive(true);
        rule.addAll(conditions);
        rule.addAction(notification);

        long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
        // This activity serves as both arguments and receives the result in onRuleUpdated or
        // onRuleUpdateFailed, which release the lock set at the start of this method.
        RulesController.getInstance().create(this, this, homeId, rule);
    }

    @Override
    public void onRuleUpdated(Rule rule) {
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        showScreen(new Screen7());
    }

    @Override
    public void onRuleUpdateFailed(int message) {
        // Re-enables the notification form so the user can change the text and try again after
        // reading the error dialog.
        screen6.getProgressBar().setVisibility(View.INVISIBLE);
        screen6.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ErrorHandler handler = new ErrorHandler(this);
        handler.showDialog(message);
    }

    private void showTestScreen() {
        // The test screen is reached through FragmentUtils.reset instead of push, like the other
        // points where the flow moves on to a new stage.
        FragmentUtils.reset(getSupportFragmentManager(), new Screen8());
    }
}
