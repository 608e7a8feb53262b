/*
 * Drives color, color-temperature and effect control for a light group, and keeps a local map of
 * the states the group is expected to have. Each touch or effect change builds GroupAction objects
 * from the group's components. It sends them through a ColorControllerWithCooldown, remembers the
 * last action, and writes each action's index and value into expectedStates. When the user
 * switches pages or goes back, the last action is sent again with member updating switched on. On
 * back, the expected states are also returned to the caller as the activity result. A failed
 * control restores expectedStates from the entity and may show an error dialog.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityTask;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopEffect;
import com.veltanix.smarthome.ics2000.features.effects.DiscoEffect;

import java.io.Serializable;
import java.util.Map;

public class GroupColorControlActivity extends AbstractColorControlActivity implements ControlEntityTask.Callback {
    /**
     * Set in onEntityAvailable; the control handlers read it without a null check, so they rely on
     * that callback having run first.
     */
    private Group entity;
    /**
     * Gates touches through isControlAllowed and sends every action; its forced mode is switched
     * per touch event by dispatchTouchEvent.
     */
    private ColorControllerWithCooldown controller = new ColorControllerWithCooldown();
    /**
     * Maps state index to value as the group should now stand; seeded from the entity, updated
     * before any control result arrives, and returned to the caller on back.
     */
    private Map<Integer, Long> expectedStates;
    /**
     * Most recent color or effect action sent without member updating; cleared once it has been
     * resent with updateMembers set.
     */
    private GroupAction lastAction;
    /**
     * Kept so a second failure while a dialog is still showing does not open another one.
     */
    private AlertDialog errorDialog;

    @NonNull
    public static Intent newIntent(@NonNull Context context, @NonNull Entity entity) {
        // Packs the current home id, the entity id, and the page, color and effect values that
        // IntentArgs reads from the entity; the remote icon flag is always set to true.
        Intent intent = new Intent(context, GroupColorControlActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
        intent.putExtra(Extras.EXTRA_ENTITY_ID, entity.getId());
        intent.putExtra("EXTRA_SHOW_REMOTE_ICON", true);
        intent.putExtra("EXTRA_SELECTED_PAGE", IntentArgs.getSelectedPage(entity));
        intent.putExtra("EXTRA_IS_COLOR_TEMPERATURE", IntentArgs.isTemperatureColor(entity));
        intent.putExtra("EXTRA_COLOR_TEMPERATURE", IntentArgs.getTemperatureColor(entity));
        intent.putExtra("EXTRA_COLOR_XY", IntentArgs.getXyColor(entity));
        intent.putExtra("EXTRA_COLOR_HSV", IntentArgs.getHsvColor(entity));
        intent.putExtra("EXTRA_EFFECT", IntentArgs.getEffect(entity));
        return intent;
    }

    @Override
    public void onEntityAvailable(@NonNull Entity entity) {
        if (entity instanceof Group) {
            this.entity = (Group) entity;
            // Seed the map through Collections.nMap(17, 0L), then overlay the entity's current
            // states so its real values replace the seeds.
            expectedStates = Collections.nMap(17, 0L);
            expectedStates.putAll(entity.getStates());
        } else {
            // Anything other than a Group cannot be controlled here, so the screen closes.
            Log.e(entity + " is not a Zigbee light group!");
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /** Make sure to finish the control with a force control */
        controller.setForcedControl(ev.getAction() == MotionEvent.ACTION_UP);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (entity != null) {
            // Return the expected states to the caller
            updateGroupMembers();
            Intent intent = new Intent();
            intent.putExtra(Extras.EXTRA_ENTITY_ID, entity.getId());
            // Cast to Serializable so the Integer-to-Long map can be carried in the result Intent.
            intent.putExtra(Extras.EXTRA_STATES, (Serializable) expectedStates);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Switching pages resends the last action from the previous page, this time to the group
        // members.
        updateGroupMembers();
    }

    private void updateGroupMembers() {
        // Send the last action once more, this time updating the group members
        if (lastAction != null) {
            lastAction.setUpdateMembers(true);
            // An empty callback is passed instead of this activity, so a failure of this resend
            // does not reach onControlFailed, revert states or show a dialog.
            controller.controlGroup(entity, lastAction, ControlEntityTask.newEmptyCallback());

            // Clearing it stops a later page change or back press from sending the same action a
            // second time.
            lastAction = null;
        }
    }

    @Override
    public void onColorTouched(Yxy yxy) {
        // Ignored while the controller reports control is not allowed, or when the group has no
        // color component.
        if (!controller.isControlAllowed() || !entity.has(ColorControlComponent.class)) {
            return;
        }

        // A switch-on action goes with every color change, so touching a color also turns the
        // group on.
        GroupAction turnOnAction = newTurnOnAction(entity);
        GroupAction newColorAction = newColorAction(entity, yxy);
        controller.turnOnAndControlGroupColor(entity, turnOnAction, newColorAction, this);
        // Only the color action is remembered; updateGroupMembers does not resend the turn-on.
        lastAction = newColorAction;

        expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
        expectedStates.put(newColorAction.getIndex(), newColorAction.getValue());
        // Key 10 is set to the index of the color action just built, not to a color value.
        expectedStates.put(10, Long.valueOf(newColorAction.getIndex()));
    }

    @NonNull
    private GroupAction newColorAction(@NonNull Entity entity, Yxy yxy) {
        // The component's setColor result becomes the action payload; the last argument is false
        // here, whereas newTurnOnAction passes true.
        return GroupAction.createGroupAction(entity, entity.get(ColorControlComponent.class).setColor(yxy), false);
    }

    @Override
    public void onColorTouched(Hsv hsv, int colorValue) {
        // Same flow as the Yxy overload; colorValue is not used.
        if (!controller.isControlAllowed() || !entity.has(ColorControlComponent.class)) {
            return;
        }

        GroupAction turnOnAction = newTurnOnAction(entity);
        GroupAction newColorAction = newColorAction(entity, hsv);
        controller.turnOnAndControlGroupColor(entity, turnOnAction, newColorAction, this);
        lastAction = newColorAction;

        expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
        expectedStates.put(newColorAction.getIndex(), newColorAction.getValue());
        expectedStates.put(10, Long.valueOf(newColorAction.getIndex()));
    }

    @NonNull
    private GroupAction newColorAction(@NonNull Entity entity, Hsv hsv) {
        return GroupAction.createGroupAction(entity, entity.get(ColorControlComponent.class).setColor(hsv), false);
    }

    @Override
    public void onColorTouched(float mirrors) {
        // Color temperature requires ColorTemperatureControlComponent instead of
        // ColorControlComponent.
        if (!controller.isControlAllowed() || !entity.has(ColorTemperatureControlComponent.class)) {
            return;
        }

        GroupAction turnOnAction = newTurnOnAction(entity);
        GroupAction newColorAction = newColorAction(entity, mirrors);
        controller.turnOnAndControlGroupColor(entity, turnOnAction, newColorAction, this);
        lastAction = newColorAction;

        expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
        expectedStates.put(newColorAction.getIndex(), newColorAction.getValue());
        expectedStates.put(10, Long.valueOf(newColorAction.getIndex()));
    }

    @NonNull
    private GroupAction newColorAction(@NonNull Entity entity, float mirrors) {
        return GroupAction.createGroupAction(entity,
                entity.get(ColorTemperatureControlComponent.class).setColor(mirrors), false);
    }

    @Override
    public void run(@NonNull DiscoEffect discoEffect) {
        // Groups without ColorEffects ignore effect changes; an effect that is neither playing nor
        // stopped sends nothing.
        if (!entity.has(ColorEffects.class)) return;
        if (discoEffect.isPlaying()) {
            playDiscoEffect(entity, discoEffect);
        } else if (discoEffect.isStopped()) {
            stopDiscoEffect(entity);
        }
    }

    private void playDiscoEffect(@NonNull Group group, @NonNull DiscoEffect effect) {
        GroupAction turnOnAction = newTurnOnAction(group);
        GroupAction newDiscoEffectAction = newPlayDiscoEffectAction(group, effect);
        // Effects use turnOnAndControlGroup rather than the color variant, and no key 10 entry is
        // written for them.
        controller.turnOnAndControlGroup(group, turnOnAction, newDiscoEffectAction, this);
        lastAction = newDiscoEffectAction;

        expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
        expectedStates.put(newDiscoEffectAction.getIndex(), newDiscoEffectAction.getValue());
    }

    @NonNull
    private GroupAction newPlayDiscoEffectAction(@NonNull Entity entity, @NonNull DiscoEffect effect) {
        // The disco effect starts with the effect's own duration, a fixed REVERSED direction and a
        // fixed 0 as the last argument.
        return GroupAction.createGroupAction(entity,
                entity.get(ColorEffects.class)
                        .startDiscoEffect(effect.getDuration(), ColorEffectValue.Direction.REVERSED, 0), false);
    }

    private void stopDiscoEffect(@NonNull Group group) {
        GroupAction stopDiscoEffectAction = newStopDiscoEffectAction(group);
        // Stopping sends a single action without a turn-on.
        controller.controlGroup(group, stopDiscoEffectAction, this);
        lastAction = stopDiscoEffectAction;

        expectedStates.put(stopDiscoEffectAction.getIndex(), stopDiscoEffectAction.getValue());
    }

    @NonNull
    private GroupAction newStopDiscoEffectAction(@NonNull Entity entity) {
        return GroupAction.createGroupAction(entity, entity.get(ColorEffects.class).stopDiscoEffect(), false);
    }

    @Override
    public void run(@NonNull ColorLoopEffect colorLoopEffect) {
        if (!entity.has(ColorEffects.class)) return;
        if (colorLoopEffect.isPlaying()) {
            playColorLoopEffect(entity, colorLoopEffect);
        } else if (colorLoopEffect.isStopped()) {
            stopColorLoopEffect(entity);
        }
    }

    private void playColorLoopEffect(@NonNull Group group, @NonNull ColorLoopEffect effect) {
        GroupAction turnOnAction = newTurnOnAction(group);
        GroupAction newColorLoopEffectAction = newPlayColorLoopEffectAction(group, effect);
        controller.turnOnAndControlGroup(group, turnOnAction, newColorLoopEffectAction, this);
        lastAction = newColorLoopEffectAction;

        expectedStates.put(turnOnAction.getIndex(), turnOnAction.getValue());
        expectedStates.put(newColorLoopEffectAction.getIndex(), newColorLoopEffectAction.getValue());
    }

    @NonNull
    private GroupAction newPlayColorLoopEffectAction(@NonNull Entity entity, @NonNull ColorLoopEffect effect) {
        // Unlike disco, the direction comes from the effect, and the last argument is the effect's
        // hue at 0.
        return GroupAction.createGroupAction(entity,
                entity.get(ColorEffects.class)
                        .startColorLoopEffect(effect.getDuration(), effect.getDirection(), effect.getHue(0)), false);
    }

    private void stopColorLoopEffect(@NonNull Group group) {
        GroupAction stopColorLoopEffectAction = newStopColorLoopEffectAction(group);
        controller.controlGroup(group, stopColorLoopEffectAction, this);
        lastAction = stopColorLoopEffectAction;

        expectedStates.put(stopColorLoopEffectAction.getIndex(), stopColorLoopEffectAction.getValue());
    }

    @NonNull
    private GroupAction newStopColorLoopEffectAction(@NonNull Entity entity) {
        return GroupAction.createGroupAction(entity, entity.get(ColorEffects.class).stopColorLoopEffect(), false);
    }

    @NonNull
    private GroupAction newTurnOnAction(@NonNull Entity entity) {
        // Only this builder passes true as the last argument of createGroupAction.
        return GroupAction.createGroupAction(entity, entity.get(SwitchComponent.class).turnOn(), true);
    }

    @Override
    public void onControlSuccess() {
        // NOOP
    }

    @Override
    public void onControlFailed(int errorCode) {
        // States are restored before the dialog check, so they are reverted even when no dialog
        // can be shown.
        revertStates();
        showErrorDialog(errorCode);
    }

    private void revertStates() {
        // Restore the expected states from the entity
        expectedStates.putAll(entity.getStates());
    }

    private void showErrorDialog(int errorCode) {
        // Once the activity is finishing or its state has been saved, the error is dropped without
        // a dialog.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }

        // At most one error dialog shows at a time; a failure while one is visible is not reported
        // again.
        if (errorDialog == null || !errorDialog.isShowing()) {
            // Some error codes are not reported to the user
            if (errorCode != -2 && errorCode != 240 && errorCode != -3) {
                errorDialog = new ErrorHandler(this).buildDialog(errorCode)
                        .setPositiveButton(R.string.ok, null).show();
            }
        }
    }
}
