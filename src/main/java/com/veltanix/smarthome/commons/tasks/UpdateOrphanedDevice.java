/*
 * Sends a single update message for one area to the gateway. On acknowledgement it applies the
 * returned versions to the area and the home, then saves the area row. Unlike the collection-based
 * tasks, it always sends frame number 3 and writes through the ApplicationContext database
 * instance rather than the controller's database. Error code 52 gets its own alert, and every
 * other error code goes to the inherited handler.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

public class UpdateOrphanedDevice extends QueuedTask<Void, Device> {

    /**
     * The activity is kept here so that onError can build its alert dialog with it.
     */
    private Context context;

    private Area area;
    /**
     * Steps through 1, 2 and 3 as call() passes the acknowledgement, the in-memory update and the
     * database write. It stays at 0 if the gateway rejects the message.
     */
    private int progress;

    public UpdateOrphanedDevice(Activity context, Area area) {
        super(context);
        this.context = context;
        this.area = area;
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
    protected void rollback() {
    }

    @Override
    protected Integer call() throws Exception {
        SmartHomeContext controller = getController();
        Home home = controller.getHome();
        Gateway gateway = controller.getGateway();
        // The frame number is fixed at 3, whereas the rule, scene and zone tasks start at 1 and
        // advance it from each reply.
        Message message = new MessageFactory(gateway).update(area).setFrameNumber(3)
                .setVersion(home.getVersions());
        message = controller.getGatewayControl().send(message);
        if (!message.isAcknowledge()) {
            return message.getErrorCode();
        } else {
            progress++;
            area.update(message.getVersions());
            home.update(message.getVersions());
            progress++;
            // Only the area row is written here. The home's new versions are changed in memory but
            // are not saved to the home table by this method.
            ApplicationContext
                    .getInstance()
                    .getDatabase().getAreaTable().update(home.getId(), area);
            progress++;
        }
        return 200;
    }

    @Override
    protected void onError(Integer response) {
        // Code 52 shows an alert with the unable_to_add_device title and the
        // maximum_devices_reached message in place of the default handling. Any other code goes to
        // super.onError.
        switch (response) {
            // maximum number of devices reached
            case 52:
                Dialogs.createAlertDialog(R.string.unable_to_add_device,
                        R.string.maximum_devices_reached, context).show();
                break;
            default:
                super.onError(response);
        }
    }
}
