/*
 * Sits between a DiscoEffect and its view. It maps the effect's duration to zero-based seek bar
 * progress, formats the speed label, and turns button presses and drags into effect changes. Every
 * change calls notifyDataChanged so observers re-render. Play, stop, and the end of a drag while
 * playing also hand the effect to the EffectRunner callback. getAction builds the device action
 * that starts or stops the disco effect for an entity.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorEffectsImpl;

import java.util.Locale;

public class DiscoViewModel extends SimpleObservable {
    private DiscoEffect effect;
    private EffectRunner callback = emptyCallback();

    /**
     * A stored duration above zero counts as playing. For example, duration 0 gives a stopped
     * effect whose duration is clamped up to 1.
     */
    public DiscoViewModel(Action action) {
        ColorEffectValue value = ColorEffectValue.fromValue(action.getValue());
        effect = new DiscoEffect();
        effect.setDuration(value.getDuration());
        effect.setPlaying(value.getDuration() > 0);
    }

    public DiscoViewModel(DiscoEffect effect) {
        this.effect = effect;
    }

    public Action getAction(Entity entity) {
        if(entity == null) return null;

        ColorEffects colorEffects = new ColorEffectsImpl(entity, 11);
        if (effect.isPlaying()){
            return colorEffects.startDiscoEffect(effect.getDuration(), ColorEffectValue.Direction.REVERSED, 0);
        } else {
            return colorEffects.stopDiscoEffect();
        }
    }

    public DiscoEffect getEffect() {
        return effect;
    }

    public void setCallback(EffectRunner callback) {
        // Null is swapped for a no-op runner, so the handlers below call it without checks.
        this.callback = (callback == null)? emptyCallback() : callback;
    }

    public boolean isPlaying() {
        return effect.isPlaying();
    }

    public boolean isStopped() {
        return effect.isStopped();
    }

    public int getProgress() {
        return durationToProgress(effect.getDuration());
    }

    public int getMaxProgress() {
        return durationToProgress(DiscoEffect.MAX_DURATION_IN_SECONDS);
    }

    public String getSpeedDescription() {
        return String.format(Locale.US, "%d sec", effect.getDuration());
    }

    /**
     * Back to the null state: neither button shows as selected.
     */
    public void clear() {
        effect.setPlaying(null);
        notifyDataChanged();
    }

    public void onPlayPressed() {
        effect.play();
        notifyDataChanged();
        callback.run(effect);
    }

    public void onStopPressed() {
        effect.stop();
        notifyDataChanged();
        callback.run(effect);
    }

    public void onProgressChanged(int value) {
        int duration = progressToDuration(value);
        effect.setDuration(duration);
        notifyDataChanged();
    }

    public void onStartTrackingTouch() { }

    /**
     * While stopped, a drag only changes the duration. While playing, the runner is called once on
     * release rather than at every progress step.
     */
    public void onStopTrackingTouch() {
        if (effect.isPlaying()) {
            callback.run(effect);
        }
    }

    private EffectRunner emptyCallback() {
        return new EffectRunner() {
            @Override public void run(ColorLoopEffect effect) {}
            @Override public void run(DiscoEffect effect) {}
        };
    }

    /**
     * Durations 1 to 5 map to progress 0 to 4, so getMaxProgress returns 4; progressToDuration
     * reverses this.
     */
    private int durationToProgress(int duration) {
        return duration - DiscoEffect.MIN_DURATION_IN_SECONDS;
    }

    private int progressToDuration(int progress) {
        return progress + DiscoEffect.MIN_DURATION_IN_SECONDS;
    }
}
