/*
 * Drives a fragment wizard that pairs one Zigbee socket. The user moves from ConnectNearbyScreen
 * to ConnectModeScreen, with ResetScreen as an optional detour, and then onConnectPressed shows a
 * progress screen and submits a ConnectTask to a single background thread. The
 * ConnectTask.Callback methods stop the countdown and show either a success screen or FailScreen,
 * which restarts the wizard. When the RENAME extra is true, the success screen can rename the
 * device through a RenameDeviceTask on the same thread, and the activity finishes once that
 * succeeds. The screen is kept on while a connect or rename is pending, and back is refused during
 * a rename or while a loading screen shows.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.app.Activity;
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
import com.veltanix.smarthome.commons.utils.MainThreadExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallZigbeeSocketActivity extends InstallActivity implements ConnectTask.Callback, RenameDeviceTask.Callback {

    private Device device;
    private ConnectOption connectOption;
    private ExecutorService executor;
    /**
     * Built on every successful connect, even when SuccessScreen is shown instead. onRenamePressed
     * and onRenameFailed read it, so renaming is only reachable after onConnectSuccess.
     */
    private ScreenRename successScreenWithRename;
    /**
     * Comes from the RENAME intent extra and is false when absent. It picks which success screen
     * follows a connection.
     */
    private boolean rename;
    /**
     * True only from onRenamePressed until its success or failure callback. While set,
     * onBackPressed shows a toast instead of leaving.
     */
    private boolean blockBackNavigation;
    /**
     * Created for each connect attempt in onConnectPressed but started only in onConnectStarted,
     * so the countdown begins when the task reports that it has started.
     */
    private CountDownTimer timer;
    private ScreenLoading connectProgressScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single thread, so connect and rename tasks run one at a time in the order they are
        // submitted.
        executor = Executors.newSingleThreadExecutor();
        rename = getIntent().getBooleanExtra("RENAME", false);
        device = (Device) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);
        // Only the first connect option is used, so the device must carry at least one.
        connectOption = device.getConnectOptions().get(0);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, new ConnectNearbyScreen()).commit();
    }

    @Override
    public void onBackPressed() {
        // ConnectProgressScreen extends ScreenLoading, so this refuses back while connecting as
        // well as during a rename.
        if (blockBackNavigation || getSupportFragmentManager().findFragmentById(R.id.content) instanceof ScreenLoading) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    public void onConnectPressed() {
        // The option's timeout in milliseconds is both the countdown length and the progress
        // maximum handed to ConnectProgressScreen.
        final int millisToCountDown = connectOption.getTimeout();

        connectProgressScreen = ConnectProgressScreen.newInstance(millisToCountDown);

        // Ticks every 100 ms and shows elapsed time as progress. For example, a 30000 ms timeout
        // with 12000 ms remaining sets progress to 18000.
        timer = new CountDownTimer(millisToCountDown, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectProgressScreen.setProgress((int) (millisToCountDown - millisUntilFinished));
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The last tick can arrive with time still remaining, so the bar is pinned
                        // at its maximum on finish.
                        connectProgressScreen.setProgress(millisToCountDown);
                    }
                });
            }
        };

        FragmentUtils.reset(getSupportFragmentManager(), connectProgressScreen);

        // Stays set until onConnectSuccess or onConnectFailed clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MainThreadExecutor is passed to the task as the executor for its callbacks. The callback
        // methods below touch views, fragments and the window.
        ConnectTask task = new ConnectTask(device, connectOption, this, MainThreadExecutor.getInstance());
        task.setAbortOnTimeoutEnabled(true);
        executor.submit(task);
    }

    @Override
    public void onConnectStarted() {
        // Skipped when the activity is finishing or its state is already saved. The timer then
        // never starts and the bar stays indeterminate.
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            connectProgressScreen.setIndeterminate(false);
            timer.start();
        }
    }

    @Override
    public void onConnectSuccess() {
        // Cancelled before the finishing check so the countdown stops even while closing.
        // Cancelling a timer that never started has no effect.
        timer.cancel();
        if (!isFinishing()) {
            // RESULT_OK is set as soon as pairing succeeds, whatever happens with a later rename.
            setResult(Activity.RESULT_OK);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            connectProgressScreen.setIndeterminate(true);
            successScreenWithRename = SuccessScreenWithRename.newInstance(device.getName());
            // With RENAME true, the rename screen opens prefilled with the current name. With
            // RENAME false, SuccessScreen is shown, and its next button just finishes.
            showScreen(rename ? successScreenWithRename : new SuccessScreen());
        }
    }

    @Override
    public void onConnectFailed(int errorCode) {
        timer.cancel();
        if (!isFinishing()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showScreen(new FailScreen());
        }
    }

    public void onRenamePressed() {
        successScreenWithRename.getProgressBar().setVisibility(View.VISIBLE);
        successScreenWithRename.setButtonsEnabled(false);
        blockBackNavigation = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String newName = successScreenWithRename.getName();
        // The name check is exact and case-sensitive. For example, keeping "Socket" skips the task
        // and succeeds at once, while changing it to "socket" still submits a RenameDeviceTask.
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
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // finish ends the wizard, so unlike onRenameFailed this does not restore the up button or
        // the rename screen's controls.
        finish();
    }

    @Override
    public void onRenameFailed(int errorCode) {
        // Undoes every lock set in onRenamePressed so the user can edit the name and retry.
        successScreenWithRename.getProgressBar().setVisibility(View.INVISIBLE);
        successScreenWithRename.setButtonsEnabled(true);
        blockBackNavigation = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * First wizard step; next pushes ConnectModeScreen.
     */
    public static class ConnectNearbyScreen extends Screen {

        @Override
        void onNextPressed() {
            push(new ConnectModeScreen());
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_light_placement;
        }

        @Override
        int getTitle() {
            return R.string.connect_nearby;
        }
    }

    public static class ConnectProgressScreen extends ScreenLoading {

        /**
         * maximum is the connect timeout in ms, stored under EXTRA_MAXIMUM_VALUE for the loading
         * screen's progress bar.
         */
        public static ConnectProgressScreen newInstance(int maximum) {

            Bundle args = new Bundle();
            args.putInt(Extras.EXTRA_MAXIMUM_VALUE, maximum);

            ConnectProgressScreen screen = new ConnectProgressScreen();
            screen.setArguments(args);
            return screen;
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_light_connecting;
        }
    }

    public static class SuccessScreenWithRename extends ScreenRename {

        /**
         * Carries the current name under EXTRA_NAME. onRenamePressed later reads the edited value
         * through getName().
         */
        public static SuccessScreenWithRename newInstance(String currentName) {

            Bundle args = new Bundle();
            args.putString(Extras.EXTRA_NAME, currentName);

            SuccessScreenWithRename screen = new SuccessScreenWithRename();
            screen.setArguments(args);
            return screen;
        }

        @Override
        void onNextPressed() {
            ((InstallZigbeeSocketActivity) getActivity()).onRenamePressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_device_rename;
        }
    }

    public static class SuccessScreen extends Screen {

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

    public static class FailScreen extends Screen {

        @Override
        void onNextPressed() {
            // Retry starts the wizard over from ConnectNearbyScreen.
            FragmentUtils.reset(getFragmentManager(), new ConnectNearbyScreen());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ImageButton buttonHelp = view.findViewById(R.id.button_help);
            buttonHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InstallZigbeeSocketActivity) getActivity()).onFaqPressed();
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
     * Reached from ConnectModeScreen's neutral button. Its next button starts the connection
     * directly.
     */
    public static class ResetScreen extends Screen {

        @Override
        void onNextPressed() {
            ((InstallZigbeeSocketActivity) getActivity()).onConnectPressed();
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_socket_reset;
        }

        @Override
        int getTitle() {
            return R.string.reset;
        }
    }

    /**
     * Next starts pairing, and the neutral button opens ResetScreen instead.
     */
    public static class ConnectModeScreen extends Screen {

        @Override
        void onNextPressed() {
            ((InstallZigbeeSocketActivity) getActivity()).onConnectPressed();
        }

        @Override
        void onNeutralPressed() {
            push(new ResetScreen());
        }

        @Override
        int getLayout() {
            return R.layout.fragment_install_zigbee_socket_connect;
        }

        @Override
        int getTitle() {
            return R.string.connect_mode;
        }
    }

    @Override
    public void onAbortFailed(int errorCode) {

    }
}
