/*
 * Exchanges protocol messages with gateways over UDP. send transmits a message to its gateway,
 * waits for the reply with timeouts and retries, backs off while the gateway reports busy, and
 * walks multi-segment exchanges frame by frame. receive reads one datagram, remembers its sender,
 * and completes the handshake itself: it acknowledges a final segment, or requests and appends the
 * remaining ones. One buffer and one packet serve every send and receive, so the public send is
 * synchronized and holds a per-gateway or caller-supplied lock for the whole exchange.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.models.messages.MessageType;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

public class UdpClient extends GatewayClient implements Closeable {

  public static final int DEFAULT_PORT = 2012;
  public static final int DEFAULT_RETRIES = 3;
  public static final int DEFAULT_BUSY_RETRIES = 20;
  public static final int DEFAULT_TIMEOUT_DURATION = 2000;

  protected DatagramSocket socket;
  protected DatagramPacket packet;
  private int destinationPort;
  private InetAddress destinationAddress;

  /**
   * Receive buffer; a longer incoming datagram is cut to this length by DatagramPacket.
   */
  protected byte[] buffer = new byte[1067];

  public UdpClient() throws SocketException {
    packet = new DatagramPacket(buffer, buffer.length);
    destinationPort = DEFAULT_PORT;

    this.socket = new DatagramSocket();
    Log.d("Created socket " + socket + " @" + ConnectivityProvider.getWifiIpAddress() + ":"
        + socket.getLocalPort(), Log.Category.ICS2000_NETWORK_INFO);
  }

  /**
   * The socket may be null here and supplied later through setSocket.
   */
  public UdpClient(DatagramSocket socket) {
    packet = new DatagramPacket(buffer, buffer.length);
    destinationPort = DEFAULT_PORT;

    this.socket = socket;
  }

  public void setSocket(DatagramSocket socket) {
    this.socket = socket;
  }

  @Override
  public synchronized Message send(Message message, SendOptions options) throws Exception {
    Gateway gateway = Gateway.getInstance(message.getMacAddress());

    ReentrantLock lock;
    // A lock in the options replaces the gateway's own communication lock.
    if (options.hasLock()) {
      lock = options.getLock();
    } else {
      lock = gateway.getCommunicationLock();
    }
    lock.lock();
    Message messageReceived;

    try {
      messageReceived = sendImpl(message, options);

      if (!message.isResponse() && messageReceived.size() > 1067) {
        Log.d("  " + messageReceived, Log.Category.ICS2000_INCOMING_COMMUNICATION);
      }
    } finally {
      // Released in finally, so a timeout or other exception never leaves the gateway locked.
      lock.unlock();
    }

    return messageReceived;
  }

  @Override
  public SendOptions getDefaultOptions() {
    return SendOptions.createDefaultOptions();
  }

  protected Message sendImpl(Message message, SendOptions options) throws Exception {

    Gateway gateway = Gateway.getInstance(message.getMacAddress());
    int frameNumber = message.getFrameNumber();
    int segmentCount = message.getSegmentCount();
    // Counts the segments still to send, and 0 means unsegmented. Example: a 3-segment message
    // first sends index 0 with segment number 3.
    int segmentNumber = segmentCount > 1 ? segmentCount : 0;
    int retries;
    int busyRetries;
    Message result = null;

    do {
      Message currentMessage;
      if (segmentNumber > 0) {
        // Example: when the gateway asks for segment number 2 of 3, index 3 - 2 = 1 is sent next.
        currentMessage = message.getSegment(segmentCount - segmentNumber);
      } else {
        currentMessage = message;
      }

      currentMessage.setFrameNumber(frameNumber);
      currentMessage.setSegmentNumber(segmentNumber);

      busyRetries = options.getBusyRetries();
      do {

        // Copies into the shared buffer; setting the packet length to the message size makes only
        // those bytes go out.
        System.arraycopy(currentMessage.toBytes(), 0, buffer, 0, currentMessage.size());
        // An address in the options overrides the gateway's known address.
        InetAddress address = options.getAddress() != null
            ? options.getAddress()
            : gateway.getInetAddress();
        packet.setLength(currentMessage.size());
        packet.setAddress(address);
        packet.setPort(options.getPort());

        // Timeouts increment this counter, and the loop repeats while it is between 1 and
        // maxRetries. With 3 retries there are up to 4 sends, and the fourth timeout raises
        // SocketTimeoutException.
        retries = 0;
        int maxRetries = options.getRetries();
        do {
          try {
            Log.d("S " + currentMessage + "\t"
                    + ConnectivityProvider.getWifiIpAddress() + ":" + socket.getLocalPort() + " -> "
                    + packet.getAddress().getHostAddress() + ":" + packet.getPort(),
                Log.Category.ICS2000_OUTGOING_COMMUNICATION);
            socket.send(packet);

            // no response expected
            if (message.isResponse()) {
              // Responses expect no reply, so null is returned straight after sending.
              return null;
            }

            socket.setSoTimeout(options.getUdpTimeout());
            result = receive();
            // For a request, the gateway may acknowledge first and then send the real reply, so a
            // second datagram is read.
            if (result.isAcknowledge() && message.isRequest()) {
              result = receive();
            }

            retries = 0;

            // gateway is busy, wait a little before sending again
            if (busyRetries > 0 && result.isBusy()) {
              busyRetries--;
              // Waits 40 to 59 ms, then the outer loop resends the same segment. The busy budget
              // is reset per segment, and once it is used up a busy reply is returned as the
              // result.
              Thread.sleep(new Random().nextInt(20) + 40);
            }
            break;
          } catch (SocketTimeoutException e) {
            Log.d(String.format(Locale.US, "R timeout (%d)", ++retries),
                Log.Category.ICS2000_OUTGOING_COMMUNICATION);

          }
        } while (retries > 0 && retries <= maxRetries);

        if (retries > maxRetries) {
          throw new SocketTimeoutException();
        }

      } while (busyRetries > 0 && result.isBusy());

      // gateway requested next segment, build from last received frame/segment
      segmentNumber = result.getSegmentNumber();
      // The reply's segment number picks the next segment, and the frame number continues from the
      // reply's frame.
      frameNumber = result.getFrameNumber() + 1;

    } while (result.is(MessageType.REQUEST_NEXT_DATA_FRAME));

    return result;
  }

  public InetAddress getDestinationAddress() {
    return destinationAddress;
  }

  public int getDestinationPort() {
    return destinationPort;
  }

  public Message receive() throws Exception {
    return receive(null);
  }

  public Message receive(SimpleObservable connectionWatcher) throws Exception {
    // Restores the full length, because the previous send or receive shortened the packet.
    packet.setLength(buffer.length);
    socket.receive(packet);
    // Sender address and port are kept for callers such as Scanner, which reads them to learn a
    // gateway's address.
    destinationPort = packet.getPort();
    destinationAddress = packet.getAddress();

    if (connectionWatcher != null) {
      connectionWatcher.post(packet);
    }

    Message message = new Message(packet.getData());
    Log.d("R " + message + "\t" + destinationAddress.getHostAddress() + ":" + destinationPort + " -> "
            + ConnectivityProvider.getWifiIpAddress() + ":" + socket.getLocalPort(),
        Log.Category.ICS2000_INCOMING_COMMUNICATION);

    if (!message.is(MessageType.REQUEST_NEXT_DATA_FRAME)) {
      // Segment 1 is the last one, so it is acknowledged with the next frame number modulo 255;
      // example: frame 254 gives 0.
      if (message.getSegmentNumber() == 1) {
        Message acknowledge = new Message();
        acknowledge.setFrameNumber((message.getFrameNumber() + 1) % 255);
        acknowledge.setMessageType(MessageType.ACKNOWLEDGE);
        acknowledge.setMacAddress(message.getMacAddressBytes());
        acknowledge.setMagicNumber();
        // Goes to the sender's port; the address comes from the gateway, since the options carry
        // none.
        sendImpl(acknowledge, SendOptions.createDefaultOptions(packet.getPort()));
      } else if (message.getSegmentNumber() > 1) {
        // More segments remain, so the next lower one is requested. Its reply is read by receive
        // inside sendImpl, which repeats this step, so the rest arrive recursively and are
        // appended, each level ending with segment number 0.
        Message requestNextData = MessageFactory.next();
        requestNextData.setFrameNumber((message.getFrameNumber() + 1) % 255);
        requestNextData.setSegmentNumber(message.getSegmentNumber() - 1);
        requestNextData.setMacAddress(message.getMacAddressBytes());

        Message result = sendImpl(requestNextData, SendOptions.createDefaultOptions(packet.getPort()));
        if (result.is(MessageType.NOT_ACKNOWLEDGE)) {
          // A not-acknowledge reply aborts the transfer with the gateway's error code.
          throw new GeneralTaskException(result.getErrorCode());
        } else {
          message.append(result);
          message.setSegmentNumber(0);
        }
      }
    }
    return message;
  }

  @Override
  public <T> T await(Awaiter<T> awaiter, int timeout) throws Exception {
    EventRecipient<T> eventCallback = null;
    try {
      eventCallback = awaiter.createLocalRecipient();
      return eventCallback.waitFor(timeout);
    } finally {
      // The local recipient is closed whether waiting succeeds, times out or throws.
      if (eventCallback != null) {
        eventCallback.close();
      }
    }
  }

  @Override
  public void close() {
    socket.close();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

  /**
   * A Recipient that await can close once waiting ends.
   */
  public static abstract class EventRecipient<T> extends
      Recipient<T> implements Closeable {
  }

  @Override
  public int getDefaultTimeoutInMillis() {
    // Default wait of 2000 ms, the same as the UDP receive timeout used by SendOptions.
    return DEFAULT_TIMEOUT_DURATION;
  }

}
