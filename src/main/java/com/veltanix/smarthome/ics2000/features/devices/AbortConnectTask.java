/*
 * Runs in the background to tell the gateway to stop a device connect that is under way, then
 * announces on the event bus that it is done. It builds a connect message for the device with the
 * chosen connect option, stamps it with the home's current versions and sends it, ignoring the
 * reply. Listeners learn only that the abort attempt ended, not whether the gateway accepted it.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.os.AsyncTask;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

class AbortConnectTask extends AsyncTask<Void, Void, Void> {

    private Device device;
    private ConnectOption method;
    private EventBus bus;

    public AbortConnectTask(Device device, ConnectOption method, EventBus bus) {
        this.device = device;
        this.method = method;
        this.bus = bus;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d("onInBackground: " + this + " with params " + Arrays.toString(params), Log.Category.ASYNC_TASKS);

        ApplicationContext context = ApplicationContext.getInstance();

        Home home = context.getSmartHomeContext().getHome();
        Gateway gateway = context.getSmartHomeContext().getGateway();

        try {
            // Same factory call that ConnectTask makes for non-Brel devices, but with 2 where that
            // task passes 1.
            Message request = new MessageFactory(gateway).connect(device, 2, method.getMethod());
            request.setVersion(home.getVersions());

            context.getGatewayControl().send(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

        bus.post(new AbortTaskFinishedEvent());

        return null;
    }


    public static class AbortTaskFinishedEvent {
    }
}
