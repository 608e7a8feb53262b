/*
 * Collects a numeric threshold for one reading of a Zigbee sensor through two number pickers and
 * returns it as a single greater-than or less-than condition. onCreate reads the reading index,
 * comparison direction and sensor from the intent, then sets the sign text and the picker ranges
 * per index. The pickers' change listeners store their values in fields, and onDonePressed
 * combines them into one integer scaled per index before building the condition.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.Collections;

public class SensorIndexActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    /**
     * Both start at 0 and change only through the pickers' listeners, so a picker the user never
     * moves contributes 0 to the result.
     */
    private int high_value,low_value;
    private boolean isGreater;
    private int index;
    private ZigbeeSensor device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sensor_index);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        NumberPicker high_val = findViewById(R.id.np_high);
        high_val.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                high_value = newVal;
            }
        });
        NumberPicker low_val = findViewById(R.id.np_low);
        low_val.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                low_value = newVal;
            }
        });
        TextView sign_text = findViewById(R.id.tv_sign);
        TextView high_low_text = findViewById(R.id.tv_high_low);
        TextView unit = findViewById(R.id.tv_unit);

        index = getIntent().getIntExtra(Extras.EXTRA_INDEX,3);
        isGreater = getIntent().getBooleanExtra(Extras.EXTRA_BOOLEAN,false);
        device = (ZigbeeSensor) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);
        if (isGreater){
            sign_text.setText(" > ");
        } else {
            sign_text.setText(" < ");
        }
        // Index 3 uses only the low picker, ranging 0 to 100, and hides the high picker and its
        // label; indexes 4 and 11 use both pickers with the low one limited to a single digit. Any
        // other index keeps the layout's picker ranges.
        if (index == 3){
            high_val.setMinValue(0);
            high_val.setMaxValue(1);
            high_val.setVisibility(View.INVISIBLE);
            high_low_text.setVisibility(View.INVISIBLE);

            low_val.setMinValue(0);
            low_val.setMaxValue(100);
        } else if (index == 4){ // temperature
            low_val.setMinValue(0);
            low_val.setMaxValue(9);
            high_val.setMinValue(0);
            high_val.setMaxValue(39);
            unit.setText(" °C ");

        } else if (index == 11){
            low_val.setMinValue(0);
            low_val.setMaxValue(9);
            high_val.setMinValue(0);
            high_val.setMaxValue(99);
        }
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onDonePressed() {
        int value;
        if (index == 3){
            // For index 3 the picked value is doubled, e.g. 40 becomes 80.
            value = low_value*2;
        } else if (high_value >= 0) {
            // The high picker gives hundreds and the low picker tens, e.g. high 21 and low 5 give
            // 2100 + 50 = 2150.
            value = high_value*100 + low_value*10;
        } else {
            value = high_value*100 - low_value*10;
        }

        // Without a sensor from the intent no condition can be built, so the caller receives
        // RESULT_CANCELED.
        if (device != null) {
            ZigbeeSensor device = this.device;
            // true in EXTRA_BOOLEAN builds GREATER_THAN and false builds LESS_THAN, matching the
            // sign shown on screen.
            Condition condition = new Condition(device, index, isGreater?RelationalOperator.GREATER_THAN:RelationalOperator.LESS_THAN, value);
            Intent intent = new Intent();
            intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections
                    .singletonList(condition));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        setResult(RESULT_CANCELED);
        finish();
    }
}
