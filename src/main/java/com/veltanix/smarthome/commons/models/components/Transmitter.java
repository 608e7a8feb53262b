/*
 * Contract for a transmitter with numbered channels. Each channel can be pressed or released as an
 * Action and tested for either state as a Condition.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

public interface Transmitter extends Serializable
{
    int getChannelCount();

    Action press(int channel);

    Action release(int channel);

    Condition isPressed(int channel);

    Condition isReleased(int channel);
}
