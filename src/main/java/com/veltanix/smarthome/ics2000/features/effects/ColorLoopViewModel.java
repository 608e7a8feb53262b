/*
 * Translates between a stored color effect action, the ColorLoopEffect the panel edits, and an
 * Action for an entity. Every user handler first changes the effect and calls notifyDataChanged so
 * observers re-read the getters. It then runs the callback with the effect when the change should
 * reach the device at once. Play and stop always send. Speed, direction and hue changes send only
 * while the loop is playing, so adjusting a stopped loop stays local until play is pressed.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import android.graphics.Color;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorEffectsImpl;

import java.util.Locale;

/**
 * Maps the color loop effect to the speed bar, the direction switch, the start hue and the
 * play/stop buttons, and sends the effect to the callback.
 */
public class ColorLoopViewModel extends SimpleObservable {
    /**
     * With the second constructor this is the caller's own instance, so edits here are seen by the
     * caller too.
     */
    private ColorLoopEffect effect;
    /**
     * Never null, so the handlers below can call run without a check.
     */
    private EffectRunner callback = emptyCallback();

    public ColorLoopViewModel(Action action) {
        ColorEffectValue value = ColorEffectValue.fromValue(action.getValue());
        effect = new ColorLoopEffect();
        // The duration passes through setDuration's clamp, so a stored 0 becomes 1 second, while
        // playing is still set false from the raw 0 below.
        effect.setDuration(value.getDuration());
        effect.setDirection(value.getDirection());
        // A hue of 0 is the protocol's way of starting from the light's current color.
        effect.setHue(value.getHue() == ColorEffectValue.START_HUE_FROM_CURRENT_COLOR ? null : value.getHue());
        // A stored duration of 0 means stopped.
        effect.setPlaying(value.getDuration() > 0);
    }

    public ColorLoopViewModel(ColorLoopEffect effect) {
        // No parsing or clamping happens here; the effect is used as given.
        this.effect = effect;
    }

    /**
     * A null entity yields a null action rather than an exception.
     */
    public Action getAction(Entity entity) {
        if (entity == null) return null;

        ColorEffects colorEffects = new ColorEffectsImpl(entity, 11);
        // Playing sends a start with duration, direction and hue, an unset hue going out as the
        // from-current-color value; stopped and null playing both send a stop.
        if (effect.isPlaying()) {
            return colorEffects.startColorLoopEffect(effect.getDuration(), effect.getDirection(),
                    effect.getHue(ColorEffectValue.START_HUE_FROM_CURRENT_COLOR));
        } else {
            return colorEffects.stopColorLoopEffect();
        }
    }

    public ColorLoopEffect getEffect() {
        return effect;
    }

    public void setCallback(EffectRunner callback) {
        // Null restores the do-nothing runner instead of being stored.
        this.callback = (callback == null) ? emptyCallback() : callback;
    }

    public boolean isPlaying() {
        return effect.isPlaying();
    }

    public boolean isStopped() {
        return effect.isStopped();
    }

    public boolean isReversed() {
        return effect.getDirection() == ColorEffectValue.Direction.REVERSED;
    }

    /**
     * Durations 1..60 map to bar positions 0..59.
     */
    public int getProgress() {
        return effect.getDuration() - ColorLoopEffect.MIN_DURATION_IN_SECONDS;
    }

    public int getMaxProgress() {
        // Always 59, the bar's top position, which stands for 60 seconds.
        return ColorLoopEffect.MAX_DURATION_IN_SECONDS - ColorLoopEffect.MIN_DURATION_IN_SECONDS;
    }

    public String getSpeedDescription() {
        // Locale.US keeps the number format fixed whatever the device locale, e.g. a duration of
        // 10 reads "10 sec".
        return String.format(Locale.US, "%d sec", effect.getDuration());
    }

    /**
     * The start hue in degrees, 0 when the loop starts from the current color.
     */
    public float getHue() {
        return effect.getHue(ColorEffectValue.START_HUE_FROM_CURRENT_COLOR);
    }

    /**
     * Fully saturated color of the start hue, or transparent when the loop starts from the
     * current color.
     */
    public int getStartColor() {
        if (effect.getHue() == null) {
            return Color.TRANSPARENT;
        }
        // Full saturation and value, so hue 120 gives pure green, 0xFF00FF00.
        return Color.HSVToColor(new float[]{effect.getHue(), 1f, 1f});
    }

    /**
     * Sets the neutral state where neither button shows as selected.
     */
    public void clear() {
        effect.setPlaying(null);
        // Observers redraw, but the callback is not run, so nothing is sent.
        notifyDataChanged();
    }

    public void onPlayPressed() {
        // The state changes and observers are notified before the callback runs, so the runner
        // sees the updated effect.
        effect.play();
        notifyDataChanged();
        callback.run(effect);
    }

    public void onStopPressed() {
        effect.stop();
        notifyDataChanged();
        callback.run(effect);
    }

    /**
     * Only updates the model while dragging; the effect is sent once, when the touch ends.
     */
    public void onProgressChanged(int value) {
        // Bar position 0 gives 1 second and 59 gives 60, the inverse of getProgress.
        effect.setDuration(value + ColorLoopEffect.MIN_DURATION_IN_SECONDS);
        notifyDataChanged();
    }

    /**
     * The start of a drag changes nothing; only its end may send.
     */
    public void onStartTrackingTouch() { }

    /**
     * Re-sends with the new duration only if already playing, so a drag does not start a stopped
     * effect.
     */
    public void onStopTrackingTouch() {
        if (effect.isPlaying()) {
            callback.run(effect);
        }
    }

    public void onReverseChanged(boolean reversed) {
        // An unset direction becomes an explicit NORMAL once the switch reports false.
        effect.setDirection(reversed ? ColorEffectValue.Direction.REVERSED : ColorEffectValue.Direction.NORMAL);
        notifyDataChanged();
        if (effect.isPlaying()) {
            callback.run(effect);
        }
    }

    /**
     * Picks the start hue in degrees (0..360); a running loop restarts from it.
     */
    public void onHueChanged(float hue) {
        // Clamped, so touches past the strip's edges still give a valid hue, e.g. -12 becomes 0
        // and 400 becomes 360.
        effect.setHue(Math.max(0f, Math.min(360f, hue)));
        notifyDataChanged();
        if (effect.isPlaying()) {
            callback.run(effect);
        }
    }

    private EffectRunner emptyCallback() {
        // Both run overloads do nothing, so handlers can run it before a real callback is set.
        return new EffectRunner() {
            @Override public void run(ColorLoopEffect effect) {}
            @Override public void run(DiscoEffect effect) {}
        };
    }
}
