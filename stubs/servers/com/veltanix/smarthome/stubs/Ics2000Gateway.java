// Stand-in for the ics2000 home gateways on the local network: one UDP socket on port 2012 of all
// addresses (the app finds it by broadcast), speaking the frames of the app's
// commons/models/messages/Message for every gateway the cloud stand-in holds, on the cloud's live
// state, so a change made through one shows through the other. A broadcast announcement is
// answered by every gateway, any other message by the gateway of its MAC address, as GatewayHome
// answers it. The address an app's heartbeat (an announcement naming the gateway) comes from
// gets the messages the gateway starts: CONTROL_ENTITY and UPDATE_ENTITY for the states and data
// that commands changed on their side (half a second after the answer, once the app waits for
// them) or that pushState sets. Data over 1024 bytes comes and goes in segments, each asked for
// with REQUEST_NEXT_DATA_FRAME. It answers and sends to loopback addresses only.
package com.veltanix.smarthome.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Ics2000Gateway {

    public static final int PORT = 2012;

    private static final byte[] BROADCAST_MAC = {-1, -1, -1, -1, -1, -1};
    private static final int REPORT_DELAY_MILLIS = 500;
    private static final int ACKNOWLEDGE_TIMEOUT_MILLIS = 2000;
    private static final int ATTEMPTS = 3;

    private final CloudServer cloud;
    /** Per gateway MAC address (hex), where the app's heartbeat comes from. */
    private final Map<String, InetSocketAddress> listeners = new HashMap<>();
    /** Per sender, the data of the segments of its message received so far. */
    private final Map<InetSocketAddress, ByteArrayOutputStream> incoming = new HashMap<>();
    /** Per receiver, the message being sent in segments or awaiting its acknowledgement. */
    private final Map<InetSocketAddress, Transfer> transfers = new HashMap<>();
    private DatagramSocket socket;
    private Thread receiver;
    private ScheduledExecutorService reporter;
    private int frameNumber;
    /** The error code the next message of the refused type is refused with; 0 for none. */
    private volatile int refusal;
    private volatile int refusedType;

    /**
     * The gateways of the cloud stand-in's state, with their homes.
     */
    public Ics2000Gateway(CloudServer cloud) {
        this.cloud = cloud;
    }

    public synchronized void start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("0.0.0.0"), PORT));
        reporter = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "gateway-reports");
            thread.setDaemon(true);
            return thread;
        });
        receiver = new Thread(this::receive, "gateway-stand-in");
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized void stop() {
        socket.close();
        reporter.shutdownNow();
        try {
            receiver.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        listeners.clear();
        incoming.clear();
        transfers.clear();
    }

    /**
     * Sets all functions of an entity of the gateway's home, as a device switched by hand would,
     * and sends the change to the app listening to that gateway.
     *
     * @param mac the gateway, e.g. "00:12:A3:00:00:01"
     * @return true when the app acknowledged it; false for an unknown entity or when no app
     *     listens or answers
     */
    public boolean pushState(String mac, long entityId, long... functions) throws InterruptedException {
        String key = GatewayFrame.hex(GatewayFrame.mac(mac));
        List<GatewayFrame> reports;
        synchronized (cloud.liveState()) {
            JsonObject gateway = gateway(GatewayFrame.mac(mac));
            GatewayHome gatewayHome = gateway == null || home(gateway) == null ? null : new GatewayHome(gateway, home(gateway));
            if (gatewayHome == null || !gatewayHome.changeState(entityId, functions)) {
                return false;
            }
            reports = gatewayHome.reports();
        }
        try {
            return reporter.submit(() -> deliver(key, reports)).get();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Test switch: the next control command (CONTROL_ENTITY) is refused with this error code (e.g.
     * 20, busy) instead of being carried out.
     */
    public void refuseNextControl(int errorCode) {
        refusedType = GatewayFrame.CONTROL_ENTITY;
        refusal = errorCode;
    }

    /**
     * Test switch: the next entity update (UPDATE_ENTITY, e.g. of a room or zone) is refused with
     * this error code instead of being carried out.
     */
    public void refuseNextUpdate(int errorCode) {
        refusedType = GatewayFrame.UPDATE_ENTITY;
        refusal = errorCode;
    }

    private void receive() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                InetSocketAddress sender = (InetSocketAddress) packet.getSocketAddress();
                if (sender.getAddress().isLoopbackAddress() && packet.getLength() >= GatewayFrame.HEADER_SIZE) {
                    handle(GatewayFrame.parse(Arrays.copyOf(buffer, packet.getLength())), sender);
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(GatewayFrame frame, InetSocketAddress sender) throws IOException {
        if (frame.type == GatewayFrame.ACKNOWLEDGE) {
            acknowledged(frame, sender);
            return;
        }
        if (frame.type == GatewayFrame.REQUEST_NEXT_DATA_FRAME) {
            sendNext(frame, sender);
            return;
        }
        boolean broadcast = Arrays.equals(frame.mac, BROADCAST_MAC);
        synchronized (cloud.liveState()) {
            if (broadcast ? frame.type != GatewayFrame.ANNOUNCEMENT : gateway(frame.mac) == null) {
                return;
            }
        }
        if (frame.segmentNumber > 1) {
            synchronized (incoming) {
                incoming.computeIfAbsent(sender, key -> new ByteArrayOutputStream()).write(frame.data, 0, frame.data.length);
            }
            GatewayFrame next = frame.reply(GatewayFrame.REQUEST_NEXT_DATA_FRAME);
            next.segmentNumber = frame.segmentNumber - 1;
            send(next, sender);
            return;
        }
        if (frame.segmentNumber == 1) {
            synchronized (incoming) {
                ByteArrayOutputStream joined = incoming.remove(sender);
                if (joined != null) {
                    joined.write(frame.data, 0, frame.data.length);
                    frame.data = joined.toByteArray();
                }
            }
        }
        if (frame.type == refusedType && refusal != 0) {
            GatewayFrame refused = frame.reply(GatewayFrame.NOT_ACKNOWLEDGE);
            refused.errorCode = refusal;
            refusal = 0;
            send(refused, sender);
            return;
        }
        List<GatewayFrame> replies = new ArrayList<>();
        Map<String, List<GatewayFrame>> reports = new HashMap<>();
        synchronized (cloud.liveState()) {
            for (JsonElement element : cloud.liveState().getAsJsonArray("gateways")) {
                JsonObject gateway = element.getAsJsonObject();
                byte[] mac = GatewayFrame.mac(gateway.get("mac").getAsString());
                if (broadcast || Arrays.equals(mac, frame.mac)) {
                    GatewayHome home = new GatewayHome(gateway, home(gateway));
                    GatewayFrame reply = home.answer(frame);
                    if (reply != null) {
                        replies.add(reply);
                    }
                    reports.put(GatewayFrame.hex(mac), home.reports());
                    if (!broadcast && frame.type == GatewayFrame.ANNOUNCEMENT) {
                        synchronized (listeners) {
                            listeners.put(GatewayFrame.hex(mac), sender);
                        }
                    }
                }
            }
        }
        for (GatewayFrame reply : replies) {
            start(reply, sender, null);
        }
        for (Map.Entry<String, List<GatewayFrame>> report : reports.entrySet()) {
            if (!report.getValue().isEmpty()) {
                reporter.schedule(() -> deliver(report.getKey(), report.getValue()), REPORT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Sends each message to the app listening to the gateway, again when it is not acknowledged.
     *
     * @return true when the app acknowledged all of them
     */
    private boolean deliver(String mac, List<GatewayFrame> messages) throws IOException, InterruptedException {
        InetSocketAddress listener;
        synchronized (listeners) {
            listener = listeners.get(mac);
        }
        if (listener == null) {
            return false;
        }
        boolean delivered = true;
        for (GatewayFrame message : messages) {
            boolean acknowledged = false;
            for (int attempt = 0; attempt < ATTEMPTS && !acknowledged; attempt++) {
                CompletableFuture<Boolean> acknowledgement = new CompletableFuture<>();
                synchronized (this) {
                    message.frameNumber = frameNumber;
                    frameNumber = (frameNumber + 1) % 255;
                }
                start(message, listener, acknowledgement);
                try {
                    acknowledged = acknowledgement.get(ACKNOWLEDGE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | ExecutionException e) {
                    acknowledged = false;
                }
            }
            delivered &= acknowledged;
        }
        return delivered;
    }

    /**
     * Sends the message, or the first of its segments when its data needs several; a message that
     * awaits an acknowledgement, or has segments left, is kept until then.
     */
    private void start(GatewayFrame message, InetSocketAddress receiver, CompletableFuture<Boolean> acknowledgement)
            throws IOException {
        int segments = message.segmentCount();
        if (segments == 1 && acknowledgement == null) {
            send(message, receiver);
            return;
        }
        Transfer transfer = new Transfer(message, segments > 1 ? segments : 0, acknowledgement);
        synchronized (transfers) {
            transfers.put(receiver, transfer);
            sendSegment(transfer, message.frameNumber, receiver);
        }
    }

    /**
     * Sends the next segment of the message going to this receiver. The app asks with segment
     * number 0, so the transfer counts the segments itself.
     */
    private void sendNext(GatewayFrame request, InetSocketAddress sender) throws IOException {
        synchronized (transfers) {
            Transfer transfer = transfers.get(sender);
            if (transfer != null && transfer.next > 0) {
                sendSegment(transfer, (request.frameNumber + 1) % 255, sender);
            }
        }
    }

    private void sendSegment(Transfer transfer, int frameNumber, InetSocketAddress receiver) throws IOException {
        GatewayFrame frame = transfer.next > 0 ? transfer.message.segment(transfer.next--) : transfer.message;
        frame.frameNumber = frameNumber;
        transfer.lastFrameNumber = frameNumber;
        if (transfer.next == 0 && transfer.acknowledgement == null) {
            transfers.remove(receiver);
        }
        send(frame, receiver);
    }

    /**
     * Completes the message sent to this receiver when the acknowledgement answers its last frame.
     */
    private void acknowledged(GatewayFrame acknowledge, InetSocketAddress sender) {
        synchronized (transfers) {
            Transfer transfer = transfers.get(sender);
            if (transfer != null && transfer.acknowledgement != null && transfer.next == 0
                    && acknowledge.frameNumber == (transfer.lastFrameNumber + 1) % 255) {
                transfers.remove(sender);
                transfer.acknowledgement.complete(true);
            }
        }
    }

    private void send(GatewayFrame frame, InetSocketAddress receiver) throws IOException {
        if (!receiver.getAddress().isLoopbackAddress()) {
            throw new IllegalArgumentException("Not a loopback address: " + receiver);
        }
        byte[] bytes = frame.toBytes();
        socket.send(new DatagramPacket(bytes, bytes.length, receiver));
    }

    private JsonObject gateway(byte[] mac) {
        for (JsonElement element : cloud.liveState().getAsJsonArray("gateways")) {
            if (Arrays.equals(GatewayFrame.mac(element.getAsJsonObject().get("mac").getAsString()), mac)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The home of the gateway, or null while it is linked to none. */
    private JsonObject home(JsonObject gateway) {
        if (gateway.get("home_id").isJsonNull()) {
            return null;
        }
        for (JsonElement element : cloud.liveState().getAsJsonArray("homes")) {
            if (element.getAsJsonObject().get("id").getAsLong() == gateway.get("home_id").getAsLong()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A message on its way to one receiver. */
    private static final class Transfer {
        final GatewayFrame message;
        final CompletableFuture<Boolean> acknowledgement;
        /** The number of the segment to send next; 0 once all are sent (or for a single frame). */
        int next;
        int lastFrameNumber;

        Transfer(GatewayFrame message, int segments, CompletableFuture<Boolean> acknowledgement) {
            this.message = message;
            this.next = segments;
            this.acknowledgement = acknowledgement;
        }
    }
}
