/*
 * Sends the security module's disarm action to the gateway and reports the outcome through a
 * Callback. The action is read from the security system when the task is built. call() then builds
 * a control message for the current gateway, stamps it with the home's versions, sends it through
 * the shared gateway client and calls exactly one callback method. CreateSecuritySystemTask runs
 * this task as its last step.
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

public class DisarmSecuritySystemTask implements Callable<Void> {

  private Action disarmAction;
  private Callback callback;

  /**
   * The Task's onError sends its error code to the same failure callback used for an
   * unacknowledged response.
   */
  public static Runnable runnable(SecuritySystem securitySystem, Callback callback) {
    final DisarmSecuritySystemTask task = new DisarmSecuritySystemTask(securitySystem, callback);
    return new Task(task) {
      @Override
      public void onError(int error) {
        callback.onSecuritySystemDisarmedFailed(error);
      }
    };
  }

  private DisarmSecuritySystemTask(SecuritySystem securitySystem, Callback callback) {
    disarmAction = securitySystem.getSecurityModule().actions().disarm();
    this.callback = callback;
  }

  @Override
  public Void call() throws Exception {
    final ApplicationContext applicationContext = ApplicationContext.getInstance();
    Home home = applicationContext.getSmartHomeContext().getHome();
    Gateway gateway = applicationContext.getSmartHomeContext().getGateway();
    MessageFactory factory = new MessageFactory(gateway);
    Message request = factory.createControlMessage(disarmAction);
    request.setVersion(home.getVersions());

    GatewayClient gwClient = applicationContext.getGatewayControl();
    Message response = gwClient.send(request);
    // Without acknowledge, the gateway's error code is passed on; otherwise the disarm counts as
    // done.
    if (!response.isAcknowledge()) {
      callback.onSecuritySystemDisarmedFailed(response.getErrorCode());
    } else {
      callback.onSecuritySystemDisarmed();
    }
    return null;
  }

  interface Callback {

    void onSecuritySystemDisarmed();

    void onSecuritySystemDisarmedFailed(int error);
  }
}
