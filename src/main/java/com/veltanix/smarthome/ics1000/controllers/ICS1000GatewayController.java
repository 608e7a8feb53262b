/*
 * Runs the app's link to an ICS-1000 gateway: start brings up a listener service, a broadcast
 * receiver and a UDP sender, and stop takes them down in reverse order. UDP requests wait in a
 * shared queue and go out one at a time, each prefixed with a three-digit transaction id. A reply
 * whose id matches the queue head removes that head, and the next head is then sent, while a
 * time-out task resends the head or drops the queue after repeated failures. A fixed-rate ping
 * goes out only while the queue is empty. getMessageTransmitter picks UDP or HTTP from
 * registration, reachability and Wi-Fi state, and replies update registration, firmware, meter
 * values and events.
 */
package com.veltanix.smarthome.ics1000.controllers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.net.LightwaveRFListenerService;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Log.Category;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.tasks.FetchEnergyDataTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ICS1000GatewayController extends AbstractGatewayController {
    /**
     * Action the receiver is registered for in start; onReceive drops intents carrying any other
     * action.
     */
    private final String BROADCAST_ACTION = "com.klikaan.lightwaverf.LIGHTWAVERF_MESSAGE_RECEIVED";
    /**
     * Fixed-rate ping handle, cancelled in stop.
     */
    private Future sendPingTask;
    /**
     * Holds only the time-out of the latest send, since each send replaces it; onReceive and stop
     * cancel this one.
     */
    private Future messageTimeoutTask;
    /**
     * Three pool threads run pings, time-outs and UDP sends, while onReceive runs on the main
     * thread, so the queue and retry count are touched from several threads.
     */
    private ScheduledThreadPoolExecutor executor;
    private LightwaveRFController controller;
    private Runnable queuePingMessage;
    private boolean transmitterStarted;
    private boolean receiverIsRegistered;

    private final int PING_INTERVAL = 10000;
    private final int MESSAGE_RESPONSE_TIME_OUT = 2000;
    private final int RETRY_ATTEMPTS = 3;

    private boolean serviceStarted;
    private boolean serviceIsBound;
    private LightwaveRFMessageReceiver receiver;

    /**
     * FIFO of formatted UDP requests; the head is the request awaiting a reply and stays queued
     * until a matching reply or its final time-out.
     */
    private Queue<String> messageQueue = new LinkedBlockingQueue<>();

    private Runnable messageTimeOutRunnable;
    private UDPMessageSender udpMessageSender;
    private HTTPMessenger httpMessenger;

    private int retryCount = RETRY_ATTEMPTS;
    private Messenger messenger = null;

    /**
     * Keeps messenger and serviceIsBound in step with the service's connection state.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("ICS-1000 controller connected to " + className.getShortClassName());
            messenger = new Messenger(service);
            serviceIsBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i("ICS-1000 controller disconnected from " + className.getShortClassName());
            messenger = null;
            serviceIsBound = false;
        }
    };

    /**
     * Builds only the runnables, the HTTP sender and the receiver; no socket, service or schedule
     * exists until start.
     */
    public ICS1000GatewayController(LightwaveRFController controller) {
        executor = new ScheduledThreadPoolExecutor(3);
        queuePingMessage = new Runnable() {
            @Override
            public void run() {
                Log.d("starting task: ics1000 ping", Category.ASYNC_TASKS, Category.ICS1000_OUTGOING_COMMUNICATION);
                // Pings are skipped while a request is pending, so a ping never goes out between a
                // request and its reply.
                if (messageQueue.isEmpty()) {
                    udpMessageSender.ping();
                }
            }
        };

        messageTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("starting task: ics1000 message timeout", Category.ASYNC_TASKS);

                // Pre-decrement from 3 gives four sends in all: time-outs take the count to 2, 1
                // and 0, each resending, and the fourth time-out takes it to -1 and discards the
                // head, about 8 seconds after the first send.
                if (--retryCount < 0) {
                    Log.i("ICS-1000 controller discarded " + messageQueue.poll().replace("\n", "") + " due to a time-out", Category.ICS1000_OUTGOING_COMMUNICATION);
                    retryCount = RETRY_ATTEMPTS;
                    lostSwitch();
                    // Every other waiting request is dropped as well, not sent.
                    messageQueue.clear();
                } else {
                    // Resending arms a fresh 2-second time-out through send.
                    udpMessageSender.send(messageQueue.peek());
                }
            }
        };

        this.controller = controller;
        Log.i("creating a new httpMessenger and a new BroadcastReceiver");
        httpMessenger = new HTTPMessenger();
        receiver = new LightwaveRFMessageReceiver();
    }

    @Override
    public void start(Context context) {
        // Each step has its own flag, so calling start again only redoes steps that are not yet
        // done.
        if (!serviceStarted) {
            context.startService(new Intent(context, LightwaveRFListenerService.class));
            Log.i("ICS-1000 controller started listening");
            serviceStarted = true;
        }

        if (!serviceIsBound) {
            context.bindService(new Intent(context, LightwaveRFListenerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            Log.i("ICS-1000 controller service bound");
            // Set at once rather than in onServiceConnected, so a repeated start does not bind a
            // second time.
            serviceIsBound = true;
        }

        if (!receiverIsRegistered) {
            if (receiver == null) {
                receiver = new LightwaveRFMessageReceiver();
            }
            // The receiver is not exported, so only this app's own broadcasts reach it: from
            // Android 13 by the flag, which earlier versions ignore, and before that by a
            // permission only apps signed like this one hold.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION), context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            Log.i("ICS-1000 controller receiver registered");
            receiverIsRegistered = true;
        }

        if (!transmitterStarted) {

            try {
                udpMessageSender = new UDPMessageSender();
                Log.i("ICS-1000 controller transmitter started");
                Log.i("Current state = " + this.getState());
                if (receiver == null) {
                    Log.i("My receiver is null, no wonder I dont receive any messages!");
                }
                transmitterStarted = true;
            } catch (SocketException e) {
                e.printStackTrace();
                lostSwitch();
                Log.i("ICS-1000 controller lost switch and changed state to remote");
            }
            // Zero initial delay: the first ping runs at once, then every 10 seconds.
            sendPingTask = executor.scheduleAtFixedRate(queuePingMessage, 0, PING_INTERVAL, TimeUnit.MILLISECONDS);
            Log.i("ICS-1000 controller started pinging");
        }
    }

    @Override
    public void stop(Context context) {
        if (transmitterStarted) {
            // cancel(false) lets a ping or time-out that is already running finish.
            sendPingTask.cancel(false);
            if (messageTimeoutTask != null) {
                messageTimeoutTask.cancel(false);
                // Reset so the next request starts with its full retries.
                retryCount = RETRY_ATTEMPTS;
            }
            Log.i("ICS-1000 controller stopped pinging");

            udpMessageSender.socket.close();
            udpMessageSender = null;
            transmitterStarted = false;
        }

        if (receiverIsRegistered) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                // The receiver is nulled after unregistering, and a later start creates a new
                // one. Until then getMessageReceiver returns null.
                receiver = null;
            }
        }
        receiverIsRegistered = false;

        if (serviceIsBound) {
            // unbindService throws IllegalArgumentException when the connection is not bound; that
            // case is logged and the flag is still cleared.
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException illegalArgumentException) {
                Log.e("Trying to unbind a service that was not bound.");
                illegalArgumentException.printStackTrace();
            }
            serviceIsBound = false;
        }
        if (serviceStarted) {
            context.stopService(new Intent(context, LightwaveRFListenerService.class));
            Log.i("ICS-1000 controller stopped listening");
            serviceStarted = false;
        }
    }

    @Override
    public MessageSender getMessageTransmitter() {
        boolean ssidNameEmpty = true;
        String homeSsidName = controller.getHome().getSSIDName();
        if (!TextUtils.isEmpty(homeSsidName)) {
            ssidNameEmpty = false;
        }
        boolean curentSSIDEqualToHome = Home.getCurrentSSID().equals(controller.getHome().getSSIDName());

        // HTTP is chosen when remote is forced, the switch is unavailable, the gateway is
        // unregistered, or checkWifiIfNotNull holds and a set home SSID differs from the current
        // one. For example, home "HomeNet" while on "Office" goes over HTTP. An empty home SSID
        // never forces HTTP through that last clause.
        if (isRemoteForced() ||
                !isSwitchAvailable() ||
                isNotRegistered() ||
                (checkWifiIfNotNull() && !ssidNameEmpty && !curentSSIDEqualToHome)) {
            return httpMessenger;
        }
        return udpMessageSender;
    }

    public Runnable getQueuePingMessage() {
        return queuePingMessage;
    }

    @Override
    public LightwaveRFMessageReceiver getMessageReceiver() {
        return receiver;
    }

    private class UDPMessageSender extends LightwaveRFMessageSender {
        /**
         * Fixed destination port for every datagram.
         */
        private final int port = 9760;
        private DatagramSocket socket;
        private final InetAddress address;
        /**
         * Overwritten with each message's UTF-8 bytes just before sending.
         */
        private byte[] bytes = new byte[1024];

        public UDPMessageSender() throws SocketException {
            // Broadcast address of the Wi-Fi network: the gateway is reached without knowing its
            // IP. Replies come back through the listener service, not through this socket.
            address = Gateway.createBroadcastAddress();
            // The no-argument constructor binds to any free local port, which is logged below.
            this.socket = new DatagramSocket();
            Log.i("ICS-1000 controller created socket on port " + socket.getLocalPort());
        }

        @Override
        public void queue(int transactionId, String message) {
            // The id is padded to three digits and the line ends in a newline: id 7 and "cmd" give
            // "007,cmd\n". handleResponse later reads the first three characters back as the id.
            message = String.format("%03d,%s\n", transactionId, message);
            // Only an empty queue sends at once, with a fresh retry count; otherwise the message
            // waits, and onReceive sends the new head after each reply.
            if (messageQueue.isEmpty()) {
                messageQueue.add(message);
                retryCount = RETRY_ATTEMPTS;
                send(message);
            } else {
                messageQueue.add(message);
            }
        }

        public void send(final String message) {
            // The time-out is armed before the packet reaches the pool, so it counts from this
            // call, not from the actual send.
            messageTimeoutTask = executor.schedule(messageTimeOutRunnable, MESSAGE_RESPONSE_TIME_OUT, TimeUnit.MILLISECONDS);
            // Socket I/O runs on the executor, off the caller's thread, which is the main thread
            // when onReceive calls send.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        bytes = message.getBytes(StandardCharsets.UTF_8);
                        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
                        socket.send(packet);
                        Log.i("ICS-1000 controller sent message over UDP: " + message, Category.ICS1000_OUTGOING_COMMUNICATION);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed send leaves the time-out armed, so the retry path still runs.
                        lostSwitch();
                    }
                }
            });
        }
    }

    private class HTTPMessenger extends LightwaveRFMessageSender {
        private HttpService httpService = new HttpService();
        private final int POST_DELAY = 100;
        private final int METER_DATA_INTERVAL = 10000;

        private Timer httpScheduler = new Timer();

        private HTTPMessenger() {
        }

        @Override
        public void queue(int transactionId, final String message) {
            // The transaction id is ignored; the message goes out with the stored account email
            // and the gateway MAC, and it is dropped without notice when either is null or empty.
            final String email = new SharedData(ApplicationContext.getInstance()).getEmail();
            final String id = ICS1000GatewayController.this.getMacAddress();

            if (email == null || id == null || email.isEmpty() || id.isEmpty())
                return;

            TimerTask httpSend = new TimerTask() {
                @Override
                public void run() {
                    httpService.send(email, id, message);
                }
            };
            // java.util.Timer runs its tasks one at a time on a single background thread, and each
            // post starts 100 ms after queueing.
            httpScheduler.schedule(httpSend, POST_DELAY);
        }

        @Override
        public void getMeterData() {
            // Fetches energy data now with the account email and the gateway MAC, then after 10
            // seconds asks the UDP sender for meter data too, if one exists at that moment.
            FetchEnergyDataTask fetchEnergyDataTask = new FetchEnergyDataTask(ICS1000GatewayController.this.controller.getAccount().getEmail(), ICS1000GatewayController.this.controller.getGateway().getMacAddress());
            fetchEnergyDataTask.execute("");

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (udpMessageSender != null)
                        udpMessageSender.getMeterData();
                }
            };
            httpScheduler.schedule(timerTask, METER_DATA_INTERVAL);
        }
    }

    public class LightwaveRFMessageReceiver extends BroadcastReceiver {
        /**
         * The linking toast shows at most once per receiver instance; stop discards the receiver,
         * so after a restart it can show again.
         */
        private boolean notifyNotRegistered = true;

        private LightwaveRFMessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive " + intent + " (" + this + ")", Category.BROADCAST_RECEIVERS);

            if (!intent.getAction().equals(BROADCAST_ACTION)) {
                Log.i("Invalid intent: " + intent.getAction());
                return;
            }

            // Any valid broadcast cancels the pending time-out before its id is checked, even a
            // reply that matches no request.
            if (messageTimeoutTask != null) {
                messageTimeoutTask.cancel(false);
            }

            String message = intent.getExtras().getString("message");
            Log.i("ICS-1000 controller received message over UDP: " + message, Category.ICS1000_INCOMING_COMMUNICATION);

            switchAvailable();
            // "*!" messages carry JSON after the two-character prefix and are never matched
            // against the queue; a parse failure is only printed.
            if (message.startsWith("*!")) {
                try {
                    final JSONObject jsonObject = new JSONObject(message.substring(2));
                    final String mac = jsonObject.getString("mac");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                handleResponse(message);
            }

            // Whatever the reply, the current head is sent with full retries. After a matching
            // reply that is the next request; after a mismatched or JSON message it is the same
            // request again.
            if (!messageQueue.isEmpty()) {
                retryCount = RETRY_ATTEMPTS;
                udpMessageSender.send(messageQueue.peek());
            }
        }

        private void handleResponse(String message) {
            // A limit of 2 keeps commas inside the payload: "012,ERR,3,x\n" gives "012" and
            // "ERR,3,x".
            String[] parts = message.replace("\n", "").split(",", 2);
            int transactionId;
            try {
                // A non-numeric id is dropped before the length check.
                transactionId = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                Log.d("ICS-1000 controller discarded malformed message " + message, Category.ICS1000_INCOMING_COMMUNICATION);
                return;
            }
            // A reply with no comma, such as "012", has no payload and is dropped.
            if (parts.length < 2) {
                Log.d("ICS-1000 controller discarded malformed message " + message, Category.ICS1000_INCOMING_COMMUNICATION);
                return;
            }
            // The head is removed only when the ids match, so a stray reply leaves the
            // outstanding request in place.
            String request = messageQueue.peek();

            // Compares against the three-digit prefix that queue added.
            if (request != null && transactionId == Integer.parseInt(request.substring(0, 3))) {
                messageQueue.poll();
                // The head is removed before dispatch, so a request queued while handling this
                // reply goes behind any that are already waiting.
                handleResponse(transactionId, parts[1], request);
            } else {
                Log.d("ICS-1000 controller discarded " + message + " due to a transaction conflict. Expected a response on " + request, Category.ICS1000_INCOMING_COMMUNICATION);
            }
        }

        private void handleResponse(int transactionId, String response, String request) {
            // Ids 100, 998 and 999 have their own reply formats; any other id gets the generic
            // OK/ERR handling.
            switch (transactionId) {
                case 100:
                    // ERR marks the gateway unregistered. Otherwise it counts as registered, and
                    // the firmware version is the text after "?V=" with its quotes removed, so
                    // ?V="abc" gives abc.
                    if (response.startsWith("ERR")) {
                        setNotRegistered(true);
                        if (notifyNotRegistered) {
                            Toasts.userMessage(Home.getMainActivity(), R.string.ics1000_press_to_link);
                            notifyNotRegistered = false;
                        }
                    } else {
                        setNotRegistered(false);
                        int pos = response.indexOf("?V=");
                        String release = response.substring(pos + 3);

                        String firmwareVersion = release;
                        firmwareVersion = firmwareVersion.replace("\"", "");

                        controller.getGateway().setFirmwareVersion(firmwareVersion);
                    }
                    break;
                case 998:
                    // The toast appears only when the reply lacks "?V=".
                    if (!response.contains("?V=")) {
                        Toasts.userMessage(Home.getMainActivity(), R.string.device_already_registered);
                    }
                    break;
                case 999:
                    // The "999," prefix that the split cut off is put back before the meter
                    // reading is passed on.
                    Home.setMeterValues("999," + response, true);
                    break;
                default:
                    // Generic replies look like "ERR,code,text" or "OK"; for example "ERR,3,x"
                    // gives code 3 and hands the original request to handleError.
                    String[] parts = response.trim().split(",");

                    switch (parts[0].trim()) {
                        case "ERR":
                            int code = Integer.parseInt(parts[1].trim());
                            String message = parts[2].trim();

                            Log.d("Handling error code " + code + ":" + message);
                            handleError(code, request);
                            break;

                        case "OK":
                            break;

                        default:
                            Log.d("Unhandled response: " + response);
                    }
            }
        }

        private void handleError(int code, String request) {
            switch (code) {
                // 3 = event does not exist.
                case 3:
                    // The event name is the first quoted text in the request, so a request
                    // containing "Morning" in quotes yields Morning in parts[1]; a request without
                    // quotes is skipped.
                    String[] parts = request.split("\"");
                    if (parts.length > 1) {
                        String eventName = parts[1];
                        Event event = controller.getHome().getEvent(eventName);
                        if (event != null) {
                            // Both calls go through whichever transmitter is current, so the event
                            // may go over HTTP; over UDP it joins the end of the queue.
                            getMessageTransmitter().createEvent(event);
                            getMessageTransmitter().queue(event);
                        }
                    }
                    break;
            }
        }
    }
}
