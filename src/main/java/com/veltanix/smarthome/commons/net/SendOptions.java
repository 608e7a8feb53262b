/*
 * Per-call settings for sending a message, created with defaults and adjusted through setters
 * before being passed to a client. Defaults are the gateway UDP port, 3 timeout retries, 20 busy
 * retries, a 2000 ms UDP timeout and a 10000 ms HTTP timeout.
 */
package com.veltanix.smarthome.commons.net;

import java.net.InetAddress;
import java.util.concurrent.locks.ReentrantLock;

public class SendOptions {

  private int port = UdpClient.DEFAULT_PORT;
  private int retries = UdpClient.DEFAULT_RETRIES;
  private int busyRetries = UdpClient.DEFAULT_BUSY_RETRIES;
  /**
   * Null makes UdpClient send to the gateway's last known address.
   */
  private InetAddress address;
  /**
   * Null makes UdpClient lock on the gateway's own communication lock instead.
   */
  private ReentrantLock lock;
  private int udpTimeout = 2000;
  private int httpTimeout = 10000;
  /**
   * Read from HttpFactory when each instance is constructed, so later changes to the current
   * server leave existing options unchanged.
   */
  private Server server = HttpFactory.getCurrentServer();
  private boolean skipAcknowledge = false;

  public static SendOptions createDefaultOptions() {
    return new SendOptions();
  }

  public static SendOptions createDefaultOptions(int port) {
    SendOptions options = new SendOptions();
    options.setPort(port);
    return options;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getRetries() {
    return retries;
  }

  public void setRetries(int retries) {
    this.retries = retries;
  }

  public int getBusyRetries() {
    return busyRetries;
  }

  public void setBusyRetries(int busyRetries) {
    this.busyRetries = busyRetries;
  }

  public InetAddress getAddress() {
    return address;
  }

  public void setAddress(InetAddress address) {
    this.address = address;
  }

  public boolean hasLock() {
    return lock != null;
  }

  public ReentrantLock getLock() {
    return lock;
  }

  public void setLock(ReentrantLock lock) {
    this.lock = lock;
  }

  public int getUdpTimeout() {
    return udpTimeout;
  }

  public void setUdpTimeout(int udpTimeout) {
    this.udpTimeout = udpTimeout;
  }

  public int getHttpTimeout() {
    return httpTimeout;
  }

  public void setHttpTimeout(int httpTimeout) {
    this.httpTimeout = httpTimeout;
  }

  public Server getServer() {
    return server;
  }

  public void setServer(Server server) {
    this.server = server;
  }

  public boolean isSkipAcknowledge() {
    return skipAcknowledge;
  }

  public void setSkipAcknowledge(boolean skipAcknowledge) {
    this.skipAcknowledge = skipAcknowledge;
  }

}
