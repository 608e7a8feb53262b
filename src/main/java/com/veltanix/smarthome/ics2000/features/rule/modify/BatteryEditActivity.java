package com.veltanix.smarthome.ics2000.features.rule.modify;

import com.veltanix.smarthome.R;

/**
 * Picks the battery threshold of the given conditions, 0 to 100%. Conditions hold half percents, so
 * 40% is stored as 80.
 */
public class BatteryEditActivity extends ThresholdEditActivity {

    public BatteryEditActivity() {
        super(0, 100, 2, R.string.percent_sign);
    }
}
