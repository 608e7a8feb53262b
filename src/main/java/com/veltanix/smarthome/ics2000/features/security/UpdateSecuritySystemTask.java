/*
 * Checks that a security system has at least one siren and not too many remotes, contact sensors
 * or motion sensors, then brings the gateway in line with what SecuritySystemFactory generates,
 * and finally resets the security module. The gateway work covers the walkout scene, the rules and
 * the single area. Each of those three steps diffs the current entities against the generated
 * ones, then deletes the obsolete ones, creates the missing ones and updates the incorrect ones,
 * in that order. The delete and create helpers also remove entities from securitySystem or add
 * them to it. Scenes are synced before rules because the rules are built from
 * securitySystem.getWalkoutScene(), which must already hold the synced scene. Success and
 * validation failures go to Callback; errors reported by the Task wrapper built in runnable() go
 * to the two-argument failure method together with the system.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.ControlEntity;
import com.veltanix.smarthome.commons.business.CreateArea;
import com.veltanix.smarthome.commons.business.CreateDevice;
import com.veltanix.smarthome.commons.business.CreateRule;
import com.veltanix.smarthome.commons.business.CreateScene;
import com.veltanix.smarthome.commons.business.DeleteArea;
import com.veltanix.smarthome.commons.business.DeleteDevice;
import com.veltanix.smarthome.commons.business.DeleteRule;
import com.veltanix.smarthome.commons.business.DeleteScene;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.business.UpdateDevice;
import com.veltanix.smarthome.commons.business.UpdateScene;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.SecuritySystemFactory;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.NotificationFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.RemoteControl;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Differences;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Task;
import com.veltanix.smarthome.ics2000.features.rules.UpdateRuleTask;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Performs the following actions:
 *     1. Validates the number of sirens, remote controls, contact sensors and motion sensors.
 *     2. Synchronizes the walkout scene of the security system.
 *     3. Synchronizes the rules of the security system.
 *     4. Synchronizes the area of the security system.
 *     5. Resets the security module to the disarmed state and keeps the states of the
 *        contact sensors and motion sensors.
 */

public class UpdateSecuritySystemTask implements Callable<Void> {

  /**
   * Shared by every step and changed as the steps run: delete() removes entities from it and
   * create() adds them, so later steps read the system after the earlier steps have changed it.
   */
  private SecuritySystem securitySystem;
  private Callback callback;

  /**
   * The task is only built here because the constructor is private; the returned Task runs call()
   * and sends its errors to onSecuritySystemUpdateFailed(int, SecuritySystem).
   */
  public static Runnable runnable(SecuritySystem securitySystem, Callback callback) {
    UpdateSecuritySystemTask callable = new UpdateSecuritySystemTask(securitySystem, callback);

    return new Task(callable) {

      @Override
      public void onError(int error) {
        callback.onSecuritySystemUpdateFailed(error, callable.securitySystem);
      }
    };
  }

  private UpdateSecuritySystemTask(SecuritySystem securitySystem, Callback callback) {
    this.securitySystem = securitySystem;
    this.callback = callback;
  }

