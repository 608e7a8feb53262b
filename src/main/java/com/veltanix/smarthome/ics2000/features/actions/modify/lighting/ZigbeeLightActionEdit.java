/*
 * Holds the edit state for a Zigbee light action and supplies what its picker row shows: on, off
 * and dim actions plus the color ring's visibility, kind, color and text. The constructor seeds
 * the dim level from the existing action when that action is a dim action, so reopening an edit
 * shows the saved level. An effect counts as chosen when the chosen action has the same index as
 * the light's stop-disco-effect action, and that check drives every ring getter.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorPointer;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ZigbeeLightActionEdit extends ActionEditViewModel {
    private ZigbeeLight light;
    private String name;
    private final Action on;
    private final Action off;
    private final Action dim;
    private final Action effect;
    private boolean isDimmer;

    ZigbeeLightActionEdit(ZigbeeLight light, IAction action) {
        this.light = light;
        name = light.getName();
        on = light.actions().turnOn();
        off = light.actions().turnOff();
        dim = light.actions().dim(0);
        // Matching is by index only. For an existing dim action at 40, dim takes the value 40 and
        // getDimPercent returns 40; otherwise it stays at 0.
        if (action instanceof Action && ((Action) action).getIndex() == dim.getIndex()) {
            dim.setValue(((Action) action).getIntValue());
        }
        // Null when the light has no ColorEffects component; the stop action is kept only so its
        // index can be compared with the chosen action.
        effect = light.has(ColorEffects.class) ? light.get(ColorEffects.class).stopDiscoEffect() : null;
        this.action = action;
        // Taken from the light, whereas the built-in dimmer model is always a dimmer.
        this.isDimmer = light.isDimmer();
    }

    public String getName() {
        return name;
    }

    public boolean isDimmer() {
        return isDimmer;
    }

    public boolean isOn() {
        return on.equals(action);
    }

    public boolean isOff() {
        return off.equals(action);
    }

    /**
     * Reads the chosen dim level, or 0, until onDim changes the shared dim action.
     */
    int getDimPercent() { return dim.getIntValue(); }

    public void onOnClicked() {
        setAction(on);
    }

    public void onOffClicked() {
        setAction(off);
    }

    public void onDim(int percent) { dim.setValue(percent); }

    /**
     * onDim only changes the dim value, and this call is what hands the dim action to setAction.
     */
    public void onStopDimming() { setAction(dim); }

    void onUncheck() { setAction(null); }

    void onClick() {
        onUncheck();
    }

    public String getColorRingText() {
        // Empty text unless an effect is chosen.
        return isPlayingEffect() ? Resources.getString(R.string.fx) : "";
    }

    public ColorRingView.Ring getColorRingType() {
        // A light with only color temperature control gets the temperature ring, while effects and
        // RGB lights get the RGB ring.
        return  (isPlayingEffect() || isRgbLight()) ? ColorRingView.Ring.RGB : ColorRingView.Ring.TEMPERATURE;
    }

    public int getRingColor() {
        // White for an effect, else the light's current ARGB color when it has a ColorPointer,
        // else the fixed value -2353.
        return isPlayingEffect() ? ContextCompat.getColor(ApplicationContext.getInstance(), R.color.White) :
                light.has(ColorPointer.class) ? light.get(ColorPointer.class).getCurrentColorInArgb() :
                        -2353;
    }

    public boolean isColorRingVisible() {
        return isPlayingEffect() || isColorLight();
    }

    private boolean isPlayingEffect() {
        // A null or non-Action choice fails the instanceof check, and a light without ColorEffects
        // has a null effect, so both report false.
        return effect != null && action instanceof Action && effect.getIndex() == ((Action) action).getIndex();
    }

    private boolean isRgbLight() {
        return light.has(ColorControlComponent.class);
    }

    private boolean isColorLight() {
        return light.has(ColorTemperatureControlComponent.class) || isRgbLight();
    }
}
