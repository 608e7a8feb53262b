/*
 * Receives an effect to run, with one overload for each effect type.
 */
package com.veltanix.smarthome.ics2000.features.effects;

public interface EffectRunner {
    void run(ColorLoopEffect effect);
    void run(DiscoEffect effect);
}
