package com.veltanix.smarthome.ics2000.features.rule.modify;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a state of the security system and whether the rule wants it to be or not to be in it.
 * Edits the "condition" extra when there is one, otherwise builds a new condition on the home's
 * security module. The result carries the condition both as "condition" and as a one-element list
 * under EXTRA_CONDITIONS.
 */
public class SecurityStateEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private SecurityModule securityModule;
    private boolean trigger;
    private Spinner operatorSpinner;
    private Spinner valueSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_state_edit_view);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        Condition condition = (Condition) getIntent().getSerializableExtra("condition");
        if (condition != null) {
            securityModule = (SecurityModule) condition.getEntity();
            trigger = condition.isTrigger();
        } else {
            securityModule = Collections.find(ApplicationContext.getInstance().getSmartHomeContext().getHome().getEntities(), SecurityModule.class);
        }

        TextView function = findViewById(R.id.functions);
        function.setText(securityModule.getName());

        operatorSpinner = findViewById(R.id.operators);
        operatorSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item,
                new String[]{getString(R.string.is), getString(R.string.is_not)}));

        List<String> states = new ArrayList<>();
        for (SecurityState state : SecurityState.values()) {
            states.add(getString(state.getTitle()));
        }
        valueSpinner = findViewById(R.id.values);
        valueSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, states));

        if (condition != null) {
            operatorSpinner.setSelection(condition.getOperator() == RelationalOperator.NOT_EQUAL ? 1 : 0);
            valueSpinner.setSelection(SecurityState.valueOf(condition.getValue().intValue()).ordinal());
        }
    }

    @Override
    public void onDonePressed() {
        SecurityState state = SecurityState.values()[valueSpinner.getSelectedItemPosition()];
        // The operator spinner lists "is" first and "is not" second.
        Condition condition = operatorSpinner.getSelectedItemPosition() == 0
                ? securityModule.conditions().isState(state)
                : securityModule.conditions().isNotState(state);
        condition.setTrigger(trigger);

        Intent intent = new Intent();
        intent.putExtra("condition", condition);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) java.util.Collections.singletonList(condition));
        setResult(RESULT_OK, intent);
        finish();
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
}
