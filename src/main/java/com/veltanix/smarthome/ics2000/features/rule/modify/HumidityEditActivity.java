package com.veltanix.smarthome.ics2000.features.rule.modify;

import com.veltanix.smarthome.R;

/**
 * Picks the humidity threshold of the given conditions, 0 to 100%. Conditions hold hundredths of a
 * percent, so 65% is stored as 6500.
 */
public class HumidityEditActivity extends ThresholdEditActivity {

    public HumidityEditActivity() {
        super(0, 100, 100, R.string.percent_sign);
    }
}
