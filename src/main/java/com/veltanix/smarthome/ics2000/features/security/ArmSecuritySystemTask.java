/*
 * Sends the security module's arm action to the gateway and reports the outcome through a
 * Callback. runnable() builds the task and wraps it in a Task. That Task's onError sends error
 * codes to the same failure callback that call() uses when the gateway does not acknowledge. The
 * arm action is read from the security system once, when the task is built. call() then only needs
 * the shared ApplicationContext for the home, the gateway and the gateway client.
 */
package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class ArmSecuritySystemTask implements Callable<Void> {

  private Action armAction;
  private Callback callback;

  /**
   * This is the entry point for callers. The constructor is private, so the task only runs wrapped
   * in this Task.
   */
  public static Runnable runnable(SecuritySystem securitySystem, Callback callback) {
    final ArmSecuritySystemTask task = new ArmSecuritySystemTask(securitySystem, callback);
    return new Task(task) {
      @Override
      public void onError(int error) {
        callback.onSecuritySystemArmedFailed(error);
      }
    };
  }

  private ArmSecuritySystemTask(SecuritySystem securitySystem, Callback callback) {
    armAction = securitySystem.getSecurityModule().actions().arm();
    this.callback = callback;
  }

  @Override
  public Void call() throws Exception {
    final ApplicationContext applicationContext = ApplicationContext.getInstance();
    Home home = applicationContext.getSmartHomeContext().getHome();
    Gateway gateway = applicationContext.getSmartHomeContext().getGateway();
    MessageFactory factory = new MessageFactory(gateway);
    Message request = factory.createControlMessage(armAction);
    request.setVersion(home.getVersions());

    GatewayClient gwClient = applicationContext.getGatewayControl();
    Message response = gwClient.send(request);
    // A response without acknowledge is a failure, and its error code goes to the callback.
    // Exactly one callback method runs for each completed send.
    if (!response.isAcknowledge()) {
      callback.onSecuritySystemArmedFailed(response.getErrorCode());
    } else {
      callback.onSecuritySystemArmed();
    }
    return null;
  }

  interface Callback {

    void onSecuritySystemArmed();

    void onSecuritySystemArmedFailed(int error);
  }
}
