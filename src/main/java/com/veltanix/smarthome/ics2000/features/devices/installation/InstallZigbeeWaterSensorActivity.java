/*
 * Drives a fragment wizard that pairs a Zigbee water sensor, then can rename it and create a
 * notification rule for it. Screen1 to Screen3 cover placement, battery and connect mode.
 * Screen3's next button calls back into the activity, which shows a Screen4 progress screen and
 * runs ConnectTask on a background executor. Results from ConnectTask, RenameDeviceTask and
 * RulesController arrive through the implemented callback interfaces and pick the next screen:
 * success, rename, failure, notification form or confirmation. The fields timer, screen3,
 * screen4B, screen7 and blockBackNavigation are set in earlier steps and read by later callbacks,
 * so the steps depend on running in this order.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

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

public class InstallZigbeeWaterSensorActivity extends InstallActivity
        implements CustomActionBar.ActionBarListener, ConnectTask.Callback, RenameDeviceTask.Callback, RulesController.UpdateCallback, MainThread {

    /**
     * Back-stack name given when Screen1 pushes Screen2; Screen3_1 pops back to this entry so the
     * user returns to the battery step.
     */
    private static final String STATE_BATTERY = "sensor_battery_placement";

    /**
     * Single-threaded, so the connect and rename tasks submitted here run one at a time in
     * submission order.
     */
    private ExecutorService executor;

    /**
     * True while a rename or rule request is pending; onBackPressed then shows a wait toast
     * instead of leaving, and each success and failure callback resets it.
     */
    private boolean blockBackNavigation;

    /**
     * Read from the "RENAME" intent extra, default false; when true a successful connect leads to
     * the rename screen, otherwise to the plain success screen.
     */
    private boolean renameAndNotification;

    private Device device;

    /**
     * The device's first connect option; its timeout sets both the countdown length and the
     * progress maximum.
     */
    private ConnectOption connectOption;

    /**
     * Built anew on each connect attempt, started in onConnectStarted and cancelled by either
     * connect result.
     */
    private CountDownTimer timer;

    /**
     * Progress screen of the current connect attempt, updated by the timer and the connect
     * callbacks.
     */
    private ScreenLoading screen3;

    /**
     * Rename screen built on connect success; onRenamePressed and onRenameFailed read its name,
     * progress bar and buttons, so they rely on a successful connect having happened.
     */
    private ScreenRename screen4B;

    /**
     * Notification form built in onSetNotificationPressed and read by both rule callbacks.
     */
    private Screen7 screen7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Executors.newSingleThreadExecutor();
        renameAndNotification = getIntent().getBooleanExtra("RENAME", false);
        // The device arrives as a Serializable extra and needs at least one connect option,
        // because the first one is taken without a size check.
        device = (Device) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);
        connectOption = device.getConnectOptions().get(0);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new Screen1())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back is refused while a request is pending or while the connecting screen is current, so
        // the back key cannot leave a pairing attempt halfway.
        if (blockBackNavigation || getSupportFragmentManager().findFragmentById(R.id.content) instanceof Screen4) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDonePressed() {
        onFaqPressed();
    }

    @Override
    public void onFaqPressed() {
        startActivity(new Intent(this, FaqActivity.class));
    }

    void onConnectPressed() {
        // The timeout is the millisecond length of the countdown and also the bar's maximum, e.g.
        // 60000 gives a bar running from 0 to 60000.
        final int millisToCountDown = connectOption.getTimeout();
        screen3 = Screen4.newInstance(millisToCountDown);

        // Ticks every 100 ms and shows elapsed time as progress: with a 60000 timeout and 45000
        // left, setProgress(15000), a quarter of the bar.
        timer = new CountDownTimer(millisToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen3.setProgress((int) (millisToCountDown - millisUntilFinished));
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fills the bar completely at the end, because the last tick can arrive
                        // with time still left.
                        screen3.setProgress(millisToCountDown);
                    }
                });
            }
        };

        // The progress screen is shown before the task is queued, so screen3 exists when the first
        // connect callback arrives.
        FragmentUtils.reset(getSupportFragmentManager(), screen3);
        // Keeps the display on during the pairing wait; both connect results clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // ConnectTask reports back to this activity, with its callbacks routed through
        // MainThreadExecutor.
        ConnectTask connectTask = new ConnectTask(device, connectOption, this, MainThreadExecutor.getInstance());
        executor.submit(connectTask);
    }

    @Override
    public void onConnectStarted() {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // Fragment transactions after state save would throw, so this callback is dropped while
        // finishing or saved.
        screen3.setIndeterminate(false);
        // The countdown starts only here, so the bar measures time from the start of connecting,
        // not from the button press.
        timer.start();
    }

    @Override
    public void onConnectSuccess() {
        // The timer is cancelled before the finishing check so it stops even when the UI update is
        // skipped.
        timer.cancel();
        if (isFinishing()) {
            return;
        }

        // RESULT_OK is set as soon as pairing succeeds, before any rename or notification step, so
        // the caller gets it even if the user quits later.
        setResult(RESULT_OK);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screen3.setIndeterminate(true);
        // The rename screen is always built and kept in screen4B, even when the plain success
        // screen is shown, and is seeded with the current device name.
        screen4B = Screen5B.newInstance(device.getName());
        showScreen(renameAndNotification ? screen4B : new Screen5A());
    }

    @Override
    public void onConnectFailed(int errorCode) {
        timer.cancel();
        if (isFinishing()) {
            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Screen5D offers a retry that restarts the wizard at Screen1.
        showScreen(new Screen5D());
    }

    public void onRenamePressed() {
        // Locks the rename screen and back navigation before the request; onRenameSuccess and
        // onRenameFailed both undo this.
        screen4B.getProgressBar().setVisibility(View.VISIBLE);
        screen4B.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String newName = screen4B.getName();
        // An unchanged name skips the task, and onRenameSuccess runs synchronously here, undoing
        // the lock just applied.
        if (device.getName().equals(newName)) {
            onRenameSuccess();
        } else {
            // The single device is passed as the varargs list, so only this device is renamed.
            RenameDeviceTask task = new RenameDeviceTask(newName, this, MainThreadExecutor.getInstance(), device);
            executor.submit(task);
        }
    }

    @Override
    public void onRenameSuccess() {
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showScreen(new Screen6());
    }

    @Override
    public void onRenameFailed(int errorCode) {
        // Restores the form so the user can edit the name and retry; the dialog shows the task's
        // error code, or -1 for errors other than GeneralTaskException.
        screen4B.getProgressBar().setVisibility(View.INVISIBLE);
        screen4B.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ErrorHandler(this).showDialog(errorCode);
    }

    private void onSetNotificationPressed() {
        // ConditionType.of can return null, in which case the title falls back to a generic
        // string; the message is pre-filled with the device name, e.g. a device named "Basement"
        // gives the message "Basement".
        ConditionType conditionType = ConditionType.of(device);
        screen7 = Screen7.newInstance(getString(conditionType == null ? R.string.title : conditionType.getName()), device.getName());
        FragmentUtils.reset(getSupportFragmentManager(), screen7);
    }

    public void onCreateNotificationPressed(String title, String message) {
        screen7.getProgressBar().setVisibility(View.VISIBLE);
        screen7.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        List<ICondition> conditions = new ArrayList<>();
        { // Note: Trigger.
            // A null condition from the factory is skipped, so the rule can be created with an
            // empty condition list.
            Condition trigger = Conditions.getFactory(ConditionType.of(device)).createCondition(device);
            if (trigger != null) {
                conditions.add(trigger);
            }
        }
        { // Note: Action.
            Notification action = new Notification(title, message);
            // The rule name joins title and message with ": " under Locale.US, e.g. "Leak" and
            // "Basement" give "Leak: Basement".
            String formattedName = String.format(Locale.US, "%s: %s", title, message);

            Rule rule = new Rule();
            rule.setName(formattedName);
            rule.setActive(true);
            rule.addAll(conditions);
            rule.addAction(action);
            // The rule is created for the home currently held in the application context.
            long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
            // The activity is passed as the RulesController.UpdateCallback, whose onRuleUpdated or
            // onRuleUpdateFailed ends this request.
            RulesController.getInstance().create(this, this, homeId, rule);
        }
    }

    @Override
    public void onRuleUpdated(Rule rule) {
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showScreen(new Screen8());
    }

    @Override
    public void onRuleUpdateFailed(int errorCode) {
        // Restores the form so the user can edit and retry, then shows the error dialog for the
        // code.
        screen7.getProgressBar().setVisibility(View.INVISIBLE);
        screen7.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ErrorHandler(this).showDialog(errorCode);
    }

    @Override
    public void onAbortFailed(int errorCode) {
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

    public static class Screen1 extends Screen {

        @Override
        void onNextPressed() {
            // The named push labels this back-stack entry with STATE_BATTERY, so Screen3_1 can
            // return to it.
            push(new Screen2(), STATE_BATTERY);
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_water_sensor_placement;
        }

        @Override
        int getTitle() {
            return R.string.connect_nearby;
        }
    }

    public static class Screen2 extends Screen {

        @Override
        void onNextPressed() {
            push(new Screen3());
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_water_sensor_battery;
        }

        @Override
        int getTitle() {
            return R.string.turn_sensor_on;
        }
    }

    public static class Screen3 extends Screen {

        /**
         * The neutral button on the connect-mode screen opens the reset instructions.
         */
        @Override
        void onNeutralPressed() {
            push(new Screen3_1());
        }

        /**
         * Next on the connect-mode screen starts pairing through the activity.
         */
        @Override
        void onNextPressed() {
            ((InstallZigbeeWaterSensorActivity) getActivity()).onConnectPressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_water_sensor_connect;
        }

        @Override
        int getTitle() {
            return R.string.connect_mode;
        }
    }

    public static class Screen3_1 extends Screen {

        @Override
        void onNeutralPressed() {
            // Pops every entry above the one named STATE_BATTERY; flag 0 keeps that entry, so
            // Screen2 shows again. If no entry has that name, nothing is popped.
            getActivity().getSupportFragmentManager().popBackStackImmediate(STATE_BATTERY, 0);
        }

        @Override
        void onNextPressed() {
            // Next leaves the reset instructions through the base back handling, which calls the
            // activity's onBackPressed.
            onBackPressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_water_sensor_reset;
        }

        @Override
        int getTitle() {
            return R.string.reset;
        }
    }

    public static class Screen4 extends ScreenLoading {

        static Screen4 newInstance(int maxTime) {
            Bundle args = new Bundle();
            // The maximum is in the same milliseconds that the timer passes to setProgress.
            args.putInt(Extras.EXTRA_MAXIMUM_VALUE, maxTime);
            Screen4 screen4A = new Screen4();
            screen4A.setArguments(args);
            return screen4A;
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_connecting;
        }
    }

    public static class Screen5A extends Screen {

        @Override
        void onNextPressed() {
            // Finishing here keeps the RESULT_OK set on connect success.
            getActivity().finish();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_success;
        }

        @Override
        int getTitle() {
            return R.string.successfully_connected;
        }
    }

    public static class Screen5B extends ScreenRename {

        static Screen5B newInstance(String name) {
            Bundle args = new Bundle();
            args.putString(Extras.EXTRA_NAME, name);
            Screen5B screen5B = new Screen5B();
            screen5B.setArguments(args);
            return screen5B;
        }

        /**
         * Only the on-screen back button reaches this override; the system back key still goes to
         * the activity's onBackPressed.
         */
        @Override
        void onBackPressed() {
            // Skip renaming and continue with the notification setup.
            FragmentUtils.reset(getFragmentManager(), new Screen6());
        }

        @Override
        void onNextPressed() {
            ((InstallZigbeeWaterSensorActivity) getActivity()).onRenamePressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_rename;
        }
    }

    public static class Screen5D extends Screen {

        @Override
        void onNextPressed() {
            // Retry clears the failure and restarts the wizard at Screen1.
            FragmentUtils.reset(getFragmentManager(), new Screen1());
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            // The failure layout must contain button_help, since the listener is set without a
            // null check.
            ImageButton help = v.findViewById(R.id.button_help);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InstallZigbeeWaterSensorActivity) getActivity()).onFaqPressed();
                }
            });
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_failed;
        }

        @Override
        int getTitle() {
            return R.string.failed_to_connect;
        }
    }

    public static class Screen6 extends Screen {

        /**
         * Next hands over to the activity, which builds and shows the notification form.
         */
        @Override
        void onNextPressed() {
            ((InstallZigbeeWaterSensorActivity) getActivity()).onSetNotificationPressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_notification;
        }

        @Override
        int getTitle() {
            return R.string.notifications;
        }
    }

    public static class Screen7 extends Screen {

        private TextInputLayout titleInputLayout;
        private EditText titleText;
        private TextInputLayout messageInputLayout;
        private EditText messageText;
        private ProgressBar progressBar;

        public static Screen7 newInstance(String title, String message) {
            Bundle args = new Bundle();
            args.putString(Extras.EXTRA_TITLE, title);
            args.putString(Extras.EXTRA_MESSAGE, message);
            Screen7 screen7 = new Screen7();
            screen7.setArguments(args);
            return screen7;
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            String title = getArguments().getString(Extras.EXTRA_TITLE);
            String message = getArguments().getString(Extras.EXTRA_MESSAGE);
            titleInputLayout = v.findViewById(R.id.title_input);
            titleText = v.findViewById(R.id.title);
            titleText.setText(title);
            titleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        hideKeyBoard();
                    }
                }
            });
            messageInputLayout = v.findViewById(R.id.message_input);
            messageText = v.findViewById(R.id.message);
            messageText.setText(message);
            // Places the cursor after the pre-filled message and focuses that field.
            messageText.setSelection(messageText.getText().length());
            messageText.requestFocus();
            messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        hideKeyBoard();
                    }
                }
            });
            progressBar = v.findViewById(R.id.progress_bar);
            // Tapping outside the fields hides the keyboard.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                }
            });
            // Validators attach after setText, so the pre-filled values do not trigger them and
            // are instead seeded into the byte-size map.
            initInputValidators();
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        void hideKeyBoard() {
            Keyboard.hideFrom(getContext(), titleText);
            Keyboard.hideFrom(getContext(), messageText);
        }

        @Override
        void onNextPressed() {
            // Checks run in order: empty title, empty message, then combined size; the first one
            // that fails shows a toast and stops the submit.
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
            // Title and message together may take at most 62 UTF-8 bytes: "Leak" (4) plus a
            // 58-character ASCII message passes, and one more character fails; each "é" counts as
            // 2 bytes.
            if (title.getBytes(StandardCharsets.UTF_8).length +
                    message.getBytes(StandardCharsets.UTF_8).length
                    > 62) {
                Toast.makeText(getContext(), R.string.maximum_size_reached, Toast.LENGTH_SHORT).show();
                return;
            }

            ((InstallZigbeeWaterSensorActivity) getActivity()).onCreateNotificationPressed(title, message);
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_set_notification;
        }

        @Override
        int getTitle() {
            return R.string.setup_notification;
        }

        /**
         * Returning null makes the base class skip the options menu on this screen.
         */
        @Override
        Integer getMenu() {
            return null;
        }

        private void initInputValidators() {
            // Title.
            EmptyTextWatcher titleEmptyWatcher = new EmptyTextWatcher(titleText.getText());
            titleEmptyWatcher.setCallback(new EmptyTextWatcher.Callback() {
                @Override
                public void onEditTextChanged(Editable s, boolean validated) {
                    // The missing-title error shows when the watcher reports validated true and
                    // clears when it reports false.
                    titleInputLayout.setError(validated ? getString(R.string.title_is_missing) : null);
                }
            });
            // Message.
            EmptyTextWatcher messageEmptyWatcher = new EmptyTextWatcher(messageText.getText());
            messageEmptyWatcher.setCallback(new EmptyTextWatcher.Callback() {
                @Override
                public void onEditTextChanged(Editable s, boolean validated) {
                    messageInputLayout.setError(validated ? getString(R.string.message_is_missing) : null);
                }
            });
            // Data.
            Map<Spannable, Integer> utf8Sizes = new IdentityHashMap<>(2);
            utf8Sizes.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
            utf8Sizes.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
            MaximumByteLengthTextWatcher titleLengthWatcher =
                    new MaximumByteLengthTextWatcher(titleText, utf8Sizes, 62);
            MaximumByteLengthTextWatcher messageLengthWatcher =
                    new MaximumByteLengthTextWatcher(messageText, utf8Sizes, 62);
            MaximumByteLengthTextWatcher.Callback lengthWatchCallback =
                    new MaximumByteLengthTextWatcher.Callback() {
                        @Override
                        public void onSizeChanged(boolean exceeding) {
                            // The size error is shown only on the message field; when the limit is
                            // no longer exceeded, the field falls back to the missing-message
                            // error if empty, otherwise to no error.
                            messageInputLayout.setError(exceeding ?
                                    getString(R.string.maximum_size_reached) :
                                    TextUtils.isEmpty(messageText.getText()) ?
                                            getString(R.string.message_is_missing) :
                                            null);
                        }
                    };
            titleLengthWatcher.setCallback(lengthWatchCallback);
            messageLengthWatcher.setCallback(lengthWatchCallback);
            // Container.
            TextWatcherContainer watcherContainer = new TextWatcherContainer();
            // Each watcher is registered against its own field, and the single container is
            // attached as the text listener of both fields.
            watcherContainer.add(titleText, titleEmptyWatcher);
            watcherContainer.add(titleText, titleLengthWatcher);
            watcherContainer.add(messageText, messageEmptyWatcher);
            watcherContainer.add(messageText, messageLengthWatcher);
            titleText.addTextChangedListener(watcherContainer);
            messageText.addTextChangedListener(watcherContainer);
        }
    }

    public static class Screen8 extends Screen {

        @Override
        void onNextPressed() {
            // Closes the wizard after the rule is confirmed.
            getActivity().finish();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_water_sensor_notification_created;
        }

        @Override
        int getTitle() {
            return R.string.notification_created;
        }

        @Override
        Integer getMenu() {
            return null;
        }
    }
}
