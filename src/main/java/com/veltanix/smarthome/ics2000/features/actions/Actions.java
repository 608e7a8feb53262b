/*
 * Static helpers over actions: one detects whether a collection holds a switch's turn-off action,
 * and one derives a display color from a color-related action.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.XyValue;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.utils.color.Colors;

import java.util.Collection;

public class Actions {

  public static boolean containsLightOffAction(Collection<IAction> actions) {
    for (IAction action : actions) {
      if (action instanceof EntityAction) {
        Entity entity = ((EntityAction) action).getEntity();
        // Only entities with a SwitchComponent qualify; their turn-off action is rebuilt and
        // compared by equals with the candidate. The method returns true at the first match, and
        // an empty collection gives false.
        if (entity.has(SwitchComponent.class)) {
          Action lightOffAction = entity.get(SwitchComponent.class).turnOff();
          if (lightOffAction.equals(action)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static int colorOf(Action action) {
    // The action index selects how the value is decoded: index 5 unpacks an XY color value, and
    // index 9 treats the value as a color temperature. Any other index returns the fixed -2353.
    switch (action.getIndex()) {
      case 5:
        XyValue xyValue = XyValue.fromValue(action.getValue());
        return Colors.convertYxyToArgb(xyValue.getColor());
      case 9:
        return Colors.convertTemperatureToArgb(action.getValue());
    }
    return -2353;
  }
}
