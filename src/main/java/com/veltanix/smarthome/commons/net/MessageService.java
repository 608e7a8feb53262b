/*
 * Keeps one UDP link per Home to that home's gateway and turns its incoming messages into events.
 * A heartbeat thread sends an announcement every 15 seconds and waits up to two seconds for a
 * response. A server thread receives everything on the shared socket: responses record the sender
 * as the gateway address and wake the heartbeat, and other messages are acknowledged and passed to
 * a handler thread that stores them and posts them on an EventBus. Instances are shared through
 * getInstance with a reference count, need one close per getInstance, and start or stop as
 * ConnectivityProvider reports LAN availability.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.models.messages.MessageType;
import com.veltanix.smarthome.commons.parsers.EventFactory;
import com.veltanix.smarthome.commons.utils.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public class MessageService implements ConnectivityProvider.Callback {

    private static final int POLL_INTERVAL = 15;
    private static final String THREAD_SERVER = "server";
    private static final String THREAD_HANDLER = "handler";
    private static final String THREAD_HEARTBEAT = "heartbeat";

    /**
     * Guarded by the class lock: getInstance, remove and releaseReference all hold it, so a
     * service being shut down cannot be handed out again.
     */
    private static Map<Home, MessageService> services = new HashMap<>();

    private UdpClient client;

    private boolean running;
    private DatagramSocket socket;
    private final Gateway gateway;
    private final ReentrantLock SERVER_COMMUNICATION_LOCK = new ReentrantLock();
    private ExecutorService server;
    private ScheduledExecutorService handler;
    private ScheduledExecutorService heartbeat;
    private Future heartbeatTask;
    private HeartbeatRunnable heartbeatRunnable;
    private final EventBus eventBus = new EventBus();
    /**
     * Carries the news that a response arrived from the server thread to the heartbeat thread
     * waiting in HeartbeatRunnable.
     */
    private final Recipient<DatagramPacket> recipient = new Recipient<>();
    private Home home;
    private ConnectivityProvider connectivityReceiver;
    /**
     * Count of getInstance calls not yet matched by close; reaching zero shuts the service down.
     */
    private int references;

    /**
     * Home is the map key, so reuse depends on Home's equals and hashCode; every call adds a
     * reference, even when the service already existed.
     */
    public static synchronized MessageService getInstance(Home home) {
        if (!services.containsKey(home)) {
            services.put(home, new MessageService(home));
        }
        MessageService service = MessageService.services.get(home);
        service.acquireReference();
        return service;
    }

    private static synchronized void remove(MessageService service) {
        services.remove(service.home);
    }

    private MessageService(Home home) {
        this.home = home;
        gateway = home.getGateway();

        heartbeatRunnable = new HeartbeatRunnable(gateway);
        // All three executors have one thread, so heartbeats, receiving and message handling each
        // run in order on their own thread.
        heartbeat = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, THREAD_HEARTBEAT);
            }
        });

        server = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, THREAD_SERVER);
            }
        });

        handler = Executors.newScheduledThreadPool(1, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, THREAD_HANDLER);
            }
        });

        // Created without a socket; requireSocket hands it one before any receive or send.
        client = new UdpClient(null);
        connectivityReceiver = new ConnectivityProvider(ApplicationContext.getInstance());
        connectivityReceiver.setCallback(this);
    }

    private class HeartbeatRunnable implements Runnable {

        private final Gateway gateway;
        private Message announcement;

        /**
         * Announcements go to this port, at the known gateway address or broadcast when none is
         * known.
         */
        private final int DEFAULT_PORT = 2012;
        private final int UDP_CONNECTION_TIMEOUT = 2000;
        private final InetAddress BROADCAST_ADDRESS = Gateway.createBroadcastAddress();

        public HeartbeatRunnable(Gateway gateway) {
            this.gateway = gateway;
            // Built once with a random int; only setMagicNumber is applied again before each send.
            this.announcement = new MessageFactory(gateway).announcement(new Random().nextInt());
        }

        @Override
        public void run() {
            try {
                // if socket is not ready by now, restore it and then come back
                // at the next execution
                if (!requireSocket()) {
                    // Skips this round; the next run comes 15 seconds after this one ends.
                    return;
                }

                // try to lock the gateway, if it's already locked (i.e. some
                // thread is already using it) exit immediately, trying to lock
                // it will be triggered again at the next execution
                if (!gateway.getCommunicationLock().tryLock()) {
                    // This return is outside the inner try, so the finally that unlocks runs only
                    // after tryLock succeeded.
                    return;
                }
                try {
                    announcement.setMagicNumber();
                    byte[] buffer = announcement.toBytes();
                    InetAddress address = gateway.getInetAddress();
                    InetAddress destination =
                            address != null ? address : BROADCAST_ADDRESS;

                    DatagramPacket packet = new DatagramPacket(
                            buffer, buffer.length,
                            destination,
                            DEFAULT_PORT);
                    // Holding the recipient monitor from before send until waitFor starts waiting
                    // keeps a quick response's wakeUp blocked until waitFor has reset its state,
                    // so that response is not lost; wait then releases the monitor for it.
                    synchronized (recipient) {
                        Log.d(String.format("S %s\t%s:%d -> %s:%d",
                                        announcement,
                                        ConnectivityProvider.getWifiIpAddress(),
                                        socket.getLocalPort(),
                                        packet.getAddress().getHostAddress(),
                                        packet.getPort()),
                                Log.Category.ICS2000_OUTGOING_ANNOUNCEMENTS);
                        socket.send(packet);
                        recipient.waitFor(UDP_CONNECTION_TIMEOUT);
                    }
                } catch (GeneralTaskException e) {
                    // -3 is Recipient.waitFor's timeout code: no reply within 2000 ms clears the
                    // gateway address.
                    if (e.getCode() == -3) {
                        Log.d(String.format("R timeout %d", e.getCode()), Log.Category.ICS2000_INCOMING_COMMUNICATION);
                        disconnectGateway();
                    } else {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    gateway.getCommunicationLock().unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean requireSocket() {
        synchronized (this) {
            // Heartbeat and server threads both call this; the lock makes only one of them create
            // the socket, and that same socket is given to the client.
            if (socket == null || socket.isClosed()) {
                try {
                    socket = new DatagramSocket();
                    client.setSocket(socket);
                } catch (SocketException e) {
                    e.printStackTrace();
                    try {
                        synchronized (this) {
                            // Pausing 2 seconds before reporting failure keeps the server loop,
                            // which retries at once, from spinning while no socket can be opened.
                            this.wait(2000);
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    return false;
                }
            }
            return true;
        }
    }

    public void publish(Object event) {
        // Only one post runs at a time, whichever thread calls it.
        synchronized (eventBus) {
            eventBus.post(event);
        }
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            server.submit(new ServerRunnable());
            // The first heartbeat runs at once and each later one 15 seconds after the previous
            // run ends, so a run that waits out its 2-second timeout pushes the next one back.
            heartbeatTask = heartbeat.scheduleWithFixedDelay(heartbeatRunnable, 0, POLL_INTERVAL, TimeUnit.SECONDS);
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            // cancel(false) lets a heartbeat already running finish; closing the socket breaks off
            // a receive blocked on it, after which the server loop sees running false.
            heartbeatTask.cancel(false);
            if (socket != null) {
                socket.close();
            }
        }
    }

    public void close() {
        releaseReference();
    }

    private synchronized void acquireReference() {
        references++;
    }

    private void releaseReference() {
        // Takes the class lock before the instance lock, the same order as getInstance followed by
        // acquireReference, so the two cannot deadlock and getInstance cannot return a service in
        // mid-shutdown.
        synchronized (MessageService.class) {
            synchronized (this) {
                if (--references <= 0) {
                    shutdown();
                }
            }
        }
    }

    /**
     * Executors cannot be restarted after shutdownNow, so the instance stays stopped for good;
     * connectivityChanged checks server.isShutdown for this, and remove lets the next getInstance
     * build a fresh service.
     */
    private void shutdown() {
        stop();
        connectivityReceiver.close();
        server.shutdownNow();
        heartbeat.shutdownNow();
        handler.shutdownNow();
        disconnectGateway();
        remove(this);
    }

    public void addObserver(Object o) {
        eventBus.register(o);
    }

    public void removeObserver(Object o) {
        eventBus.unregister(o);
    }

    @Override
    public void connectivityChanged(ConnectivityStatus status) {
        synchronized (this) {
            // Losing LAN both stops the loops and forgets the gateway address, so the first
            // announcement after the next start is a broadcast.
            if (status.isLanConnected() && !server.isShutdown()) {
                start();
            } else {
                stop();
                disconnectGateway();
            }
        }
    }

    private void disconnectGateway() {
        // Checked once outside the lock to skip locking in the common case, and again inside it,
        // so only the thread that really clears the address calls notifyDataChanged.
        if (gateway != null && gateway.getInetAddress() != null) {
            synchronized (gateway) {
                if (gateway.getInetAddress() != null) {
                    gateway.setInetAddress(null);
                    gateway.notifyDataChanged();
                }
            }
        }
    }

    private class ServerRunnable implements Runnable {

        @Override
        public void run() {
            Log.d(String.format("started %s", ServerRunnable.this), Log.Category.THREADS);
            // The loop ends when running is false or an exception escapes it; a SocketException,
            // as when stop closes the socket, ends it quietly, any other one after printing.
            try {
                while (running) {
                    if (requireSocket()) {
                        try {
                            // A zero timeout lets the receive wait without limit; the heartbeat
                            // thread only sends on this shared socket.
                            socket.setSoTimeout(0);
                            Message message = client.receive();
                            if (message.isResponse()) {
                                InetAddress address = client.getDestinationAddress();
                                // The sender of any response is taken as the gateway address;
                                // observers are told only when it changes.
                                if (!address.equals(gateway.getInetAddress())) {
                                    gateway.setInetAddress(address);
                                    gateway.notifyDataChanged();
                                    Log.d(String.format("Updated gateway %s", gateway), Log.Category.ICS2000_NETWORK_INFO);
                                }
                                // Wakes a heartbeat blocked in waitFor so it returns without the
                                // timeout code; the null carries no data.
                                recipient.wakeUp(null);
                            } else {
                                // A message over 1067 in size is dropped without an
                                // acknowledgement.
                                if (message.size() > 1067) {
                                    continue;
                                }
                                SendOptions options = SendOptions.createDefaultOptions();
                                options.setLock(SERVER_COMMUNICATION_LOCK);
                                options.setAddress(client.getDestinationAddress());
                                options.setPort(client.getDestinationPort());

                                Message ack = new Message();
                                // The acknowledgement uses the next frame number modulo 255, e.g.
                                // 10 gives 11 and 254 gives 0, echoes the sender's MAC bytes, and
                                // goes back to the address and port the message came from.
                                ack.setFrameNumber((message.getFrameNumber() + 1) % 255);
                                ack.setMessageType(MessageType.ACKNOWLEDGE);
                                ack.setMacAddress(message.getMacAddressBytes());
                                ack.setMagicNumber();
                                client.send(ack, options);
                                // Handling runs on the handler thread, so the receive loop returns
                                // to the socket right after the acknowledgement.
                                handler.execute(new MessageHandler(message));
                            }
                        } catch (GeneralTaskException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (SocketException ignored) {
            } catch (Exception e) {
                // swallow
                e.printStackTrace();
            }

            Log.d(String.format("stopped %s", ServerRunnable.this), Log.Category.THREADS);
        }
    }

    private class MessageHandler implements Runnable {

        private Message message;

        MessageHandler(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            Log.d(String.format("started %s", MessageHandler.this), Log.Category.THREADS);
            try {
                if (!isHandledByApp(message)) {
                    return;
                }
                // Messages whose MAC differs from this home's gateway are ignored, so traffic from
                // other gateways on the network has no effect.
                if (!Arrays.equals(gateway.getMacAddress(), message.getMacAddressBytes())) {
                    return;
                }
                Object event = EventFactory.create(message, home);
                // Null and EVENT_TO_IGNORE both mean no event; only real events are stored,
                // versioned and published.
                if (event != null && event != EventFactory.EVENT_TO_IGNORE) {
                    ApplicationContext applicationContext = ApplicationContext.getInstance();
                    Home home = MessageService.this.home;
                    HomeDataController controller = new HomeDataController(applicationContext.getDatabase(), home.getId());
                    // Storing comes before publish, so when observers receive the event the
                    // database already holds the change.
                    controller.handle(event);
                    updateHomeVersions(controller, home, message);
                    MessageService.this.publish(event);
                } else {
                    Log.w("Message skipped!");
                }
            } catch (Exception e) {
                // swallow
                e.printStackTrace();
            }
            Log.d(String.format("stopped %s", MessageHandler.this), Log.Category.THREADS);
        }

        /**
         * @return {@code true} if message has to be handled by the app, {@code false} otherwise
         */
        private boolean isHandledByApp(Message message) {
            // Only CONTROL_ENTITY and UPDATE_ENTITY reach the event factory; every other type
            // falls through to false.
            MessageType type = message.getType();
            switch (type) {
                case CONTROL_ENTITY:
                case UPDATE_ENTITY:
                    return true;
            }
            return false;
        }

        private void updateHomeVersions(HomeDataController controller, Home home, Message message) {
            Version version = message.getVersions();
            // The version and magic number go to both the database and the in-memory Home, keeping
            // the two in step.
            controller.updateHomeVersion(version, message.getMagicNumber());
            home.update(version);
            home.setMagicNumber(message.getMagicNumber());
        }

    }

}
