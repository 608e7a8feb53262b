/*
 * Wraps an action whose value encodes a color effect, filling icon, title and area subtitle from
 * its entity. Each of the three getters decodes the value again with ColorEffectValue.fromValue
 * and turns one part into display text or a color. They cast action to Action, which holds for
 * instances made by newViewModel, since it creates this class only for Action inputs and returns a
 * plain model otherwise.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue.Type;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.utils.color.Colors;

import java.util.Locale;

/**
 * Transform a {@link ColorEffectValue} {@link Action} to a {@link ActionView}
 */
public class ColorEffectActionViewModel extends ActionViewModel {
  public static ActionViewModel newViewModel(IAction action) {
    if (action instanceof Action) {
      Action derivedAction = (Action) action;
      Entity entity = derivedAction.entity;
      ColorEffectActionViewModel actionViewModel = new ColorEffectActionViewModel();
      actionViewModel.action = derivedAction;
      actionViewModel.icon = EntityUtil.getIcon(entity);
      actionViewModel.title = EntityUtil.getName(entity);
      actionViewModel.subtitle = EntityUtil.getAreaName(entity);
      return actionViewModel;
    }

    return ActionViewModel.unknownViewModel(action);
  }

  private ColorEffectActionViewModel() {
  }

  public final String getEffectName() {
    Type type = ColorEffectValue.fromValue(((Action) action).value).type;
    // DISCO maps to the disco label; every other type gets the color loop label.
    final int res = type == Type.DISCO ? R.string.disco : R.string.color_loop;
    return ApplicationContext.getInstance().getString(res);
  }

  public final String getEffectDescription() {
    int duration = ColorEffectValue.fromValue(((Action) action).value).duration;
    String desc;
    // A positive duration shows as the number followed by the lower-cased short seconds label,
    // e.g. 30 and that label. Zero or a negative duration shows the stop label.
    if (duration > 0) {
      ApplicationContext context = ApplicationContext.getInstance();
      desc = String.format(Locale.US, "%d %s", duration, context.getString(R.string.second_short).toLowerCase());
    } else {
      desc = ApplicationContext.getInstance().getString(R.string.stop);
    }
    return desc;
  }

  public final Integer getEffectColor() {
    float hue = ColorEffectValue.fromValue(((Action) action).value).hue;
    Integer color = null;
    // A hue of 0 returns null, so callers get no color; any other hue is converted to ARGB.
    if (hue != 0) {
      color = Colors.convertHueToArgb(hue);
    }
    return color;
  }
}
