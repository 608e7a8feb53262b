/*
 * Holds two static thread-check hooks whose bodies return without checking anything.
 */
package com.veltanix.smarthome.commons.utils;

public class ThreadPreconditions {

  public static void checkOnMainThread() {
  }

  public static void checkNotOnMainThread() {
  }
}
