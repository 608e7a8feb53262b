/*
 * Adds the raw color to the standard action fields so color views can paint a swatch. Icon, title
 * and area subtitle come from the action's entity.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.actions.Action;

import java.util.Locale;

/**
 * Transform an {@link com.veltanix.smarthome.commons.models.actions.Action} to an {@link ActionView}
 */
public class ColorActionViewModel extends ActionViewModel {
  int color;

  public static ActionViewModel newViewModel(Action action, int color) {
    Entity entity = action.entity;
    ColorActionViewModel model = new ColorActionViewModel();
    model.action = action;
    model.icon = EntityUtil.getIcon(entity);
    model.title = EntityUtil.getName(entity);
    model.subtitle = EntityUtil.getAreaName(entity);
    // Masks off the alpha byte and prints six hex digits, e.g. 0xFF336699 gives "#336699".
    String format = String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    model.description = format;
    model.color = color;
    return model;
  }

  private ColorActionViewModel() {
  }
}