  @Override
  public Void call() throws Exception {
    List<Siren> sirens = securitySystem.getDevices(Siren.class);
    // All four count checks run before anything is changed, so a failed check returns without
    // touching the gateway; for example, 8 remote controls end the task with
    // ERROR_TOO_MANY_REMOTES and nothing is deleted or created.
    if (sirens.size() == 0) {
      callback.onSecuritySystemUpdateFailed(ERROR_MISSING_SIRENS);
      return null;
    }

    List<RemoteControl> remoteControls = securitySystem.getDevices(RemoteControl.class);
    // Limits are at most 7 remote controls, 9 contact sensors and 9 motion sensors; a count equal
    // to the limit passes.
    if (remoteControls.size() > 7) {
      callback.onSecuritySystemUpdateFailed(ERROR_TOO_MANY_REMOTES);
      return null;
    }

    List<ContactSensor> contactSensors = securitySystem.getDevices(ContactSensor.class);
    if (contactSensors.size() > 9) {
      callback.onSecuritySystemUpdateFailed(ERROR_TOO_MANY_CONTACT_SENSORS);
      return null;
    }

    List<MotionSensor> motionSensors = securitySystem.getDevices(MotionSensor.class);
    if (motionSensors.size() > 9) {
      callback.onSecuritySystemUpdateFailed(ERROR_TOO_MANY_MOTIONS_SENSORS);
      return null;
    }

    SecurityModule securityModule = securitySystem.getSecurityModule();

    List<Entity> entities = securitySystem.getDevices();

    // The factory builds the wanted walkout scene, rules and area from the security module and the
    // full device list, so the diffs below compare what exists against what these devices should
    // produce.
    SecuritySystemFactory factory = new SecuritySystemFactory(new NotificationFactory());

    // Only one walkout scene is wanted, so any current scene that does not match it by
    // SCENE_IDENTITY is reported as obsolete and deleted.
    List<Scene> walkoutScenes = Collections.singletonList(factory.createWalkoutScene(securityModule, entities));

    // Scenes

    Differences scenes = com.veltanix.smarthome.commons.utils.Collections.diff(securitySystem.getScenes(), walkoutScenes, SecuritySystem.SCENE_IDENTITY, SecuritySystem.SCENE_EQUALITY);

    scenes.log("scenes", Log.Category.SECURITY);

    remove(scenes.getObsoletes());

    create(scenes.getMissing());

    // walkoutScenes is passed so each incorrect current scene can be paired with its generated
    // counterpart by identity and take on its values.
    update(scenes.getIncorrect(), walkoutScenes, SecuritySystem.SCENE_IDENTITY);

    // Rules

    List<Rule> rules = factory.createRules(securityModule, entities, securitySystem.getWalkoutScene());

    // The rules on the previous line take the walkout scene from securitySystem after the scene
    // step has run, so they point at the scene that was just created or updated.
    Differences differences = com.veltanix.smarthome.commons.utils.Collections.diff(securitySystem.getRules(), rules, SecuritySystem.RULE_IDENTITY, SecuritySystem.RULE_EQUALITY);

    differences.log("rules", Log.Category.SECURITY);

    remove(differences.getObsoletes());

    create(differences.getMissing());

    update(differences.getIncorrect(), rules, SecuritySystem.RULE_IDENTITY);

    // Areas

    Area area = factory.createArea(securityModule, entities);

    // The generated area gets the id of the existing area, so it stands for the area it replaces;
    // when getArea() returns null, the id set by the factory is kept.
    Area currentArea = securitySystem.getArea();
    if (currentArea != null)
      area.setId(currentArea.getId());

    List<Area> areas = Collections.singletonList(area);

    Differences areaDifferences = com.veltanix.smarthome.commons.utils.Collections.diff(securitySystem.getAreas(), areas, SecuritySystem.AREA_IDENTITY, SecuritySystem.AREA_EQUALITY);

    areaDifferences.log("areas", Log.Category.SECURITY);

    remove(areaDifferences.getObsoletes());

    create(areaDifferences.getMissing());

    update(areaDifferences.getIncorrect(), areas, SecuritySystem.AREA_IDENTITY);

    // Module slots 1 to 4 hold the contact sensor states and slots 5 and 6 hold the motion sensor
    // states, with 0 when a slot is unset. If there is no device of a kind, its slots are sent as
    // 0 whatever the module holds; for example, a stored 1 in slot 2 becomes 0 when the system has
    // no contact sensor.
    boolean containsContactSensor = securitySystem.containsDevices(ContactSensor.class);
    long contactSensor1State = containsContactSensor ? securityModule.getState(1, (long)0) : 0;
    long contactSensor2State = containsContactSensor ? securityModule.getState(2, (long)0) : 0;
    long contactSensor3State = containsContactSensor ? securityModule.getState(3, (long)0) : 0;
    long contactSensor4State = containsContactSensor ? securityModule.getState(4, (long)0) : 0;

    boolean containsMotionSensor = securitySystem.containsDevices(MotionSensor.class);
    long motionSensor1State = containsMotionSensor ? securityModule.getState(5, (long)0) : 0;
    long motionSensor2State = containsMotionSensor ? securityModule.getState(6, (long)0) : 0;

    // Reset virtual module to disarmed state and set the device states.
    List<Long> action = Arrays.asList(
        SecurityState.DISARMED.getValue(),      // State
        contactSensor1State,                    // State Contact 1
        contactSensor2State,                    // State Contact 2
        contactSensor3State,                    // State Contact 3
        contactSensor4State,                    // State Contact 4
        motionSensor1State,                     // State Motion 1
        motionSensor2State,                     // State Motion 2
        0L,
        0L,
        0L,
        0L,
        0L,
        0L,
        0L,
        0L,
        0L,
        0L,
        0L
    );

    // The sequence holds 18 values: the disarmed state, four contact states, two motion states and
    // eleven zeros.
    ActionSequence actionSequence = ActionSequence.createSequence(securityModule, action);

    // Runs only after all three syncs, so the disarm and state reset goes out with the rules and
    // area already in place.
    new ControlEntity(actionSequence).execute();

    // Reached only when every step above finished without throwing.
    callback.onSecuritySystemUpdated(securitySystem);

    return null;
  }

  private <T extends Entity> void remove(Collection<T> entities) throws Exception {
    for (T container : entities) {
      delete(container);
    }
  }

  private <T extends Entity> void create(Collection<T> entities) throws Exception {
    for (T container : entities) {
      create(container);
    }
  }

