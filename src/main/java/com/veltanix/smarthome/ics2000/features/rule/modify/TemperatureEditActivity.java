package com.veltanix.smarthome.ics2000.features.rule.modify;

import com.veltanix.smarthome.R;

/**
 * Picks the temperature threshold of the given conditions, 0 to 50 degrees. Conditions hold
 * hundredths of a degree, so 21 degrees is stored as 2100.
 */
public class TemperatureEditActivity extends ThresholdEditActivity {

    public TemperatureEditActivity() {
        super(0, 50, 100, R.string.degrees_celsius);
    }
}
