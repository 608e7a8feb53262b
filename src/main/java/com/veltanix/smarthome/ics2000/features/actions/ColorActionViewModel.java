/*
 * Row model for an action that also carries an ARGB color. It is created only through
 * newViewModel, from an Action and an explicit color, and its description holds that color as a
 * hex string.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.actions.Action;

import java.util.Locale;

public class ColorActionViewModel extends ActionViewModel {

  private int color;

  public static ActionViewModel newViewModel(Action action, int color) {
    Entity entity = action.getEntity();

    ColorActionViewModel viewModel = new ColorActionViewModel();
    viewModel.setAction(action);
    viewModel.setIcon(EntityUtil.getIcon(entity));
    viewModel.setTitle(EntityUtil.getName(entity));
    viewModel.setSubtitle(EntityUtil.getAreaName(entity));
    viewModel.setDescription(toHexString(color));
    viewModel.setColor(color);
    return viewModel;
  }

  private static String toHexString(int color) {
    // Drops the alpha byte and pads to six hex digits; for example, 0xFF0000FF gives "#0000FF".
    return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
  }

  private ColorActionViewModel() {
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }
}