  /**
   * Each current entity is paired with the first generated entity that compares 0 under identity;
   * current entities with no pair are skipped. The paired entity copies the generated values
   * through consume. Its own id is saved before consume and restored after it, so the update goes
   * out under the id the gateway already knows.
   */
  private <T extends Entity> void update(Collection<T> current, Collection<T> updated, Comparator<T> identity)
      throws Exception {
    long id;
    for (T container : current) {
      for (T updatedContainer : updated) {
        if (identity.compare(container, updatedContainer) == 0) {
          id = container.getId();

          container.consume(updatedContainer);

          container.setId(id);

          update(container);
          break;
        }
      }
    }
  }

  /**
   * Picks the server command by runtime type. An entity of any other type sends no command but is
   * still removed from securitySystem.
   */
  private void delete(Entity entity) throws Exception {
    if (entity instanceof Area) {
      new DeleteArea(Arrays.asList((Area) entity), true).execute();
    } else if (entity instanceof Device){
      new DeleteDevice((Device)entity).execute();
    } else if (entity instanceof Scene) {
      new DeleteScene(true, (Scene) entity).execute();
    } else if (entity instanceof Rule) {
      new DeleteRule((Rule) entity).execute();
    }

    securitySystem.remove(entity);
  }

  /**
   * After the server command, the entity signals a data change and joins securitySystem, so later
   * steps such as the rule step find it there.
   */
  private void create(Entity entity) throws Exception {
    if (entity instanceof Area) {
      new CreateArea((Area) entity, ApplicationContext.getInstance().getGatewayControl()).execute();
    } else if (entity instanceof Device){
      new CreateDevice((Device)entity).execute();
    } else if (entity instanceof Scene) {
      new CreateScene((Scene)entity, ApplicationContext.getInstance().getGatewayControl()).execute();
    } else if (entity instanceof Rule) {
      new CreateRule((Rule) entity, ApplicationContext.getInstance().getGatewayControl()).execute();
    }

    entity.notifyDataChanged();

    securitySystem.add(entity);
  }

  /**
   * Unlike create and delete, membership of securitySystem is not changed, because the entity was
   * already changed in place by the update loop. Rules go through UpdateRuleTask, run on the
   * calling thread with the current home's id.
   */
  private void update(Entity entity) throws Exception {
    if (entity instanceof Area) {
      new UpdateArea((Area) entity).execute();
    } else if (entity instanceof Device){
      new UpdateDevice((Device) entity).execute();
    } else if (entity instanceof Scene) {
      new UpdateScene((Scene) entity).execute();
    } else if (entity instanceof Rule) {
      Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
      new UpdateRuleTask(home.getId(), (Rule) entity, Injection.CACHE, null).run();
    }
  }

  /**
   * Codes share the 0x008000 prefix and differ in the low digit; ErrorHandler maps each one to its
   * own dialog message.
   */
  public static final int ERROR_MISSING_SIRENS = 0x00800001;
  public static final int ERROR_TOO_MANY_SIRENS = 0x00800002;
  public static final int ERROR_TOO_MANY_REMOTES = 0x00800003;
  public static final int ERROR_TOO_MANY_CONTACT_SENSORS = 0x00800004;
  public static final int ERROR_TOO_MANY_MOTIONS_SENSORS = 0x00800005;

  /**
   * Shows an alert with a shared title for this task's codes and passes every other code to the
   * base handler.
   */
  public static class ErrorHandler extends com.veltanix.smarthome.commons.utils.ErrorHandler {

    public ErrorHandler(Context context) {
      super(context);
    }

    @Override
    public void showDialog(int error) {
      switch (error) {
        case ERROR_MISSING_SIRENS:
          Dialogs.createAlertDialog(
              R.string.unable_to_configure_system, R.string.security_missing_siren, context).show();
          break;
        case ERROR_TOO_MANY_SIRENS:
          Dialogs.createAlertDialog(
              R.string.unable_to_configure_system, R.string.security_too_many_sirens, context).show();
          break;
        case ERROR_TOO_MANY_REMOTES:
          Dialogs.createAlertDialog(
              R.string.unable_to_configure_system, R.string.security_too_many_remotes, context).show();
          break;
        case ERROR_TOO_MANY_CONTACT_SENSORS:
          Dialogs.createAlertDialog(
              R.string.unable_to_configure_system, R.string.security_too_many_contact_sensors, context).show();
          break;
        case ERROR_TOO_MANY_MOTIONS_SENSORS:
          Dialogs.createAlertDialog(
              R.string.unable_to_configure_system, R.string.security_too_many_motion_sensors, context).show();
          break;
        default:
          super.showDialog(error);
          break;
      }
    }
  }

  /**
   * The one-argument failure is used for the count checks in call(); the two-argument one comes
   * from runnable() and also carries the system.
   */
  public interface Callback {

    void onSecuritySystemUpdated(SecuritySystem securitySystem);

    void onSecuritySystemUpdateFailed(int error);

    void onSecuritySystemUpdateFailed(int error, SecuritySystem securitySystem);
  }
}
