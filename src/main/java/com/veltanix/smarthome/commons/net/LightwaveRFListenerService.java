/*
 * Android service that, while it exists, listens on UDP port 9761 and re-sends every datagram it
 * receives as an app-wide Intent carrying the sender's IP address and the message text. onCreate
 * starts one background thread that receives one packet per loop pass. onDestroy clears the loop
 * flag and closes the socket, which unblocks the pending receive and ends the thread.
 */
package com.veltanix.smarthome.commons.net;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class LightwaveRFListenerService extends Service {
    /**
     * Action of the Intent sent for each datagram; receivers read the SENDER and MESSAGE extras.
     */
    public static final String MESSAGE_RECEIVED = "com.klikaan.lightwaverf.LIGHTWAVERF_MESSAGE_RECEIVED";
    public static final String SENDER = "sender";
    public static final String MESSAGE = "message";

    public static final int UDP_PORT = 9761;
    /**
     * A datagram longer than this is cut to 1024 bytes by DatagramSocket, and the rest is lost.
     */
    public static final int BUFFER_SIZE = 1024;

    private boolean shouldRestartSocketListen = true;
    private DatagramSocket socket;
    private Thread UDPBroadcastThread;

    private final Messenger mMessenger = new Messenger(new IncomingMessageHandler());

    /**
     * Handler of incoming messages from clients.
     */
    private static class IncomingMessageHandler extends Handler {
    }

    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        Log.d("onCreate " + this, Log.Category.SERVICES);
        super.onCreate();
        shouldRestartSocketListen = true;
        startListenForUDPBroadcast();
        Log.i("LightwaveRF service started listening for UDP broadcasts on port " + UDP_PORT, Log.Category.ICS1000_INCOMING_COMMUNICATION);
    }

    private void startListenForUDPBroadcast() {
        UDPBroadcastThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Any exception, including the SocketException thrown when onDestroy closes
                    // the socket, leaves the loop and ends the thread for good.
                    while (shouldRestartSocketListen) {
                        listenAndWaitAndThrowIntent(UDP_PORT);
                    }
                } catch (Exception e) {
                    Log.d("LightwaveRF service stopped listening for UDP broadcasts: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        UDPBroadcastThread.start();
    }

    private void listenAndWaitAndThrowIntent(int port) throws Exception {
        // Created on the first pass and reused afterwards, so the port stays bound between
        // packets.
        if (socket == null || socket.isClosed()) {
            socket = new DatagramSocket(port);
        }
        byte[] recvBuf = new byte[LightwaveRFListenerService.BUFFER_SIZE];
        DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
        socket.receive(packet);
        String sender = packet.getAddress().getHostAddress();
        // getData returns the whole 1024-byte buffer, not just the received length; the unused
        // tail holds zero chars, which trim removes along with surrounding whitespace because they
        // sort below the space character.
        String message = new String(packet.getData(), StandardCharsets.UTF_8).trim();
        Log.i("LightwaveRF service received message from " + sender + ": " + message, Log.Category.ICS1000_INCOMING_COMMUNICATION);
        broadcastIntent(sender, message);
    }

    private void broadcastIntent(String sender, String message) {
        Intent broadcastIntent = new Intent(MESSAGE_RECEIVED);
        broadcastIntent.putExtra(SENDER, sender);
        broadcastIntent.putExtra(MESSAGE, message);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy " + this, Log.Category.SERVICES);
        synchronized (this) {
            // Cleared before the socket closes, so a thread that is between receives stops instead
            // of binding a new socket.
            shouldRestartSocketListen = false;
        }
        if (socket != null) {
            // Closing makes a receive in progress throw, which ends the listener thread.
            socket.close();
        }
    }
}
