/*
 * Drives a light live from the color screen. Each color touch or effect change builds component
 * actions on the loaded entity and sends them through a per-screen cooldown controller. The values
 * it expects are recorded at once in a local copy of the entity's states, and that copy is
 * returned on back, so the caller sees the new states without waiting for the device.
 * onEntityAvailable must run before any touch or effect handler, since they all read entity and
 * expectedStates. A failed control overwrites the copy with the entity's current states and shows
 * a single error dialog.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityTask;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopEffect;
import com.veltanix.smarthome.ics2000.features.effects.DiscoEffect;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ColorControlActivity extends AbstractColorControlActivity implements ControlEntityTask.Callback {

    /**
     * Keyed by state index. It starts as a copy of the entity's states, and each sent action's
     * value goes in before its result is known, so it holds what the device should show.
     */
    private Map<Integer, Long> expectedStates;
    private Entity entity;
    /**
     * Kept so that a second failure while a dialog is still showing does not open another one.
     */
    private AlertDialog errorDialog;
    /**
     * One controller per screen, so its cooldown, busy check and forced flag apply only to this
     * activity's input.
     */
    private ColorControllerWithCooldown controller = new ColorControllerWithCooldown();

    /**
     * Fills the intent with the home and entity ids plus the light's current page, color mode,
     * temperature, xy, hsv and effect as computed by IntentArgs, so the screen opens on the
     * light's present setting. This screen sets the remote icon flag; the picker's intent does
     * not.
     */
    public static Intent newIntent(Context context, ZigbeeLight light){
        Intent intent = new Intent(context, ColorControlActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
        intent.putExtra(Extras.EXTRA_ENTITY_ID, light.getId());
        intent.putExtra("EXTRA_SHOW_REMOTE_ICON", true);
        intent.putExtra("EXTRA_SELECTED_PAGE", AbstractColorControlActivity.IntentArgs.getSelectedPage(light));
        intent.putExtra("EXTRA_IS_COLOR_TEMPERATURE", AbstractColorControlActivity.IntentArgs.isTemperatureColor(light));
        intent.putExtra("EXTRA_COLOR_TEMPERATURE", AbstractColorControlActivity.IntentArgs.getTemperatureColor(light));
        intent.putExtra("EXTRA_COLOR_XY", AbstractColorControlActivity.IntentArgs.getXyColor(light));
        intent.putExtra("EXTRA_COLOR_HSV", AbstractColorControlActivity.IntentArgs.getHsvColor(light));
        intent.putExtra("EXTRA_EFFECT", AbstractColorControlActivity.IntentArgs.getEffect(light));
        return intent;
    }


    /**
     * The TreeMap copy means puts into expectedStates never write into the entity's own map, and
     * the keys stay sorted by index.
     */
    @Override
    public void onEntityAvailable(Entity entity) {
        this.entity = entity;
        // Make defensive copy
        this.expectedStates = new TreeMap<>(entity.getStates());
    }

    /**
     * Every touch event rewrites the forced flag, and it is true only for ACTION_UP. Handlers that
     * run during this dispatch therefore let the release of a drag through, even inside the
     * cooldown, while a task is busy or off the LAN. Move events are throttled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        controller.setForcedControl(ev.getAction() == MotionEvent.ACTION_UP);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the entity id and the expected states as the result. If no entity was loaded, no
     * result is set here.
     */
    @Override
    public void onBackPressed() {
        if (entity != null) {
            Intent intent = new Intent();
            intent.putExtra(Extras.EXTRA_ENTITY_ID, entity.getId());
            intent.putExtra(Extras.EXTRA_STATES, (Serializable) expectedStates);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onColorTouched(Yxy yxy) {
        // Input is dropped while the controller is cooling down, busy or off the LAN, unless
        // forced. The turn-on and the color action go out as one task. The three puts then record
        // power on, the new color value and the index of this color action under key 10.
        if (controller.isControlAllowed() && entity.has(ColorControlComponent.class)) {
            Action colorAction = newColorAction(entity, yxy);
            Action turnOnAction = newTurnOnAction(entity);
            // Dispatch comes before the puts. The record is optimistic and is undone only through
            // onControlFailed.
            controller.turnOnAndControlColor(entity, turnOnAction, colorAction, this);
            expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
            expectedStates.put(colorAction.getIndex(), colorAction.getValue());
            // State 10 remembers which color state was set last
            expectedStates.put(10, (long) colorAction.getIndex());
        }
    }

    /**
     * Asks the entity's color component for the action. The hsv overload below uses the same
     * component.
     */
    private Action newColorAction(Entity entity, Yxy yxy) {
        return entity.get(ColorControlComponent.class)
                .setColor(yxy);
    }

    @Override
    public void onColorTouched(Hsv hsv, int finalColor) {
        // Same flow as the xy overload but with an hsv value; finalColor is not passed on here.
        if (controller.isControlAllowed() && entity.has(ColorControlComponent.class)) {
            Action colorAction = newColorAction(entity, hsv);
            Action turnOnAction = newTurnOnAction(entity);
            controller.turnOnAndControlColor(entity, turnOnAction, colorAction, this);
            expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
            expectedStates.put(colorAction.getIndex(), colorAction.getValue());
            expectedStates.put(10, (long) colorAction.getIndex());
        }
    }

    private Action newColorAction(Entity entity, Hsv hsv) {
        return entity.get(ColorControlComponent.class)
                .setColor(hsv);
    }

    @Override
    public void onColorTouched(float temperatureKelvin) {
        // Checks the temperature component instead of the color component, so this path depends
        // only on that component being present.
        if (controller.isControlAllowed() && entity.has(ColorTemperatureControlComponent.class)) {
            Action colorAction = newColorAction(entity, temperatureKelvin);
            Action turnOnAction = newTurnOnAction(entity);
            controller.turnOnAndControlColor(entity, turnOnAction, colorAction, this);
            expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
            expectedStates.put(colorAction.getIndex(), colorAction.getValue());
            expectedStates.put(10, (long) colorAction.getIndex());
        }
    }

    private Action newColorAction(Entity entity, float temperatureKelvin) {
        return entity.get(ColorTemperatureControlComponent.class).setColor(temperatureKelvin);
    }

    /**
     * Effect changes skip isControlAllowed and are never throttled. They still go through the
     * controller, which cancels any queued task and restarts the cooldown. A state that is neither
     * playing nor stopped sends nothing.
     */
    @Override
    public void run(DiscoEffect effect) {
        if (entity.has(ColorEffects.class)) {
            if (effect.isPlaying()) {
                playDiscoEffect(entity, effect);
            } else if (effect.isStopped()) {
                stopDiscoEffect(entity);
            }
        }
    }

    /**
     * Starts the effect with a fixed reversed direction and hue 0.0F and turns the light on in the
     * same task. It uses turnOnAndControl, not the color variant used for touches.
     */
    private void playDiscoEffect(Entity entity, DiscoEffect effect) {
        Action turnOnAction = newTurnOnAction(entity);
        Action effectAction = newPlayDiscoEffectAction(entity, effect);
        controller.turnOnAndControl(entity, turnOnAction, effectAction, this);
        expectedStates.put(turnOnAction.getIndex() , turnOnAction.getValue());
        expectedStates.put(effectAction.getIndex(), effectAction.getValue());
    }

    private Action newPlayDiscoEffectAction(Entity entity, DiscoEffect effect) {
        return entity.get(ColorEffects.class).startDiscoEffect(
                effect.getDuration(), ColorEffectValue.Direction.REVERSED, 0.0F);
    }

    /**
     * Stopping sends only the stop action, with no turn-on.
     */
    private void stopDiscoEffect(Entity entity) {
        Action controlEffectAction = newStopDiscoEffectAction(entity);
        controller.control(entity, controlEffectAction, this);
        expectedStates.put(controlEffectAction.getIndex() , controlEffectAction.getValue());
    }

    private Action newStopDiscoEffectAction(Entity entity) {
        return entity.get(ColorEffects.class).stopDiscoEffect();
    }

    /**
     * Same branching as the disco path, but here the direction and hue come from the effect.
     */
    @Override
    public void run(ColorLoopEffect effect) {
        if (entity.has(ColorEffects.class)) {
            if (effect.isPlaying()) {
                playColorLoopEffect(entity, effect);
            } else if (effect.isStopped()) {
                stopColorLoopEffect(entity);
            }
        }
    }

    private void playColorLoopEffect(Entity entity, ColorLoopEffect effect) {
        Action turnOnAction = newTurnOnAction(entity);
        Action effectAction = newPlayColorLoopEffectAction(entity, effect);
        controller.turnOnAndControl(entity, turnOnAction, effectAction, this);
        expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
        expectedStates.put(effectAction.getIndex(), effectAction.getValue());
    }

    private Action newPlayColorLoopEffectAction(Entity entity, ColorLoopEffect effect) {
        return entity.get(ColorEffects.class).startColorLoopEffect(
                effect.getDuration(), effect.getDirection(), effect.getHue(0.0F));
    }

    private void stopColorLoopEffect(Entity entity) {
        Action controlEffectAction = newStopColorLoopEffectAction(entity);
        controller.control(entity, controlEffectAction, this);
        expectedStates.put(controlEffectAction.getIndex(), controlEffectAction.getValue());
    }

    private Action newStopColorLoopEffectAction(Entity entity) {
        return entity.get(ColorEffects.class).stopColorLoopEffect();
    }

    /**
     * Every color path and every play path pairs its action with this one, so the light is also
     * switched on.
     */
    private Action newTurnOnAction(Entity entity) {
        return entity.get(SwitchComponent.class).turnOn();
    }

    /**
     * Nothing to do, because expectedStates already holds the values that were sent.
     */
    @Override
    public void onControlSuccess() {
    }

    /**
     * The revert runs before the dialog, so the states returned on back match the entity even if
     * the user leaves right away.
     */
    @Override
    public void onControlFailed(int feedback) {
        revertStates();
        showErrorDialog(feedback);
    }

    /**
     * putAll overwrites each index the entity reports with its current value. Indexes present only
     * in expectedStates keep the values that were sent.
     */
    private void revertStates() {
        expectedStates.putAll(entity.getStates());
    }

    /**
     * Shows at most one dialog at a time. It shows none while the activity is finishing or its
     * state is saved, and none for feedback -2. The OK button has no listener, so it only
     * dismisses the dialog.
     */
    private void showErrorDialog(int feedback) {
        boolean isAnyDialogAlreadyVisible = errorDialog != null && errorDialog.isShowing();
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved() && !isAnyDialogAlreadyVisible && feedback != -2) {
            ErrorHandler errorHandler = new ErrorHandler(ColorControlActivity.this);
            errorDialog = errorHandler.buildDialog(feedback)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }
}
