/*
 * Discovers gateways on the local network by broadcasting an announcement over UDP at a fixed
 * interval and tracking which gateways acknowledge it. A scheduled "scanner" thread evicts
 * gateways that missed the previous announcement and then sends the next broadcast. A single
 * "server" thread blocks on the same socket, reading acknowledgements through UdpClient and
 * recording each gateway's address and reply time. Both threads share the timestamps map under its
 * own lock, and each change to the set of known gateways is posted to observers. Connectivity
 * callbacks drive start and stop; close comes last because it shuts down both executors.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Scanner extends SimpleObservable implements ConnectivityProvider.Callback, Closeable {

  private static final String SCAN_THREAD_NAME = "scanner";
  private static final String SERVER_THREAD_NAME = "server";

  /**
   * Time in ms of each gateway's last acknowledgement; the key set is the current set of reachable
   * gateways. A TreeMap without a comparator, so Gateway keys must be Comparable. Every read and
   * write synchronizes on the map itself.
   */
  private final Map<Gateway, Long> timestamps = new TreeMap<>();
  /**
   * Delay in ms between the end of one scan round and the start of the next.
   */
  private int interval;
  /**
   * Replaced on every start, because stop closes it and a closed DatagramSocket cannot be
   * reopened.
   */
  private DatagramSocket socket;
  private ExecutorService server;
  private ScheduledExecutorService scanner;
  private UdpClient client;
  private ConnectivityProvider connectivityReceiver;
  private Future scanTask;
  /**
   * Keeps start and stop idempotent, so repeated connectivity events never submit a second server
   * loop or schedule a second scan.
   */
  private boolean running;

  /**
   * Builds a scanner with no ConnectivityProvider, so it runs only when start is called directly.
   */
  public static Scanner createTestScanner(int interval) {
    return new Scanner(interval, null);
  }

  public Scanner(int interval) {
    this.interval = interval;
    try {
      socket = new DatagramSocket();
      Log.d("Created socket " + socket + " @" + ConnectivityProvider.getWifiIpAddress() + ":" + socket.getLocalPort(),
          Log.Category.ICS2000_NETWORK_INFO);

      server = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
          return new Thread(runnable, SERVER_THREAD_NAME);
        }
      });
      scanner = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
          return new Thread(runnable, SCAN_THREAD_NAME);
        }
      });

      // The client has no socket yet; start gives it the socket that the scan and server loops
      // share.
      client = new UdpClient(null);

      connectivityReceiver = new ConnectivityProvider(ApplicationContext.getInstance());
      // From here on, connectivity changes call start and stop on this instance.
      connectivityReceiver.setCallback(this);
    } catch (SocketException e) {
      e.printStackTrace();
    }

    // Posts the initial, empty gateway set.
    notifyListeners();
  }

  /**
   * The second parameter is ignored and only tells this constructor apart; connectivityReceiver
   * stays null, which close checks for.
   */
  private Scanner(int interval, Object s) {
    this.interval = interval;
    try {
      socket = new DatagramSocket();
      Log.d("Created socket " + socket + " @" + ConnectivityProvider.getWifiIpAddress() + ":" + socket.getLocalPort(),
          Log.Category.ICS2000_NETWORK_INFO);

      server = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
          return new Thread(runnable, SERVER_THREAD_NAME);
        }
      });
      scanner = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
          return new Thread(runnable, SCAN_THREAD_NAME);
        }
      });

      client = new UdpClient(null);
    } catch (SocketException e) {
      e.printStackTrace();
    }

    notifyListeners();
  }

  public synchronized void start() {
    if (!running) {
      try {
        socket = new DatagramSocket();
      } catch (SocketException e) {
        e.printStackTrace();
      }
      client.setSocket(socket);
      // The server loop ends when its socket closes, so each start submits a new one for the new
      // socket.
      server.submit(new ServerRunnable());
      // An initial delay of 0 sends the first broadcast at once.
      scanTask = scanner.scheduleWithFixedDelay(new ScanRunnable(), 0, interval, TimeUnit.MILLISECONDS);
      running = true;
    }
  }

  public synchronized void stop() {
    if (running) {
      // Passing false lets a scan round already in progress finish; closing the socket then makes
      // the blocked receive in the server loop throw, which ends that loop.
      scanTask.cancel(false);
      socket.close();
      running = false;
    }
  }

  @Override
  public void close() {
    stop();
    if (connectivityReceiver != null) {
      connectivityReceiver.close();
    }
    // After shutdown, the executors reject new tasks, so start cannot run again.
    server.shutdownNow();
    scanner.shutdownNow();
  }

  /**
   * One scan round: evicts gateways that did not answer the last broadcast, then broadcasts again.
   * A new instance is made on each start, so announceTime begins at 0.
   */
  private class ScanRunnable implements Runnable {

    private final int DEFAULT_PORT = UdpClient.DEFAULT_PORT;
    private final int UDP_CONNECTION_TIMEOUT = 2000;
    private final InetAddress BROADCAST_ADDRESS = Gateway.createBroadcastAddress();
    /**
     * Announcement is built once per instance, with frame number 0xfe and the broadcast MAC
     * address.
     */
    private final byte[] bytes = MessageFactory.announcement()
        .setFrameNumber(0xfe)
        .setMacAddress(Gateway.BROADCAST_ADDRESS)
        .toBytes();
    /**
     * Time in ms the previous broadcast was sent; 0 before the first round.
     */
    private long announceTime;

    @Override
    public void run() {
      try {
        synchronized (timestamps) {
          long connectionTimeoutTime = announceTime + UDP_CONNECTION_TIMEOUT;

          Iterator<Gateway> iterator = timestamps.keySet().iterator();
          while (iterator.hasNext()) {
            Gateway gateway = iterator.next();
            long timestamp = timestamps.get(gateway);
            // A gateway is kept only if it answered after the last broadcast and less than 2000 ms
            // after it. Example: broadcast at 10000, acknowledgement at 10500 is kept; an
            // acknowledgement at 12100, or a last one at 9000, is evicted.
            boolean inTime = timestamp > announceTime && timestamp < connectionTimeoutTime;
            if (!inTime) {
              iterator.remove();
              // Clearing the address marks the gateway unreachable for every other user of the
              // shared Gateway instance.
              gateway.setInetAddress(null);
              gateway.notifyDataChanged();
              Log.d("Updated gateway " + gateway, Log.Category.ICS2000_NETWORK_INFO);
              notifyListeners();
            }
          }
        }

        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, BROADCAST_ADDRESS, DEFAULT_PORT);
        Log.d("S " + new Message(bytes) + "\t"
            + ConnectivityProvider.getWifiIpAddress() + ":" + socket.getLocalPort() + " -> "
            + packet.getAddress().getHostAddress() + ":" + packet.getPort(),
            Log.Category.ICS2000_OUTGOING_ANNOUNCEMENTS);

        // Taken before sending, so any acknowledgement to this broadcast gets a later timestamp.
        announceTime = System.currentTimeMillis();
        socket.send(packet);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private class ServerRunnable implements Runnable {

    @Override
    public void run() {
      try {
        Log.d("started " + Thread.currentThread().getName(), Log.Category.THREADS);
        // Runs until stop or close closes the socket.
        while (!socket.isClosed()) {
          try {
            Message message = client.receive();
            if (message.isAcknowledge()) {
              InetAddress destinationAddress = client.getDestinationAddress();
              Gateway gateway = Gateway.getInstance(message.getMacAddressBytes());
              // The gateway is changed and notified only when the sender's address differs from
              // the one it holds.
              if (!destinationAddress.equals(gateway.getInetAddress())) {
                gateway.setInetAddress(client.getDestinationAddress());
                gateway.notifyDataChanged();
                Log.d("Updated gateway " + gateway, Log.Category.ICS2000_NETWORK_INFO);
              }

              synchronized (timestamps) {
                boolean contains = timestamps.containsKey(gateway);
                timestamps.put(gateway, System.currentTimeMillis());
                // Observers hear only about newly seen gateways; a new reply time for a known
                // gateway is stored without notice.
                if (!contains) {
                  notifyListeners();
                }
              }
            }
          } catch (GeneralTaskException e) {
            // A failure on one datagram is logged and the loop keeps receiving.
            e.printStackTrace();
          }
        }
      } catch (SocketException e) {
        // ignore on socket close
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.d("stopped " + Thread.currentThread().getName(), Log.Category.THREADS);
    }

  }

  /**
   * Posts a read-only view of the live key set, not a copy, so observers see later changes to it.
   * Called from both threads and from connectivityChanged.
   */
  private void notifyListeners() {
    post(Collections.unmodifiableSet(timestamps.keySet()));
  }

  @Override
  public void connectivityChanged(final ConnectivityStatus status) {
    if (status.isLanConnected()) {
      // Safe to repeat, since start does nothing while running.
      start();
    } else {
      stop();
      // forget the addresses of all known gateways
      synchronized (timestamps) {
        Iterator<Gateway> iterator = timestamps.keySet().iterator();
        while (iterator.hasNext()) {
          iterator.next().setInetAddress(null);
        }
        // Emptied so that after reconnecting, gateways are learned again only from fresh
        // acknowledgements.
        timestamps.clear();
      }
      notifyListeners();
    }
  }

}
