/*
 * Lets the user scan the gateway for Zigbee devices, pick some and add them to an area. On first
 * start a ScanTask runs on a single-thread executor. It opens the gateway for joining, polls for
 * the device list and posts it on EventBus, and the main-thread subscriber names and sorts the
 * devices before pushing them with check states to ZigbeeFragment. The fragment reports check
 * changes back; these update a selection set keyed by short id and trigger an identify request.
 * Pressing done creates and connects the selected devices, adds them to the area named by
 * EXTRA_AREA_ID and finishes with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.business.ConnectDevice;
import com.veltanix.smarthome.commons.business.CreateDevice;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.exceptions.MessageDataTooBigException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.zigbee.UnknownZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.parsers.json.ZigbeeParser;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.views.CustomActionBar;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, ZigbeeFragment.Callback {
    /**
     * Set in onCreate and cleared after the first scan in onStart, so a scan runs once per
     * activity instance rather than on every return to the foreground.
     */
    private boolean performScan;
    /**
     * Recreated in each onStart and shut down in onStop. Being single-threaded, it runs submitted
     * tasks one after another, so a CreateDevicesTask submitted during a scan waits for the scan
     * to end.
     */
    private ScheduledExecutorService executor;
    /**
     * The most recent ScanTask or IdentifyTask; scan() and onCheckChanged() check its status so
     * one is not started while the other is queued or running.
     */
    private AsyncTask task;

    /**
     * Devices the user has checked. Membership is by short id (see DeviceWrapper), so a device
     * from a later scan matches its earlier entry even though it is a different object.
     */
    private HashSet<DeviceWrapper> selected = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showRefreshButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        if (savedInstanceState == null) {
            ZigbeeFragment fragment = ZigbeeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, ZigbeeFragment.TAG)
                    .commit();
        }

        // Set on every creation, including recreation after a configuration change, so a recreated
        // activity scans again.
        performScan = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // A new executor is needed each time because the one from the previous onStop was shut
        // down and would reject tasks.
        executor = Executors.newSingleThreadScheduledExecutor();
        if (performScan) {
            scan();
            performScan = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shutdownNow interrupts a running ScanTask, so a scan sleeping between steps ends through
        // its InterruptedException path, and its finally block still sends the disable-joining
        // request.
        executor.shutdownNow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDonePressed() {

        List<ZigbeeDevice> devices = new ArrayList<>(selected.size());
        for(DeviceWrapper wrapper : selected) {
            devices.add(wrapper.getDevice());
        }
        // Entries of UnknownZigbeeDevice are excluded here. In developer mode onEventMainThread
        // leaves them in the list so they can be checked, and this filter keeps them out of
        // creation.
        Collections.exclude(devices, UnknownZigbeeDevice.class);

        // When nothing is left, the activity finishes with RESULT_OK without contacting the
        // gateway.
        if (devices.isEmpty()) {
            navigateToRoomActivity();
        } else {
            Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
            Database database = ApplicationContext.getInstance().getDatabase();
            HomeDataController controller = new HomeDataController(database, home.getId());
            // The area id comes from the intent extra, with -1 when the extra is absent; the area
            // is loaded with its entities so the task can add the new devices to it.
            Area area = controller.getAreaWithAllEntities(getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1));
            // Submitted to the shared executor, so it starts only after any running scan has
            // completed.
            new CreateDevicesTask(this, area, devices)
                    .executeOnExecutor(executor);
        }
    }

    private void navigateToRoomActivity() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onWarningPressed() {
        scan();
    }

    private void scan() {
        // A new scan is skipped while a previous ScanTask or an IdentifyTask is queued or running.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new ScanTask().executeOnExecutor(executor);
        }
    }

    /**
     * Delivered on the main thread although ScanTask posts from its worker thread, so the
     * fragment's adapter, which requires the main thread, can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanSuccessEvent event) {
        List<ZigbeeDevice> devices = event.getDevices();
        // Outside developer mode, unknown Zigbee devices are excluded before display.
        if(!Debugging.isDeveloper()) {
            Collections.exclude(devices, UnknownZigbeeDevice.class);
        }
        updateDevices(devices);
    }

    /**
     * Reconciles a fresh scan result with the current selection, names every device, and pushes
     * the sorted list with checked positions to the fragment. The given list is sorted in place.
     */
    private void updateDevices(List<ZigbeeDevice> devices) {

        List<DeviceWrapper> wrappedDevices = new ArrayList<>(devices.size());
        for(ZigbeeDevice device : devices) {
            wrappedDevices.add(new DeviceWrapper(device));
        }

        // Drops selections whose short id is absent from the new scan, so a device that left the
        // gateway's list is no longer checked or created.
        selected.retainAll(wrappedDevices);

        ZigbeeFragment fragment = (ZigbeeFragment) getSupportFragmentManager().findFragmentByTag(ZigbeeFragment.TAG);

        if (fragment != null) {

            // For each device type, the numbers already used in names of selected devices; new
            // devices are numbered around them.
            Map<DeviceType, Set<Integer>> indices = new HashMap<>();

            for (DeviceWrapper deviceWrapper : selected) {
                DeviceType deviceType = deviceWrapper.getDevice().getDeviceType();

                if (!indices.containsKey(deviceType)) {
                    indices.put(deviceType, new HashSet<Integer>());
                }

                String deviceName = deviceWrapper.getDevice().getName();
                // Takes the text after the first '#' as the number, which relies on the 'label #n'
                // form this method gives every listed device; 'Zigbee switch #3' yields 3.
                int deviceIndex = Integer.parseInt(deviceName.substring(deviceName.indexOf('#') + 1));

                indices.get(deviceType).add(deviceIndex);
            }

            Map<DeviceType, String> deviceNames = createNameMap();

            for (DeviceWrapper deviceWrapper : wrappedDevices) {
                DeviceType deviceType = deviceWrapper.getDevice().getDeviceType();
                if (!selected.contains(deviceWrapper)) {
                    // Gives an unselected device the lowest number from 1 to 189 not yet used for
                    // its type and marks it taken. Example: with selected lights #1 and #3, two
                    // new lights become #2 and #4. If all 189 are taken, the device keeps the name
                    // it arrived with.
                    for (int i = 1; i < 190; i++) {

                        if(!indices.containsKey(deviceType)) {
                            indices.put(deviceType, new HashSet<Integer>());
                        }

                        Set<Integer> set = indices.get(deviceType);
                        if (!set.contains(i)) {

                            // Types missing from createNameMap fall back to the generic unknown
                            // label.
                            String defaultValue = getString(R.string.unknown);
                            if (deviceNames.containsKey(deviceType)) {
                                defaultValue = deviceNames.get(deviceType);
                            }

                            // Locale.US keeps the number in ASCII digits, which Integer.parseInt
                            // above needs when this name is read back after the next scan.
                            String name = String.format(Locale.US, "%s #%d", defaultValue, i);
                            deviceWrapper.getDevice().setName(name);

                            set.add(i);
                            break;
                        }
                    }
                } else {
                    // The device here is a new object from this scan, so the name from the earlier
                    // round is copied from the matching selected entry, keeping its label and
                    // number stable across rescans.
                    for (DeviceWrapper dw : selected) {
                        if(dw.equals(deviceWrapper)) {
                            deviceWrapper.getDevice().setName(dw.getDevice().getName());
                        }
                    }
                }
                deviceWrapper.getDevice().notifyDataChanged();
            }

            // Plain string comparison, so 'Light #10' sorts before 'Light #2'. The check states
            // below refer to positions after this sort.
            java.util.Collections.sort(devices, new Comparator<ZigbeeDevice>() {
                @Override
                public int compare(ZigbeeDevice lhs, ZigbeeDevice rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            // Has an entry for every position of the sorted list, which ZigbeeFragment.updateView
            // relies on when it compares indices with states.size().
            SparseBooleanArray states = new SparseBooleanArray();
            for (int i = 0; i < devices.size(); i++) {
                ZigbeeDevice device = devices.get(i);
                // is checked
                states.put(i, selected.contains(new DeviceWrapper(device)));
            }

            fragment.updateView(devices, states);
        }
    }

    /**
     * Base labels for generated names. ZIGBEE_SOCKET reuses the switch label, so a socket and a
     * switch can both be 'Zigbee switch #1' because numbering is kept per type.
     */
    private Map<DeviceType, String> createNameMap() {
        Map<DeviceType, String> deviceNames = new HashMap<>();
        deviceNames.put(DeviceType.ZIGBEE_LIGHT, getString(R.string.zigbee_light));
        deviceNames.put(DeviceType.ZIGBEE_RGB, getString(R.string.zigbee_dimmable_color_light));
        deviceNames.put(DeviceType.ZIGBEE_TUNABLE, getString(R.string.zigbee_tunable_light_warm_cold));
        deviceNames.put(DeviceType.ZIGBEE_DIMMER, getString(R.string.zigbee_dimmable_light_white));
        deviceNames.put(DeviceType.ZIGBEE_SWITCH, getString(R.string.zigbee_switch));
        deviceNames.put(DeviceType.ZIGBEE_LIGHT_LINK_REMOTE, getString(R.string.zigbee_remote_control));
        deviceNames.put(DeviceType.ZIGBEE_MULTI_PURPOSE_SENSOR, getString(R.string.zigbee_sensor));
        deviceNames.put(DeviceType.ZIGBEE_SOCKET, getString(R.string.zigbee_switch));
        deviceNames.put(DeviceType.ZIGBEE_LOCK, getString(R.string.door_lock));
        deviceNames.put(DeviceType.ZIGBEE_UNKNOWN_DEVICE, getString(R.string.unknown));
        return deviceNames;
    }

    /**
     * Enables joining on the gateway, waits, requests a scan, then polls for the discovered
     * devices and posts them as a ScanSuccessEvent. The result is 200 after acknowledged requests,
     * the gateway's error code when a request is refused, or a fixed code for each caught
     * exception type.
     */
    private class ScanTask extends AsyncTask<Void, Void, Integer> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog = Dialogs.createProgressDialog(ZigbeeActivity.this);
            dialog.setTitle(R.string.scanning_for_zigbee_devices);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // With cancelable false, back presses and outside touches do not cancel; the listener
            // below runs only if the dialog is cancelled from code.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    abortScan();
                }
            });
            dialog.show();
        }

        private void abortScan() {
            if (getStatus() != AsyncTask.Status.FINISHED) {
                // cancel(true) interrupts the worker thread, so a pending sleep ends through the
                // InterruptedException path.
                cancel(true);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {

            Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
            MessageFactory factory = new MessageFactory(gateway);

            try {

                int statusCode;
                int scanDuration = 90;
                // Joining is enabled first; the finally block disables it again on every exit
                // path, including exceptions and interruption.
                Message scanRequest = factory.enablePermitToJoin(scanDuration);
                Message scanResponse = ApplicationContext.getInstance().getGatewayControl().send(scanRequest);
                if (scanResponse.isAcknowledge()) {
                    statusCode = 200;

                    Thread.sleep(30 * 1000);

                    scanRequest = factory.scanForZigbeeDevices();
                    scanResponse = ApplicationContext.getInstance().getGatewayControl().send(scanRequest);

                    if (scanResponse.isAcknowledge()) {
                        statusCode = 200;

                        SendOptions options = SendOptions.createDefaultOptions();
                        options.setBusyRetries(0);

                        int maxRetries = 50;

                        // Each pass waits 3 seconds over LAN or 10 seconds otherwise, then
                        // requests the device list. A response with error code 20 repeats the pass
                        // while the counter allows: it falls from 50 to 0 over 50 repeats, and the
                        // next such response ends the loop with no event. Any other response ends
                        // the loop after one parse attempt, and the status stays 200.
                        while (true) {

                            if(gateway.isAccessibleByLAN()) {
                                Thread.sleep(3 * 1000);
                            } else {
                                Thread.sleep(10 * 1000);
                            }

                            Message deviceRequest = factory.getZigbeeDevices();
                            Message deviceResponse = ApplicationContext
                                    .getInstance()
                                    .getGatewayControl()
                                    .send(deviceRequest, options);

                            if (deviceResponse.getErrorCode() == 20) {
                                if (maxRetries-- > 0) {
                                    continue;
                                }
                            }

                            if (maxRetries > 0) {
                                // Parsing runs only while maxRetries is above 0. The "info" array
                                // of a JSON object response becomes the device list, and a
                                // response that is not an object posts nothing.
                                JsonElement element = new JsonParser().parse(deviceResponse.getDataAsJson());
                                if (element.isJsonObject()) {

                                    JsonObject obj = element.getAsJsonObject();
                                    JsonArray infoElement = obj.getAsJsonArray("info");

                                    List<ZigbeeDevice> devices = new ZigbeeParser().fromJson(infoElement.toString());
                                    EventBus.getDefault().post(new ScanSuccessEvent(devices));
                                }
                            }

                            break;
                        }

                    } else {
                        statusCode = scanResponse.getErrorCode();
                    }

                } else {
                    statusCode = scanResponse.getErrorCode();
                }
                return statusCode;

            } catch (InterruptedException e) {
                // Interruption from abortScan or from the executor's shutdownNow gives -2;
                // onPostExecute only reacts to -3, the socket timeout.
                return -2;
            } catch (GeneralTaskException e) {
                Log.d("Exception occurred in " + this + ": " + e.getMessage());
                e.printStackTrace();
                return e.getCode();
            } catch (SocketTimeoutException e) {
                Log.d("R timeout");
                return -3;
            } catch (MessageDataTooBigException e) {
                Log.d("Exception occurred in " + this + ": " + e.getMessage());
                e.printStackTrace();
                return 65;
            } catch (IllegalStateException e) {
                Log.d("Exception occurred in " + this + ": " + e.getMessage());
                e.printStackTrace();
                return -4;
            } catch (NullPointerException e) {
                Log.d("Exception occurred in " + this + ": " + e.getMessage());
                e.printStackTrace();
                return 64;
            } catch (Exception e) {
                Log.d("Exception occurred in " + this + ": " + e.getMessage());
                e.printStackTrace();
                return -1;
            } finally {
                // Runs after every outcome so the gateway is not left open for joining. Failures
                // here are only printed, so they cannot replace the status returned above.
                try {
                    Message scanRequest = factory.disablePermitToJoin();
                    ApplicationContext.getInstance().getGatewayControl().send(scanRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);

            // When the activity is already finishing, for example after done was pressed during a
            // scan, neither the dismissal nor the toast is attempted.
            if (isFinishing()) {
                return;
            }

            dialog.dismiss();
            if (errorCode == -3) {
                Toast.makeText(ZigbeeActivity.this, R.string.timeout_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    /**
     * Called by ZigbeeFragment after a row is toggled. Checking a device also asks the gateway to
     * identify it, but only if no task is active. A missing or finished task is replaced, and a
     * still-pending one is replaced only if cancel(false) succeeds, since && binds tighter than
     * ||. The selection is updated even when identify is skipped.
     */
    @Override
    public void onCheckChanged(ZigbeeDevice device, boolean state) {
        if(state) {
            if(task == null
                    || task.getStatus() == AsyncTask.Status.FINISHED
                    || task.getStatus() == AsyncTask.Status.PENDING && task.cancel(false)) {
                task = new IdentifyTask(this, device).executeOnExecutor(executor);
            }
            selected.add(new DeviceWrapper(device));
        } else {
            selected.remove(new DeviceWrapper(device));
        }
    }

    /**
     * Carries a scan result from ScanTask's worker thread to onEventMainThread.
     */
    private class ScanSuccessEvent {
        private List<ZigbeeDevice> devices;

        public ScanSuccessEvent(List<ZigbeeDevice> devices) {
            this.devices = devices;
        }

        public List<ZigbeeDevice> getDevices() {
            return devices;
        }
    }

    /**
     * Makes devices equal by short id alone, so retainAll, contains and remove on the selected set
     * work with wrappers built around newer device objects.
     */
    private class DeviceWrapper {
        private final ZigbeeDevice device;

        public DeviceWrapper(ZigbeeDevice device) {
            this.device = device;
        }

        public ZigbeeDevice getDevice() {
            return device;
        }

        @Override
        public int hashCode() {
            // Hashes the same short id that equals compares, keeping hash-based lookups consistent
            // with equals.
            return Long.valueOf(device.getShortId()).hashCode();
        }

        @Override
        public boolean equals(Object object) {
            boolean equal = false;
            if(object == this) {
                equal = true;
            } else if(object instanceof DeviceWrapper) {
                DeviceWrapper wrapper = (DeviceWrapper) object;
                ZigbeeDevice device = wrapper.getDevice();
                equal = getDevice().getShortId() == device.getShortId();
            }
            return equal;
        }
    }

    /**
     * Sends an identify request for one device's short id. A response without acknowledgement is
     * raised as GeneralTaskException carrying the gateway's error code.
     */
    private class IdentifyTask extends BaseTask<Void, Void> {
        private ZigbeeDevice device;

        public IdentifyTask(Activity activity, ZigbeeDevice device) {
            super(activity);
            this.device = device;
        }

        @Override
        protected Integer call() throws Exception {
            Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
            MessageFactory factory = new MessageFactory(gateway);
            Message request = factory.identify(device.getShortId());
            Message response = ApplicationContext.getInstance().getGatewayControl().send(request);
            if(!response.isAcknowledge()) {
                throw new GeneralTaskException(response.getErrorCode());
            }
            return 200;
        }
    }

    /**
     * For each device, creates it and then connects it with the Zigbee connect option, in that
     * order. After all succeed, adds them to the area and saves the area with one UpdateArea call.
     * An exception in any step leaves call() before the area is updated.
     */
    private class CreateDevicesTask extends BaseTask<Void, Void> {
        private Area area;
        private Collection<ZigbeeDevice> devices;

        public CreateDevicesTask(Activity activity, Area area, final Collection<ZigbeeDevice> devices) {
            super(activity);
            this.area = area;
            this.devices = devices;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.adding_device);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);

            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {

            for (ZigbeeDevice device : devices) {
                new CreateDevice(device).execute();
                new ConnectDevice(device, ConnectOptionFactory.createConnectZigbee()).execute();
            }

            area.addAll(devices);
            new UpdateArea(area).execute();
            return 200;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            // The activity finishes here, so RESULT_OK is returned only after creation succeeded.
            ZigbeeActivity.this.navigateToRoomActivity();
        }
    }

}
