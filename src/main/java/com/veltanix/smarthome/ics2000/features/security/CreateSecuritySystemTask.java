/*
 * Builds a new security system for one home. It reads the security module and the security devices
 * from the database, then creates a security area, a walkout scene and a set of rules on the
 * gateway, one after another, and finally disarms the system. Each part is added to the
 * SecuritySystem only after its create call returns. The disarm result decides which outer
 * callback runs. The whole sequence runs on the calling thread, including the disarm, which is run
 * directly rather than scheduled.
 */
package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.CreateArea;
import com.veltanix.smarthome.commons.business.CreateRule;
import com.veltanix.smarthome.commons.business.CreateScene;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.SecuritySystemFactory;
import com.veltanix.smarthome.commons.models.actions.NotificationFactory;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CreateSecuritySystemTask implements Callable<Void> {

  private long homeId;
  private SecuritySystem securitySystem;
  private Callback callback;

  public static Runnable runnable(long homeId, Callback callback) {
    final CreateSecuritySystemTask task = new CreateSecuritySystemTask(homeId, callback);
    return new Task(task) {
      @Override
      public void onError(int error) {
        // The callback gets the field as it stands. It is null if the error came before the field
        // was assigned; otherwise it holds only the area, scene and rules added so far.
        callback.onSecuritySystemCreatedFailed(error, task.securitySystem);
      }
    };
  }

  private CreateSecuritySystemTask(long homeId, Callback callback) {
    this.homeId = homeId;
    this.callback = callback;
  }

  @Override
  public Void call() throws Exception {
    // Loading the security module and the security devices
    final ApplicationContext applicationContext = ApplicationContext.getInstance();
    Database db = applicationContext.getDatabase();

    HomeDataController controller = new HomeDataController(db, homeId);
    SecurityModule securityModule = (SecurityModule) controller
        .getDevice(100663299L);
    List<Entity> securityDevices = controller.getSecurityDevices();

    securitySystem = new SecuritySystem();
    securitySystem.setHomeId(homeId);
    securitySystem.setSecurityModule(securityModule);
    securitySystem.setDevices(securityDevices);
    // Fresh, empty lists are set so that the add calls below have lists to fill. The capacities
    // are only sizing hints.
    securitySystem.setAreas(new ArrayList<Area>(1));
    securitySystem.setScenes(new ArrayList<Scene>(1));
    securitySystem.setRules(new ArrayList<Rule>(21));

    // Creating the security area
    SecuritySystemFactory securitySystemFactory = new SecuritySystemFactory(
        new NotificationFactory());
    GatewayClient client = applicationContext.getGatewayControl();

    Area securityArea = securitySystemFactory.createArea(securityModule, securityDevices);
    new CreateArea(securityArea, client).execute();
    securitySystem.add(securityArea);

    // Creating security system scene
    Scene walkoutScene = securitySystemFactory.createWalkoutScene(securityModule, securityDevices);
    new CreateScene(walkoutScene, client).execute();
    securitySystem.add(walkoutScene);

    // Creating the security system rules
    List<Rule> rules = securitySystemFactory.createRules(securityModule, securityDevices,
        walkoutScene);
    for (Rule rule : rules) {
      new CreateRule(rule, client).execute();
      securitySystem.add(rule);
    }

    // run() is called directly, so the disarm happens synchronously inside this call. Its success
    // or failure, not the creation steps, triggers onSecuritySystemCreated or
    // onSecuritySystemCreatedFailed.
    DisarmSecuritySystemTask.runnable(securitySystem,
        new DisarmSecuritySystemTask.Callback() {
          @Override
          public void onSecuritySystemDisarmed() {
            callback.onSecuritySystemCreated(securitySystem);
          }

          @Override
          public void onSecuritySystemDisarmedFailed(int error) {
            callback.onSecuritySystemCreatedFailed(error, securitySystem);
          }
        }).run();

    return null;
  }

  interface Callback {

    void onSecuritySystemCreated(SecuritySystem securitySystem);

    void onSecuritySystemCreatedFailed(int error, SecuritySystem securitySystem);
  }
}
