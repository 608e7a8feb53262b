/*
 * Row model for a color effect action. Each effect getter decodes the action's value afresh
 * through ColorEffectValue, so nothing is cached and a changed value shows on the next bind.
 * Instances exist only for Action inputs; any other action gets the unknown model instead.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.color.Colors;

import java.util.Locale;

public class ColorEffectActionViewModel extends ActionViewModel {

  public static ActionViewModel newViewModel(IAction action) {
    if (action instanceof Action) {
      Action actionCasted = (Action) action;
      Entity entity = actionCasted.getEntity();

      ColorEffectActionViewModel viewModel = new ColorEffectActionViewModel();
      viewModel.setAction(actionCasted);
      viewModel.setIcon(EntityUtil.getIcon(entity));
      viewModel.setTitle(EntityUtil.getName(entity));
      viewModel.setSubtitle(EntityUtil.getAreaName(entity));
      return viewModel;
    }
    return unknownViewModel(action);
  }

  private ColorEffectActionViewModel() {
  }

  @Override
  public Action getAction() {
    // The cast holds because the private constructor is called only by newViewModel after its
    // instanceof check.
    return (Action) super.getAction();
  }

  public ColorEffectValue.Type getEffectType() {
    return ColorEffectValue.fromValue(getAction().getValue()).getType();
  }

  public String getEffectName() {
    // DISCO maps to the disco label, and every other effect type maps to the color loop label.
    int id = ColorEffectValue.fromValue(getAction().getValue()).getType() == ColorEffectValue.Type.DISCO
        ? R.string.disco : R.string.color_loop;
    return Resources.getString(id);
  }

  public String getEffectDescription() {
    int duration = ColorEffectValue.fromValue(getAction().getValue()).getDuration();
    // A positive duration shows the number followed by the lower-cased short seconds label; zero
    // or a negative duration shows the stop label instead.
    if (duration > 0) {
      return String.format(Locale.US, "%d %s", duration,
          Resources.getString(R.string.second_short).toLowerCase());
    } else {
      return Resources.getString(R.string.stop);
    }
  }

  public Integer getEffectColor() {
    float hue = ColorEffectValue.fromValue(getAction().getValue()).getHue();
    // A hue of exactly 0 yields null, and EffectActionView then hides its color swatch.
    if(hue == 0){
      return null;
    } else {
      return Colors.convertHueToArgb(hue);
    }
  }
}
