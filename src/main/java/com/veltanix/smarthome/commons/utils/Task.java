/*
 * Runs a wrapped Callable or Runnable on whatever thread calls run and never lets an Exception
 * escape. Each failure is logged and turned into an integer code, passed once to the subclass's
 * onError, following the table below. Socket and unknown-host failures share code 114.
 */
package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.exceptions.MessageDataTooBigException;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public abstract class Task implements Runnable {

  private Callable callable;

  protected Task(Runnable runnable) {
    // Executors.callable adapts the Runnable into a Callable that returns null, so run treats both
    // forms the same way.
    this.callable = Executors.callable(runnable);
  }

  protected Task(Callable callable) {
    this.callable = callable;
  }

  // errors
  // -1 = unknown
  // -2 = interrupted
  // -3 = timeout
  // -4 = illegalStateException
  // 114 = no connection
  // 65 = message data too big
  // 64 = not initialized

  @Override
  public void run() {
    // Catch order matters: SocketTimeoutException is a subclass of InterruptedIOException, so it
    // must come first or the code would not compile.
    try {
      callable.call();
    } catch (InterruptedException e) {
      Log.d("InterruptedException occurred in " + this + ": " + e.getMessage());
      onError(-2);
    } catch (GeneralTaskException e) {
      Log.d("GeneralTaskException occurred in " + this + ": " + e.getMessage());
      onError(e.getCode());
      e.printStackTrace();
    } catch (SocketTimeoutException e) {
      Log.d("R timeout");
      onError(-3);
    } catch (InterruptedIOException e) {
      Log.d("InterruptedIOException occurred in " + this + ": " + e.getMessage());
      onError(-2);
    } catch (MessageDataTooBigException e) {
      Log.d("MessageDataTooBigException occurred in " + this + ": " + e.getMessage());
      onError(65);
      e.printStackTrace();
    } catch (IllegalStateException e) {
      Log.d("IllegalStateException occurred in " + this + ": " + e.getMessage());
      onError(-4);
      e.printStackTrace();
    } catch (SocketException e) {
      Log.d("SocketException occurred in " + this + ": " + e.getMessage());
      onError(114);
      e.printStackTrace();
    } catch (UnknownHostException e) {
      Log.d("UnknownHostException occurred in " + this + ": " + e.getMessage());
      onError(114);
      e.printStackTrace();
    } catch (NullPointerException e) {
      Log.d("NullPointerException occurred in " + this + ": " + e.getMessage());
      // Any NullPointerException thrown inside the work is reported as 64.
      onError(64);
      e.printStackTrace();
    } catch (Exception e) {
      Log.d("Exception occurred in " + this + ": " + e.getMessage());
      // Catch-all for the remaining checked and runtime exceptions; Errors are not caught and
      // still propagate.
      onError(-1);
      e.printStackTrace();
    }
  }

  /**
   * Called on the thread that ran the task, at most once per run, and never on success.
   */
  public abstract void onError(int errorCode);

}
