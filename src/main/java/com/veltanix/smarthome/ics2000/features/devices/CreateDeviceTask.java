/*
 * Adds one or more devices to an area behind a blocking progress dialog and reports the result
 * through its Callback. The dialog is prepared before BaseTask's own pre-execute step. call then
 * creates each device, adds it to the area and saves the area, and the success and error hooks
 * forward to the callback after BaseTask's handling.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.CreateDevice;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;

public class CreateDeviceTask extends BaseTask<Void, Void> {

    private Area area;
    private Collection<Device> devices;
    private final Callback callback;

    public CreateDeviceTask(Activity activity, Area area, Callback callback, Device... devices) {
        super(activity);

        this.area = area;
        // Arrays.asList gives a fixed-size view of the varargs array, which is only iterated here.
        this.devices = Arrays.asList(devices);
        this.callback = callback;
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
        // The area is saved once per device; an exception from any step ends the loop, with the
        // earlier devices already created and in the area.
        for (Device device : devices) {
            new CreateDevice(device).execute();

            area.add(device);
            new UpdateArea(area).execute();
        }

        return 200;
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        callback.onCreateSuccess();
    }

    @Override
    protected void onError(Integer errorCode) {
        super.onError(errorCode);

        callback.onCreateFailed(errorCode);
    }


    public interface Callback {

        void onCreateSuccess();

        void onCreateFailed(int errorCode);
    }
}
