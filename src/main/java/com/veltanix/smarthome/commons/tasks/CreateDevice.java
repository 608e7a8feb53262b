/*
 * Adds a device to a room. call() creates the device through the business-layer CreateDevice, then
 * publishes it so onProgressUpdate adds it to the area. After a short pause it sends an area
 * update message to the gateway. If the gateway refuses, the device is removed from the area and
 * the home and the gateway's error code is returned. Otherwise the returned versions are applied
 * to area and home, and the membership and area rows are written. Code 52 gets its own alert;
 * other codes go to the base class.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

public class CreateDevice extends QueuedTask<Void, Device> {

    private Device device;
    private Area area;
    /**
     * The same Activity passed to super, kept for the alert built in onError.
     */
    private Context context;
    private int progress;

    public CreateDevice(Activity context, Area area, Device device) {
        super(context);
        this.context = context;
        this.device = device;
        this.area = area;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
        progressDialog.setTitle(R.string.adding_device);
        progressDialog.setMessage(getContext().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        setDialog(progressDialog);
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {

        SmartHomeContext controller = getController();

        Home home = controller.getHome();
        Gateway gateway = controller.getGateway();

        // Create device
        new com.veltanix.smarthome.commons.business.CreateDevice(device).execute();
        // The device reaches the area through onProgressUpdate, not here; the 200 ms pause comes
        // before the area message is built from the area's members.
        publishProgress(device);

        Thread.sleep(200L);
        Message update = new MessageFactory(gateway).update(area);
        // The frame number is fixed at 3 for this message, whatever frames came before.
        update.setFrameNumber(3);
        update.setVersion(home.getVersions());
        Message addToAreaAck = controller.getGatewayControl().send(update);

        // Update
        // Commit / revert
        if (!addToAreaAck.isAcknowledge()) {
            // Revert undoes both the area membership and the home entry, so neither keeps the
            // device locally.
            area.removeMember(device);
            home.delete(device);
            return addToAreaAck.getErrorCode();
        } else {

            // Update entities
            progress++;
            area.update(addToAreaAck.getVersions());
            home.update(addToAreaAck.getVersions());

            // Commit
            progress++;
            // The database here comes from the application-wide instance rather than from the
            // controller.
            Database accountHelper = ApplicationContext.getInstance().getDatabase();
            accountHelper.getMemberTable().create(home.getId(), device, area);
            accountHelper.getAreaTable().update(home.getId(), area);
        }

        progress++;
        return 200;
    }

    @Override
    protected void rollback() {
    }

    @Override
    protected void onProgressUpdate(Device... values) {
        area.add(device);
    }

    @Override
    protected void onError(Integer errorCode) {
        if (errorCode == 52) { // Max entity count reached
            Dialogs.createAlertDialog(R.string.unable_to_add_device, R.string.maximum_devices_reached, context).show();
        } else {
            super.onError(errorCode);
        }
    }
}
