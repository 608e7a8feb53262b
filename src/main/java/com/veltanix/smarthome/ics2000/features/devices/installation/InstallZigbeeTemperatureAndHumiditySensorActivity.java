/*
 * Runs a fragment wizard that pairs one Zigbee temperature and humidity sensor. Screen1, Screen2
 * and Screen3 lead to onConnectPressed, with Screen3_1 as a reset detour, and Screen4 then shows
 * countdown progress while a ConnectTask runs on a single background thread. Success shows
 * Screen5A, or Screen5B when the RENAME extra is set; Screen5B's RenameDeviceTask runs on the same
 * thread and ends on Screen6 rather than finishing. Failure shows Screen5D, which restarts from
 * Screen1. The STATE_BATTERY back stack entry lets the reset screen jump back to Screen2. Both the
 * action bar's done button and the failure screen's help button open FaqActivity.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.FragmentUtils;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.MainThread;
import com.veltanix.smarthome.commons.utils.MainThreadExecutor;
import com.veltanix.smarthome.ics2000.features.faq.FaqActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallZigbeeTemperatureAndHumiditySensorActivity extends InstallActivity implements CustomActionBar.ActionBarListener, ConnectTask.Callback, RenameDeviceTask.Callback, MainThread {

    // Back stack name of the battery screen, used to return to it from the reset screen
    private static final String STATE_BATTERY = "sensor_battery_placement";

    private Device device;
    private ConnectOption connectOption;
    private ExecutorService executor;
    /**
     * Created on every successful connect, even when Screen5A is shown. Only the rename callbacks
     * and onRenamePressed use it.
     */
    private ScreenRename screen5B;
    private CountDownTimer timer;
    private ScreenLoading screen4;
    /**
     * Comes from the RENAME extra and is false when absent. It chooses Screen5B over Screen5A
     * after connecting.
     */
    private boolean renameAndNotification;
    /**
     * Set only while a rename is pending. While set, onBackPressed shows a toast instead of
     * leaving.
     */
    private boolean blockBackNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single thread, so connect and rename tasks run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();
        renameAndNotification = getIntent().getBooleanExtra("RENAME", false);
        device = (Device) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);
        // Only the first connect option is used; the device must have at least one.
        connectOption = device.getConnectOptions().get(0);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, new Screen1()).commit();
    }

    @Override
    public void onBackPressed() {
        // Checks for Screen4 itself rather than ScreenLoading, so here only the connect progress
        // screen blocks back.
        if (blockBackNavigation || getSupportFragmentManager().findFragmentById(R.id.content) instanceof Screen4) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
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
    public void onDonePressed() {
        // Routes the action bar's done button to the FAQ, the same target as Screen5D's help
        // button.
        onFaqPressed();
    }

    @Override
    public void onFaqPressed() {
        startActivity(new Intent(this, FaqActivity.class));
    }

    void onConnectPressed() {
        // The timeout in ms is both the countdown length and the progress maximum handed to
        // Screen4.
        final int millisToCountDown = connectOption.getTimeout();

        screen4 = Screen4.newInstance(millisToCountDown);

        // Ticks every 100 ms and shows elapsed time. For example, a 20000 ms timeout with 5000 ms
        // remaining sets progress to 15000.
        timer = new CountDownTimer(millisToCountDown, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen4.setProgress((int) (millisToCountDown - millisUntilFinished));
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pins the bar at its maximum, since the final tick may come with time
                        // still remaining.
                        screen4.setProgress(millisToCountDown);
                    }
                });
            }
        };

        FragmentUtils.reset(getSupportFragmentManager(), screen4);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ConnectTask task = new ConnectTask(device, connectOption, this, MainThreadExecutor.getInstance());
        // Abort-on-timeout is not enabled on this task, unlike in the socket activity.
        executor.submit(task);
    }

    @Override
    public void onConnectStarted() {
        // Ignored when finishing or after state is saved. Screen4 then stays indeterminate and the
        // timer unstarted.
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            screen4.setIndeterminate(false);
            timer.start();
        }
    }

    @Override
    public void onConnectSuccess() {
        // Cancelled before the finishing check so the timer never outlives the attempt.
        timer.cancel();
        if (!isFinishing()) {
            // RESULT_OK marks pairing success regardless of any rename that follows.
            setResult(Activity.RESULT_OK);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screen4.setIndeterminate(true);
            screen5B = Screen5B.newInstance(device.getName());
            showScreen(renameAndNotification ? screen5B : new Screen5A());
        }
    }

    @Override
    public void onConnectFailed(int errorCode) {
        // Also runs when onConnectStarted skipped start; cancelling an unstarted timer has no
        // effect.
        timer.cancel();
        if (!isFinishing()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showScreen(new Screen5D());
        }
    }

    public void onRenamePressed() {
        screen5B.getProgressBar().setVisibility(View.VISIBLE);
        screen5B.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String newName = screen5B.getName();
        // The comparison is exact and case-sensitive. An unchanged name skips the task and jumps
        // straight to onRenameSuccess, while a change in case alone still submits a rename.
        if (device.getName().equals(newName)) {
            onRenameSuccess();
        } else {
            RenameDeviceTask task = new RenameDeviceTask(newName, this, MainThreadExecutor.getInstance(), device);
            executor.submit(task);
        }
    }

    @Override
    public void onRenameSuccess() {
        blockBackNavigation = false;
        // Success continues to Screen6 instead of finishing, so the up button that onRenamePressed
        // hid is restored.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showScreen(new Screen6());
    }

    @Override
    public void onRenameFailed(int errorCode) {
        // Reverses every lock from onRenamePressed so the name can be edited and resubmitted.
        screen5B.getProgressBar().setVisibility(View.INVISIBLE);
        screen5B.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ErrorHandler(this).showDialog(errorCode);
    }

    public static class Screen1 extends Screen {

        @Override
        void onNextPressed() {
            // The transaction is named STATE_BATTERY so Screen3_1 can pop back to this Screen2
            // entry.
            push(new Screen2(), STATE_BATTERY);
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_temperature_sensor_placement;
        }

        @Override
        int getTitle() {
            return R.string.connect_nearby;
        }
    }

    public static class Screen4 extends ScreenLoading {

        /**
         * maximum is the connect timeout in ms, stored under EXTRA_MAXIMUM_VALUE.
         */
        static Screen4 newInstance(int maximum) {

            Bundle args = new Bundle();
            args.putInt(Extras.EXTRA_MAXIMUM_VALUE, maximum);

            Screen4 screen = new Screen4();
            screen.setArguments(args);
            return screen;
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_connecting;
        }
    }

    public static class Screen5B extends ScreenRename {

        /**
         * Passes the current device name under EXTRA_NAME to prefill the rename field.
         */
        static Screen5B newInstance(String currentName) {

            Bundle args = new Bundle();
            args.putString(Extras.EXTRA_NAME, currentName);

            Screen5B screen = new Screen5B();
            screen.setArguments(args);
            return screen;
        }

        @Override
        void onBackPressed() {
            // Back from the rename screen skips renaming and resets to Screen6 rather than
            // returning to the progress screen.
            FragmentUtils.reset(getFragmentManager(), new Screen6());
        }

        @Override
        void onNextPressed() {
            ((InstallZigbeeTemperatureAndHumiditySensorActivity) getActivity()).onRenamePressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_rename;
        }
    }

    public static class Screen5A extends Screen {

        @Override
        void onNextPressed() {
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

    public static class Screen5D extends Screen {

        @Override
        void onNextPressed() {
            // Retry restarts the whole wizard from Screen1.
            FragmentUtils.reset(getFragmentManager(), new Screen1());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ImageButton buttonHelp = view.findViewById(R.id.button_help);
            buttonHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InstallZigbeeTemperatureAndHumiditySensorActivity) getActivity()).onFaqPressed();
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

    /**
     * Usage screen shown after a rename or a skipped rename; next finishes the activity.
     */
    public static class Screen6 extends Screen {

        @Override
        void onNextPressed() {
            getActivity().finish();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_temperature_usage;
        }

        @Override
        int getTitle() {
            return R.string.usage_information;
        }
    }

    public static class Screen3_1 extends Screen {

        @Override
        void onNeutralPressed() {
            // Flag 0 keeps the named entry itself, so every entry pushed after Screen2's
            // transaction is popped and Screen2 shows again. If no entry has that name, nothing is
            // popped.
            getActivity().getSupportFragmentManager().popBackStackImmediate(STATE_BATTERY, 0);
        }

        @Override
        void onNextPressed() {
            // Next goes through this screen's own back handling rather than starting the
            // connection.
            onBackPressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_temperature_sensor_reset;
        }

        @Override
        int getTitle() {
            return R.string.reset;
        }
    }

    /**
     * Next starts the connection, and neutral opens the reset steps in Screen3_1.
     */
    public static class Screen3 extends Screen {

        @Override
        void onNeutralPressed() {
            push(new Screen3_1());
        }

        @Override
        void onNextPressed() {
            ((InstallZigbeeTemperatureAndHumiditySensorActivity) getActivity()).onConnectPressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_temperature_sensor_connect;
        }

        @Override
        int getTitle() {
            return R.string.connect_mode;
        }
    }

    public static class Screen2 extends Screen {

        @Override
        void onNextPressed() {
            push(new Screen3());
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_temperature_sensor_battery;
        }

        @Override
        int getTitle() {
            return R.string.turn_sensor_on;
        }
    }
}
