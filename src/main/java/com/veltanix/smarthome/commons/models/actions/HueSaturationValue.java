/*
 * Packs hue, saturation and a transition time into one long and unpacks them again. Bits 16-31
 * hold the transition time, bits 8-15 the hue on a 0-254 scale standing for 0-360 degrees, and
 * bits 0-7 the saturation on a 0-254 scale standing for 0-1.
 */
package com.veltanix.smarthome.commons.models.actions;

import com.veltanix.smarthome.commons.utils.color.Hsv;

public class HueSaturationValue {

    public static HueSaturationValue fromValue(long entityValue) {
        return new HueSaturationValue(entityValue);
    }

    private float hue;
    private float saturation;
    private int transitionTime;

    private HueSaturationValue(long entityValue) {
        // E.g. 0x17F7F decodes to transition time 1, a hue of about 180 degrees and saturation
        // 0.5.
        this.transitionTime = (int) ((entityValue >> 16) & 0xFFFF);
        this.hue = (float) ((entityValue >> 8) & 0xFF) * (360f / 254f);
        this.saturation = (float) (entityValue & 0xFF) / 254f;
    }

    public HueSaturationValue(Hsv color) {
        this.hue = color.getHue();
        this.saturation = color.getSaturation();
    }

    public HueSaturationValue(float hue, float saturation) {
        this.hue = hue;
        this.saturation = saturation;
    }

    public Hsv getColor() {
        return new Hsv(hue, saturation, 1f);
    }

    public long toValue() {
        return (transitionTime << 16) | (int) (hue / 360f * 254f) << 8 | (int) (saturation * 254f);
    }
}
