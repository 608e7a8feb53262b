/*
 * Sends one connect request for a device through the gateway client, then waits until the gateway
 * reports the device with a newer data version. If the device comes back paired, its fields are
 * merged into the model and both device and home are written to the database. The send, the wait
 * and the writes all run one after another on the thread that calls run. Every outcome goes
 * through the wrapping callback built in the constructor, and abort on timeout only takes effect
 * if it is set before run starts.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent;
import com.veltanix.smarthome.commons.net.GatewayClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Puts the gateway in connect mode for the device, waits until the gateway reports it paired and
 * stores it. Results go to the callback on the given executor; the callback is held weakly, so a
 * closed screen is not kept alive and gets no results.
 */
public class ConnectTask implements Runnable {

    private Device device;
    private ConnectOption option;
    /**
     * Always the executor-posting wrapper built in the constructor, never the caller's own object,
     * so run and abort can call it from any thread.
     */
    private Callback callback;
    /**
     * False unless set; it is read only in the timeout branch of run.
     */
    private boolean abortOnTimeoutEnabled;

    public interface Callback {
        void onConnectStarted();

        void onConnectSuccess();

        void onConnectFailed(int errorCode);

        /**
         * Only reported when abort on timeout is enabled, so screens that never enable it need
         * not handle it.
         */
        default void onAbortFailed(int errorCode) {
        }
    }

    public ConnectTask(Device device, ConnectOption option, Callback callback, final Executor callbackExecutor) {
        this.device = device;
        this.option = option;

        // Only this weak reference is captured by the wrapper, so the task never holds the
        // caller's callback strongly; a caller that keeps no other reference to it may lose it
        // before results arrive.
        final WeakReference<Callback> callbackWeakReference = new WeakReference<>(callback);
        this.callback = new Callback() {
            @Override
            public void onConnectStarted() {
                // The referent is read when the executor runs the posted task, not when it is
                // posted, so a callback collected in between gets nothing.
                callbackExecutor.execute(new Runnable() {
                    public void run() {
                        Callback callback = callbackWeakReference.get();
                        if (callback != null) {
                            callback.onConnectStarted();
                        }
                    }
                });
            }

            @Override
            public void onConnectSuccess() {
                callbackExecutor.execute(new Runnable() {
                    public void run() {
                        Callback callback = callbackWeakReference.get();
                        if (callback != null) {
                            callback.onConnectSuccess();
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed(final int errorCode) {
                callbackExecutor.execute(new Runnable() {
                    public void run() {
                        Callback callback = callbackWeakReference.get();
                        if (callback != null) {
                            callback.onConnectFailed(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onAbortFailed(final int errorCode) {
                callbackExecutor.execute(new Runnable() {
                    public void run() {
                        Callback callback = callbackWeakReference.get();
                        if (callback != null) {
                            callback.onAbortFailed(errorCode);
                        }
                    }
                });
            }
        };
    }

    /**
     * When enabled, a connect that times out is also ended on the gateway, so it stops listening
     * for the device.
     */
    public void setAbortOnTimeoutEnabled(boolean abortOnTimeoutEnabled) {
        // Changing this after run has reached its timeout handling has no effect on that run.
        this.abortOnTimeoutEnabled = abortOnTimeoutEnabled;
    }

    @Override
    public void run() {
        // Home, gateway and client are read once here and used for the whole connect, including
        // any abort.
        ApplicationContext context = ApplicationContext.getInstance();
        Home home = context.getSmartHomeContext().getHome();
        Gateway gateway = context.getSmartHomeContext().getGateway();
        GatewayClient client = context.getGatewayControl();
        MessageFactory factory = new MessageFactory(gateway);

        try {
            // Brel actuators connect on a channel; other devices use mode 1 with the option's
            // method.
            Message request = device instanceof BrelActuator
                    ? factory.connect(device, option.getChannel().intValue())
                    : factory.connect(device, 1, option.getMethod());
            // The request carries the home's current versions.
            request.setVersion(home.getVersions());

            Message response = client.send(request);
            // A refused request ends the run with the gateway's own error code, and
            // onConnectStarted is never reported.
            if (!response.isAcknowledge()) {
                callback.onConnectFailed(response.getErrorCode());
                return;
            }
            // Reported only after the gateway acknowledged, so screens can start their waiting
            // view here.
            callback.onConnectStarted();

            // Waits for the device data version after the one in the response, e.g. 7 waits for 8.
            int version = response.getVersions().getDeviceDataVersion() + 1;
            // Blocks for at most the option's timeout until an update for this device id at that
            // version arrives.
            Entity entity = client.await(new AwaitUpdateEvent(device.getId(), version), option.getTimeout()).getEntity();
            // An update that is not a Device, or a device not yet paired, counts as a failure with
            // code -1 and nothing is stored.
            if (!(entity instanceof Device) || !((Device) entity).isPaired()) {
                callback.onConnectFailed(-1);
                return;
            }

            // Merges the reported fields into the task's own device object, which is then the one
            // saved.
            device.consume(entity);
            // The home takes the versions from the connect response, not from the awaited update.
            home.update(response.getVersions());
            Database database = context.getDatabase();
            database.getDeviceTable().update(home.getId(), device);
            database.getHomeTable().update(home);

            callback.onConnectSuccess();

        } catch (GeneralTaskException e) {
            // Code -3 is a timeout: the device did not show up in time.
            if (e.getCode() == -3 && abortOnTimeoutEnabled) {
                abort(client, factory, home);
            }
            // Any abort result is posted before this, so on a serial executor onAbortFailed is
            // delivered before onConnectFailed.
            callback.onConnectFailed(e.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions other than GeneralTaskException lose their code and are reported as -1.
            callback.onConnectFailed(-1);
        }
    }

    /**
     * Mode 2 ends the connect mode that mode 1 started.
     */
    private void abort(GatewayClient client, MessageFactory factory, Home home) {
        try {
            // Uses the same factory and the option's method for every device type, and the home's
            // versions as read at the start of run.
            Message request = factory.connect(device, 2, option.getMethod());
            request.setVersion(home.getVersions());
            Message response = client.send(request);
            if (!response.isAcknowledge()) {
                // Abort failures are only reported, never thrown, so run still goes on to report
                // the connect failure.
                callback.onAbortFailed(response.getErrorCode());
            }
        } catch (GeneralTaskException e) {
            callback.onAbortFailed(e.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onAbortFailed(-1);
        }
    }
}
