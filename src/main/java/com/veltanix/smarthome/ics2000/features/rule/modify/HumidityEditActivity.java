package com.veltanix.smarthome.ics2000.features.rule.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ToolBarActivity;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.NumberPickerFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Picks the humidity threshold of the given conditions. Conditions hold hundredths of a percent,
 * so 65% is stored as 6500. All conditions get the picked value and go back under
 * EXTRA_CONDITIONS.
 */
public class HumidityEditActivity extends ToolBarActivity {

    private static final int MINIMUM_HUMIDITY = 0;
    private static final int MAXIMUM_HUMIDITY = 100;

    private List<ICondition> conditions;
    private NumberPickerFragment fragment;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conditions = (List<ICondition>) getIntent().getSerializableExtra(Extras.EXTRA_CONDITIONS);

        FragmentManager manager = getSupportFragmentManager();
        fragment = (NumberPickerFragment) manager.findFragmentById(R.id.content);
        if (fragment == null) {
            // The first condition's value is the starting point for all of them.
            int current = (int) (((Condition) conditions.get(0)).getValue() / 100);
            fragment = NumberPickerFragment.newInstance(MINIMUM_HUMIDITY, MAXIMUM_HUMIDITY, current, getString(R.string.percent_sign));
            manager.beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            onDonePressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDonePressed() {
        long value = fragment.getValue() * 100L;
        for (ICondition condition : conditions) {
            ((Condition) condition).setValue(value);
        }
        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        setResult(RESULT_OK, intent);
        finish();
    }
}
