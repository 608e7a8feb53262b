/*
 * Assembles the stored security system of one home from the database and delivers it through a
 * Callback, or reports that it does not exist. call() loads the security module, devices, areas,
 * scenes and rules, orders the devices and fills a SecuritySystem. There are two runnable()
 * variants. One calls the callback on the running thread. The other holds the callback weakly and
 * posts each result to a given Executor, dropping the result if the callback has been collected.
 */
package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Task;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class GetSecuritySystemTask implements Callable<Void> {

  /**
   * Error code passed to onSecuritySystemUnavailable when no security data of any kind is stored.
   */
  public static final int ERROR_DOES_NOT_EXIST = 0x900001;

  private Database db;
  private long homeId;
  private Callback callback;

  public static Runnable runnable(Database db, long homeId, Callback callback) {
    final GetSecuritySystemTask task = new GetSecuritySystemTask(db, homeId, callback);
    return new Task(task) {
      @Override
      public void onError(int error) {
        callback.onSecuritySystemUnavailable(error);
      }
    };
  }

  /**
   * In this variant, results are delivered on the executor, not on the thread that runs the task.
   */
  public static Runnable runnable(Database db, long homeId, Executor executor, Callback callback) {
    final GetSecuritySystemTask task = new GetSecuritySystemTask(db, homeId, executor, callback);
    return new Task(task) {
      @Override
      public void onError(int error) {
        callback.onSecuritySystemUnavailable(error);
      }
    };
  }

  private GetSecuritySystemTask(Database db, long homeId, Callback callback) {
    this.db = db;
    this.homeId = homeId;
    this.callback = callback;
  }

  private GetSecuritySystemTask(Database db, final long homeId, final Executor executor,
      final Callback callback) {
    this.db = db;
    this.homeId = homeId;
    // Only a weak reference is kept, so the caller must hold the callback strongly for it to be
    // called.
    final WeakReference<Callback> callbackWeakReference = new WeakReference<>(callback);
    this.callback = new Callback() {
      @Override
      public void onSecuritySystemAvailable(final SecuritySystem securitySystem) {
        // The reference is checked before posting to skip useless work, and again inside the
        // runnable because the referent can be collected in between.
        if (callbackWeakReference.get() != null) {
          executor.execute(new Runnable() {
            @Override
            public void run() {
              Callback callback = callbackWeakReference.get();
              if (callback != null) {
                callback.onSecuritySystemAvailable(securitySystem);
              }
            }
          });
        }
      }

      @Override
      public void onSecuritySystemUnavailable(final int error) {
        if (callbackWeakReference.get() != null) {
          executor.execute(new Runnable() {
            @Override
            public void run() {
              Callback callback = callbackWeakReference.get();
              if (callback != null) {
                callback.onSecuritySystemUnavailable(error);
              }
            }
          });
        }
      }
    };
  }

  @Override
  public Void call() throws Exception {
    HomeDataController controller = new HomeDataController(db, homeId);
    SecurityModule securityModule = (SecurityModule) controller
        .getDevice(100663299L);
    List<Entity> securityDevices = controller.getSecurityDevices();
    List<Area> securityAreas = controller.getSecurityAreas();
    List<Scene> securityScenes = controller.getSecurityScenes();
    List<Rule> securityRules = controller.getSecurityRules();

    // The security module is not part of this check; only the four lists decide whether a system
    // exists.
    if (securityDevices.isEmpty() && securityAreas.isEmpty() && securityScenes.isEmpty()
        && securityRules.isEmpty()) {
      // Nothing security related is stored for this home
      callback.onSecuritySystemUnavailable(ERROR_DOES_NOT_EXIST);
    } else {
      // Without an area the devices use their natural order. With areas, only the first one sets
      // the order.
      if (securityAreas.isEmpty()) {
        Collections.sort(securityDevices);
      } else {
        Area securityArea = securityAreas.iterator().next();
        Collections.sort(securityDevices, createDeviceComparator(securityArea));
      }

      SecuritySystem securitySystem = new SecuritySystem();
      securitySystem.setHomeId(homeId);
      securitySystem.setSecurityModule(securityModule);
      securitySystem.setDevices(securityDevices);
      securitySystem.setAreas(securityAreas);
      securitySystem.setScenes(securityScenes);
      securitySystem.setRules(securityRules);
      callback.onSecuritySystemAvailable(securitySystem);
    }
    return null;
  }

  private Comparator<Entity> createDeviceComparator(Area area) {
    final List<Entity> devices = area.getEntities();
    return new Comparator<Entity>() {
      @Override
      public int compare(Entity lhs, Entity rhs) {
        // indexOf returns -1 for an entity not in the area, so such entities sort before all area
        // members. Example: area [B, A] and devices [A, C, B] give indices 1, -1 and 0, which sort
        // to C, B, A. Collections.sort is stable, so several outside entities keep their order.
        int lIndex = devices.indexOf(lhs);
        int rIndex = devices.indexOf(rhs);
        return (lIndex < rIndex) ? -1 : ((lIndex == rIndex) ? 0 : 1);
      }
    };
  }

  public interface Callback {

    void onSecuritySystemAvailable(SecuritySystem securitySystem);

    void onSecuritySystemUnavailable(int error);
  }

  public enum Error {
    /**
     * Unknown error.
     */
    UNKNOWN,
    /**
     * Security system does not exist.
     */
    DOES_NOT_EXIST
  }
}
