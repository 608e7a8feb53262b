/*
 * Lets the user pick a color or effect to store as an action without sending it to the device.
 * Each touch or effect change replaces the pending list with the actions for the newest choice. On
 * back, the list is returned as an ActionSequence inside the launching intent, or the result is
 * canceled when nothing applicable was picked. Unlike the live screen, it adds no turn-on action
 * and applies no cooldown.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopEffect;
import com.veltanix.smarthome.ics2000.features.effects.DiscoEffect;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerActivity extends AbstractColorControlActivity {
    private Entity entity;
    /**
     * Holds only the latest choice. Every handler clears it first, so a choice the entity cannot
     * apply leaves it empty.
     */
    private List<Action> actions = new ArrayList<>();

    /**
     * Opens on the page chosen for action picking and, unlike the live screen's intent, carries no
     * remote icon flag.
     */
    public static Intent newIntent(Context context, Entity entity) {
        Intent intent = new Intent(context, ColorPickerActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
        intent.putExtra(Extras.EXTRA_ENTITY_ID, entity.getId());
        intent.putExtra("EXTRA_SELECTED_PAGE", AbstractColorControlActivity.IntentArgs.getSelectedPageForActionPicker(entity));
        intent.putExtra("EXTRA_IS_COLOR_TEMPERATURE", AbstractColorControlActivity.IntentArgs.isTemperatureColor(entity));
        intent.putExtra("EXTRA_COLOR_TEMPERATURE", AbstractColorControlActivity.IntentArgs.getTemperatureColor(entity));
        intent.putExtra("EXTRA_COLOR_XY", AbstractColorControlActivity.IntentArgs.getXyColor(entity));
        intent.putExtra("EXTRA_COLOR_HSV", AbstractColorControlActivity.IntentArgs.getHsvColor(entity));
        intent.putExtra("EXTRA_EFFECT", AbstractColorControlActivity.IntentArgs.getEffect(entity));
        return intent;
    }

    @Override
    public void onEntityAvailable(Entity entity) {
        this.entity = entity;
    }

    @Override
    public void onColorTouched(Yxy yxy) {
        actions.clear();
        // Each color kind pairs its action with a state-10 action whose value is a fixed literal.
        // If the entity lacks the component, the list stays empty.
        if (entity.has(ColorControlComponent.class)) {
            actions.add(entity.get(ColorControlComponent.class).setColor(yxy));
            // State 10 records which color state is active
            actions.add(new Action(entity, 10, 5L));
        }
    }

    @Override
    public void onColorTouched(Hsv hsv, int finalColor) {
        actions.clear();
        if (entity.has(ColorControlComponent.class)) {
            // Unlike the live screen, this passes finalColor to the hsv action as well.
            actions.add(entity.get(ColorControlComponent.class).setColor(hsv, finalColor));
            actions.add(new Action(entity, 10, 8L));
        }
    }

    @Override
    public void onColorTouched(float temperatureKelvin) {
        actions.clear();
        if (entity.has(ColorTemperatureControlComponent.class)) {
            actions.add(entity.get(ColorTemperatureControlComponent.class).setColor(temperatureKelvin));
            actions.add(new Action(entity, 10, 9L));
        }
    }

    @Override
    public void run(DiscoEffect effect) {
        actions.clear();
        Action action = createDiscoAction(effect);
        if (action != null) {
            actions.add(action);
        }
    }

    /**
     * Any effect that is not playing yields the stop action, whereas the live screen sends nothing
     * for a state that is neither playing nor stopped. A null result means the entity has no
     * effects component.
     */
    private Action createDiscoAction(DiscoEffect effect) {
        if (entity.has(ColorEffects.class)) {
            ColorEffects colorEffects = entity.get(ColorEffects.class);
            return effect.isPlaying()
                        ? colorEffects.startDiscoEffect(
                                effect.getDuration(), ColorEffectValue.Direction.REVERSED, 0.0F)
                        : colorEffects.stopDiscoEffect();
        }
        return null;
    }

    @Override
    public void run(ColorLoopEffect effect) {
        actions.clear();
        Action action = createColorLoopAction(effect);
        if (action != null) {
            actions.add(action);
        }
    }

    private Action createColorLoopAction(ColorLoopEffect effect) {
        if (entity.has(ColorEffects.class)) {
            ColorEffects colorEffects = entity.get(ColorEffects.class);
            return effect.isPlaying()
                    ? colorEffects.startColorLoopEffect(
                            effect.getDuration(), effect.getDirection(), effect.getHue(0.0F))
                    : colorEffects.stopColorLoopEffect();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!actions.isEmpty()) {
            // Reuses the launching intent, so the result carries the original extras plus the
            // action sequence.
            Intent data = getIntent();
            data.putExtra(Extras.EXTRA_ACTION, new ActionSequence(entity, actions));
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }
}
