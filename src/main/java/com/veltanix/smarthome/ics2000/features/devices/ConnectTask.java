/*
 * Pairs a device with the gateway in the background and reports the outcome on the event bus. It
 * sends a connect request and, if the gateway acknowledges it, waits for the device update that
 * follows and checks whether the device now reports as paired. On success the device's data and
 * the home versions are merged in memory and written to the database. Each outcome is posted as
 * one of the nested events: success, failure, or abort when the work is interrupted.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.os.AsyncTask;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.InterruptedIOException;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

class ConnectTask extends AsyncTask<Void, Void, Void> {

    private Device device;
    private ConnectOption method;
    private EventBus bus;

    public ConnectTask(Device device, ConnectOption method, EventBus bus) {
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

        Message request;
        Message response;
        try {
            MessageFactory factory = new MessageFactory(gateway);

            // Brel actuators connect on the channel from the connect option; all other devices use
            // the option's method.
            if (device instanceof BrelActuator) {
                int channel = method.getChannel().intValue();
                request = factory.connect(device, channel);

            } else {
                request = factory.connect(device, 1, method.getMethod());
            }
            request.setVersion(home.getVersions());

            response = context.getGatewayControl().send(request);

            if (!response.isAcknowledge()) {
                bus.post(new ConnectFailedEvent());
                return null;
            }

            // Waits at least 12000: an option timeout of 5000 gives 12000, one of 20000 keeps
            // 20000.
            int timeout = method.getTimeout() > 12000 ? method.getTimeout() : 12000;

            // The update to wait for is the one after the acknowledged request; a reply with
            // device data version 41 makes the task wait for version 42 from this device.
            int version = response.getVersions().getDeviceDataVersion() + 1;
            AwaitUpdateEvent event = new AwaitUpdateEvent(this.device.getId(), version);

            // wait for connect message and check if device is connected
            Entity entity = context.getGatewayControl().await(event, timeout).getEntity();
            // An update that is not a Device, or a device that is not yet paired, counts as a
            // failed connect.
            if ((entity instanceof Device) && ((Device) entity).isPaired()) {

                device.consume(entity);
                home.update(response.getVersions());

                Database database = context.getDatabase();
                database.getDeviceTable().update(home.getId(), device);
                database.getHomeTable().update(home);

                bus.post(new ConnectSuccessEvent());

                return null;
            }

            bus.post(new ConnectFailedEvent());

        } catch (InterruptedException | InterruptedIOException e) {
            bus.post(new ConnectAbortedEvent());

        } catch (Exception e) {
            e.printStackTrace();

            bus.post(new ConnectFailedEvent());
        }

        return null;
    }


    public static class ConnectSuccessEvent {
    }

    public static class ConnectFailedEvent {
    }

    public static class ConnectAbortedEvent {
    }
}
