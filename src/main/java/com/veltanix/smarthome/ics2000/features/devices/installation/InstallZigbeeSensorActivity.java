/*
 * Walks the user through pairing a Zigbee sensor and can then let them rename it and create a
 * notification rule for it. The activity shows a sequence of fragment screens in R.id.content.
 * Each screen calls back into the activity by casting getActivity(). The activity runs the connect
 * and rename tasks on a single-thread executor and gets their results through callbacks handed a
 * MainThreadExecutor. Shared fields tie each step to its callbacks: onConnectPressed sets timer
 * and screen3 for the connect callbacks, and onConnectSuccess sets screen4B for onRenamePressed.
 * onSetNotificationPressed sets screen6, which onCreateNotificationPressed and the rule callbacks
 * use. While a request runs, the keep-screen-on flag is set, and for rename and rule creation back
 * navigation is blocked; both are cleared on success or failure.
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

public class InstallZigbeeSensorActivity extends InstallActivity implements
        CustomActionBar.ActionBarListener, ConnectTask.Callback, RenameDeviceTask.Callback, RulesController.UpdateCallback, MainThread {

    /**
     * Back-stack name passed with the push from Screen1 to Screen2. Screen2_2's neutral action
     * pops to this name with flags 0, which keeps that entry, so the user lands back on the
     * power-on step.
     */
    private static final String STATE_BATTERY = "sensor_battery_placement";

    /**
     * Read from the intent; its name is compared on rename and prefilled into the notification,
     * and its condition type picks the notification title.
     */
    private Device device;
    /**
     * The device's first connect option; it supplies the countdown length and is handed to
     * ConnectTask. get(0) throws if the device lists no options.
     */
    private ConnectOption connectOption;
    /**
     * A single thread, so connect and rename tasks run one at a time in the order they are
     * submitted.
     */
    private ExecutorService executor;
    /**
     * A fresh countdown is built on each connect press; it is started only in onConnectStarted and
     * cancelled by either connect result.
     */
    private CountDownTimer timer;
    /**
     * True while a rename or rule creation is pending; back presses then only show a wait toast.
     */
    private boolean blockBackNavigation;
    /**
     * Defaults to false when the RENAME extra is absent; when true, a successful connect leads to
     * the rename screen instead of the plain success screen.
     */
    private boolean renameAndNotification;
    private ScreenLoading screen3;
    private ScreenRename screen4B;
    private Screen6 screen6;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Executors.newSingleThreadExecutor();
        renameAndNotification = getIntent().getBooleanExtra("RENAME", false);
        device = (Device) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);
        connectOption = device.getConnectOptions().get(0);
        // Screen1 replaces the content without a back-stack entry, so it is the wizard's base
        // screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new Screen1())
                .commit();
    }

    @Override public void onBackPressed() {
        // Back is also refused while the connecting screen is current, even though
        // blockBackNavigation is not set during pairing.
        if (blockBackNavigation || getSupportFragmentManager().findFragmentById(R.id.content) instanceof Screen3) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onDonePressed() {
        onFaqPressed();
    }

    @Override public void onAbortFailed(int errorCode) {
    }

    @Override public void onAddPressed() {
    }

    @Override public void onEditPressed() {
    }

    @Override public void onFaqPressed() {
        Intent intent = new Intent(this, FaqActivity.class);
        startActivity(intent);
    }

    @Override public void onWarningPressed() {
    }

    /**
     * The timeout serves as both the countdown length in milliseconds and Screen3's maximum
     * progress value, so the bar fills exactly as the countdown ends.
     */
    void onConnectPressed() {
        final int millisToCountDown = connectOption.getTimeout();
        screen3 = Screen3.newInstance(millisToCountDown);
        // Ticks every 100 ms; runOnUiThread runs the update directly when already on the UI thread
        // and posts it otherwise.
        timer = new CountDownTimer(millisToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is the elapsed time: with a 30000 ms timeout and 12000 ms left,
                        // the bar is set to 18000 of 30000.
                        screen3.setProgress((int) (millisToCountDown - millisUntilFinished));
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The last tick can come before zero, so finishing pins the bar at its
                        // maximum.
                        screen3.setProgress(millisToCountDown);
                    }
                });
            }
        };
        FragmentUtils.reset(getSupportFragmentManager(), screen3);
        // Keeps the display awake during pairing; both connect results clear the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity is the callback, and MainThreadExecutor is given as the executor for
        // delivering results.
        ConnectTask connectTask = new ConnectTask(device, connectOption, this, MainThreadExecutor.getInstance());
        executor.submit(connectTask);
    }

    @Override public void onConnectStarted() {
        // Fragment changes after state is saved would throw, so a late start after finishing or
        // pausing is dropped; the timer is then left unstarted.
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            // The bar switches from indeterminate to measured progress only once the device
            // reports that connecting has begun.
            screen3.setIndeterminate(false);
            timer.start();
        }
    }

    @Override public void onConnectSuccess() {
        // Cancelled before the finishing check so a late success never leaves the countdown
        // running.
        timer.cancel();
        if (!isFinishing()) {
            // The OK result is set as soon as the sensor is connected, so the caller sees success
            // even if renaming or the notification is skipped or fails later.
            setResult(RESULT_OK);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Returns the loading bar to its spinning state while the next screen is shown.
            screen3.setIndeterminate(true);
            // This is the only place screen4B is assigned; it is built even when Screen4A is shown
            // instead.
            screen4B = Screen4B.newInstance(device.getName());
            showScreen(renameAndNotification ? screen4B : new Screen4A());
        }
    }

    @Override public void onConnectFailed(int errorCode) {
        timer.cancel();
        if (!isFinishing()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showScreen(new Screen4D());
        }
    }

    /**
     * Locks the rename form and back navigation before the name is applied; either result callback
     * unlocks them.
     */
    public void onRenamePressed() {
        screen4B.getProgressBar().setVisibility(View.VISIBLE);
        screen4B.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String name = screen4B.getName();
        // Exact, case-sensitive comparison; an unchanged name calls onRenameSuccess directly on
        // this thread, so the same cleanup and screen change happen with no task.
        if (device.getName().equals(name)) {
            // name unchanged, skip renaming
            onRenameSuccess();
        } else {
            RenameDeviceTask renameDeviceTask = new RenameDeviceTask(name, this, MainThreadExecutor.getInstance(), device);
            executor.submit(renameDeviceTask);
        }
    }

    /**
     * The rename form's spinner is not reset here because the screen is replaced by the
     * notification offer.
     */
    @Override public void onRenameSuccess() {
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showScreen(new Screen5());
    }

    /**
     * Restores the form and navigation so the user can edit the name and try again after the error
     * dialog.
     */
    @Override public void onRenameFailed(int errorCode) {
        screen4B.getProgressBar().setVisibility(View.INVISIBLE);
        screen4B.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * The title comes from the device's condition type name, or the generic title string when no
     * type matches; the message is prefilled with the device name.
     */
    private void onSetNotificationPressed() {
        ConditionType type = ConditionType.of(device);
        String title = getString(type == null ? R.string.title : type.getName());
        screen6 = Screen6.newInstance(title, device.getName());

        FragmentUtils.reset(getSupportFragmentManager(), screen6);
    }

    public void onCreateNotificationPressed(String title, String message) {
        screen6.getProgressBar().setVisibility(View.VISIBLE);
        screen6.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If the factory returns no condition, the rule is still created, with only its
        // notification action.
        List<ICondition> conditions = new ArrayList<>();
        {
            Condition condition = Conditions.getFactory(ConditionType.of(device)).createCondition(device);
            if (condition != null) {
                conditions.add(condition);
            }
        }
        Notification notification = new Notification(title, message);
        // For title "Motion" and message "Hallway" the rule is named "Motion: Hallway".
        String ruleName = String.format(Locale.US, "%s: %s", title, message);
        Rule rule = new Rule();
        rule.setName(ruleName);
        rule.setActive(true);
        rule.addAll(conditions);
        rule.addAction(notification);
        // The rule belongs to the home currently held by the application's smart-home context.
        long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
        // The activity implements RulesController.UpdateCallback, whose onRuleUpdated and
        // onRuleUpdateFailed methods handle the outcome.
        RulesController.getInstance().create(this, this, homeId, rule);
    }

    @Override public void onRuleUpdated(Rule rule) {
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showScreen(new Screen7());
    }

    /**
     * Re-enables the form so the user can adjust the title or message and retry after the error
     * dialog.
     */
    @Override public void onRuleUpdateFailed(int errorCode) {
        screen6.getProgressBar().setVisibility(View.INVISIBLE);
        screen6.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * The placement step; Next pushes the power-on screen under the STATE_BATTERY name.
     */
    public static class Screen1 extends Screen {

        @Override int getTitle() {
            return R.string.connect_nearby;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_placement;
        }

        @Override void onNextPressed() {
            push(new Screen2(), STATE_BATTERY);
        }
    }

    /**
     * The power-on step; Next starts pairing and the neutral action opens the manual instructions.
     */
    public static class Screen2 extends Screen {

        @Override void onNextPressed() {
            ((InstallZigbeeSensorActivity) getActivity()).onConnectPressed();
        }

        @Override void onNeutralPressed() {
            push(new Screen2_1());
        }

        @Override int getTitle() {
            return R.string.turn_sensor_on;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_power_on;
        }
    }

    /**
     * Manual pairing instructions; Next starts pairing as on the power-on step, and the neutral
     * action opens the reset instructions.
     */
    public static class Screen2_1 extends Screen {

        @Override void onNextPressed() {
            ((InstallZigbeeSensorActivity) getActivity()).onConnectPressed();
        }

        @Override void onNeutralPressed() {
            push(new Screen2_2());
        }

        @Override int getTitle() {
            return R.string.manual;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_connect;
        }
    }

    /**
     * Reset instructions; Next reuses the back action, and the neutral action returns to the
     * power-on step.
     */
    public static class Screen2_2 extends Screen {

        @Override void onNextPressed() {
            onBackPressed();
        }

        @Override void onNeutralPressed() {
            getActivity().getSupportFragmentManager().popBackStackImmediate(STATE_BATTERY, 0);
        }

        @Override int getTitle() {
            return R.string.reset;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_reset;
        }
    }

    /**
     * The connecting screen; its maximum progress argument is the connect timeout in milliseconds.
     */
    public static class Screen3 extends ScreenLoading {

        static Screen3 newInstance(int value) {
            Bundle args = new Bundle();
            args.putInt(Extras.EXTRA_MAXIMUM_VALUE, value);
            Screen3 fragment = new Screen3();
            fragment.setArguments(args);
            return fragment;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_device_connecting;
        }
    }

    /**
     * Success screen when no rename is requested; Next closes the activity, whose result is
     * already OK.
     */
    public static class Screen4A extends Screen {

        @Override void onNextPressed() {
            getActivity().finish();
        }

        @Override int getTitle() {
            return R.string.successfully_connected;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_device_success;
        }
    }

    /**
     * Rename screen, seeded with the device's current name through its arguments.
     */
    public static class Screen4B extends ScreenRename {

        static Screen4B newInstance(String name) {
            Bundle args = new Bundle();
            args.putString(Extras.EXTRA_NAME, name);
            Screen4B fragment = new Screen4B();
            fragment.setArguments(args);
            return fragment;
        }

        @Override void onBackPressed() {
            // Back skips ahead to the notification screen
            FragmentUtils.reset(getFragmentManager(), new Screen5());
        }

        @Override void onNextPressed() {
            ((InstallZigbeeSensorActivity) getActivity()).onRenamePressed();
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_device_rename;
        }
    }

    /**
     * Failure screen; Next restarts at placement, and the next connect press builds a new timer
     * and loading screen.
     */
    public static class Screen4D extends Screen {

        @Override void onNextPressed() {
            FragmentUtils.reset(getFragmentManager(), new Screen1());
        }

        @Override public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The layout's help button leads to the FAQ screen.
            view.<ImageButton>findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ((InstallZigbeeSensorActivity) getActivity()).onFaqPressed();
                }
            });
        }

        @Override int getTitle() {
            return R.string.failed_to_connect;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_device_failed;
        }
    }

    /**
     * Offers a notification; Next builds the notification form through the activity.
     */
    public static class Screen5 extends Screen {

        @Override void onNextPressed() {
            ((InstallZigbeeSensorActivity) getActivity()).onSetNotificationPressed();
        }

        @Override int getTitle() {
            return R.string.notifications;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_notification;
        }
    }

    /**
     * Form for the notification title and message, whose combined UTF-8 size may be at most 62
     * bytes.
     */
    public static class Screen6 extends Screen  {
        public static Screen6 newInstance(String title, String message) {
            Bundle args = new Bundle();
            args.putString(Extras.EXTRA_TITLE, title);
            args.putString(Extras.EXTRA_MESSAGE, message);

            Screen6 fragment = new Screen6();
            fragment.setArguments(args);
            return fragment;
        }

        private EditText messageText;
        private EditText titleText;
        private TextInputLayout messageInputLayout;
        private TextInputLayout titleInputLayout;
        private ProgressBar progressBar;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            String title = getArguments().getString(Extras.EXTRA_TITLE);
            String message = getArguments().getString(Extras.EXTRA_MESSAGE);
            titleInputLayout = view.findViewById(R.id.title_input);
            titleText = view.findViewById(R.id.title);
            titleText.setText(title);
            // Losing focus hides the keyboard, so moving between fields or tapping elsewhere
            // closes it.
            titleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        hideKeyBoard();
                    }
                }
            });
            messageInputLayout = view.findViewById(R.id.message_input);
            messageText = view.findViewById(R.id.message);
            messageText.setText(message);
            // Puts the cursor after the prefilled device name and focuses the message field first.
            messageText.setSelection(messageText.getText().length());
            messageText.requestFocus();
            messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        hideKeyBoard();
                    }
                }
            });
            progressBar = view.findViewById(R.id.progress_bar);

            // Tapping outside the inputs hides the keyboard
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyBoard();
                }
            });
            initInputValidators();
        }

        /**
         * Hides the keyboard from both fields, because either one may hold focus.
         */
        void hideKeyBoard() {
            Keyboard.hideFrom(getContext(), titleText);
            Keyboard.hideFrom(getContext(), messageText);
        }

        /**
         * Checks run in order: empty title, empty message, then size, and the first failure shows
         * a toast and stops.
         */
        void onNextPressed() {
            String title = titleText.getText().toString();
            if(TextUtils.isEmpty(title)) {
                Toast.makeText(getContext(), R.string.title_is_missing, Toast.LENGTH_SHORT).show();
                return;
            }
            String message = messageText.getText().toString();
            if(TextUtils.isEmpty(message)) {
                Toast.makeText(getContext(), R.string.message_is_missing, Toast.LENGTH_SHORT).show();
                return;
            }
            // Sizes are counted in UTF-8 bytes, not characters: a 6-byte title such as "Motion"
            // allows at most a 56-byte message, and a 57-byte one gives 63 and is rejected.
            // Characters like "é" count as two bytes each.
            int encodedSize = title.getBytes(StandardCharsets.UTF_8).length + message.getBytes(StandardCharsets.UTF_8).length;
            if(encodedSize > 62) {
                Toast.makeText(getContext(), R.string.maximum_size_reached, Toast.LENGTH_SHORT).show();
                return;
            }
            ((InstallZigbeeSensorActivity) getActivity()).onCreateNotificationPressed(title, message);
        }

        int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_set_notification;
        }

        Integer getMenu() {
            return null;
        }

        int getTitle() {
            return R.string.setup_notification;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        /**
         * Installs the live error hints shown while the user types, before Next checks the form
         * again.
         */
        private void initInputValidators() {
            EmptyTextWatcher titleValidator = new EmptyTextWatcher(titleText.getText());
            titleValidator.setCallback(new EmptyTextWatcher.Callback() {
                @Override
                public void onEditTextChanged(Editable editable, boolean empty) {
                    titleInputLayout.setError(empty ? getString(R.string.title_is_missing) : null);
                }
            });
            EmptyTextWatcher messageValidator = new EmptyTextWatcher(messageText.getText());
            messageValidator.setCallback(new EmptyTextWatcher.Callback() {
                @Override
                public void onEditTextChanged(Editable editable, boolean empty) {
                    messageInputLayout.setError(empty ? getString(R.string.message_is_missing) : null);
                }
            });

            // Both size watchers share this map with the same 62-byte limit. It is seeded with
            // each field's current byte count. Identity keys keep the two Editables as separate
            // entries even when their text is equal.
            Map<Spannable, Integer> linked = new IdentityHashMap<>(2);
            linked.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
            linked.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
            MaximumByteLengthTextWatcher titleSizeWatcher = new MaximumByteLengthTextWatcher(titleText, linked, 62);
            MaximumByteLengthTextWatcher messageSizeWatcher = new MaximumByteLengthTextWatcher(messageText, linked, 62);
            // A single callback serves both size watchers, and it reports an overflow from either
            // field on the message layout. When under the limit, it falls back to the
            // empty-message hint or clears the error.
            MaximumByteLengthTextWatcher.Callback callback = new MaximumByteLengthTextWatcher.Callback() {
                @Override
                public void onSizeChanged(boolean maximumSizeReached) {
                    messageInputLayout.setError(maximumSizeReached ? getString(R.string.maximum_size_reached) :
                            TextUtils.isEmpty(messageText.getText()) ? getString(R.string.message_is_missing) : null);
                }
            };
            titleSizeWatcher.setCallback(callback);
            messageSizeWatcher.setCallback(callback);
            // One container is registered on both fields, after being told which watchers belong
            // to which field.
            TextWatcherContainer container = new TextWatcherContainer();
            container.add(titleText, titleValidator);
            container.add(titleText, titleSizeWatcher);
            container.add(messageText, messageValidator);
            container.add(messageText, messageSizeWatcher);
            titleText.addTextChangedListener(container);
            messageText.addTextChangedListener(container);
        }
    }

    /**
     * Confirms the rule was created; Next closes the activity.
     */
    public static class Screen7 extends Screen {

        @Override void onNextPressed() {
            getActivity().finish();
        }

        @Override int getTitle() {
            return R.string.notification_created;
        }

        @Override Integer getMenu() {
            return null;
        }

        @Override int getLayout() {
            return R.layout.fragment_install_zigbee_sensor_notification_created;
        }
    }

}
