/*
 * Row model for a delay step. It keeps the Delay, uses it as the action, and shows a clock icon,
 * the delay title and the formatted interval as the description.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.utils.Resources;

import java.io.Serializable;

public class DelayViewModel extends ActionViewModel implements Serializable {

  private Delay delay;

  public DelayViewModel(Delay delay){
    this.delay = delay;
    setAction(delay);
    setIcon(R.drawable.icon_clock);
    setTitle(Resources.getString(R.string.delay));
    setDescription(Delay.formatInterval(delay.getDelay()));
  }

  public Delay getDelay(){
    return delay;
  }
}
