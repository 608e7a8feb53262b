/*
 * Lets the user build one condition on the home's security module state. The module is loaded by
 * its fixed id for the home given in EXTRA_HOME_ID, and spinners offer a relational operator and a
 * SecurityState. Done turns the selection into an isState condition, returned as a one-element
 * EXTRA_CONDITIONS list. If the module is missing, the screen closes with a message before any
 * view is wired.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.Collections;

public class AlarmConditionActivity extends TraceableActivity {

    private SecurityModule device;
    private Spinner operatorSpinner;
    private Spinner valueSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_alarm_condition);

        // Defaults to -1 when the extra is absent.
        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        // The DAO result is cast to SecurityModule; its conditionFactory later builds the returned
        // condition.
        device = (SecurityModule) ApplicationContext.getInstance().database.deviceDao.getDevice(homeId, 100663299L);
        if (device == null) {
            Toast.makeText(this, "Unknown entity 100663299", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The function spinner has one fixed entry, and its choice is never read; only status
        // conditions are built.
        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item,
                Collections.singletonList(getString(R.string.status)));
        ((Spinner) findViewById(R.id.functions)).setAdapter(deviceAdapter);

        ArrayAdapter<RelationalOperator> operatorAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, RelationalOperator.values());
        operatorSpinner = findViewById(R.id.operators);
        operatorSpinner.setAdapter(operatorAdapter);

        ArrayAdapter<SecurityState> valueAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, SecurityState.getValues());
        valueSpinner = findViewById(R.id.values);
        valueSpinner.setAdapter(valueAdapter);

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton homeButton = findViewById(R.id.action_button);
        homeButton.setVisibility(View.GONE);

        ImageButton doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new ReturnData());
        doneButton.setVisibility(View.VISIBLE);
    }

    private final class ReturnData implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The operator index is valid for values() because its spinner adapter was built from
            // that same array. The state relies on valueOf(int) accepting a position in the
            // getValues() list.
            SecurityState value = SecurityState.valueOf(valueSpinner.getSelectedItemPosition());
            RelationalOperator operator = RelationalOperator.values()[operatorSpinner.getSelectedItemPosition()];
            Condition condition = device.conditionFactory.isState(value);
            // The operator set by the factory is replaced with the chosen one.
            condition.operator = operator;

            Intent returnIntent = new Intent();
            returnIntent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));

            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }
}
