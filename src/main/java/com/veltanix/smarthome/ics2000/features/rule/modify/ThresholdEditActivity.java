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
 * Picks the threshold of the given sensor conditions, in whole units between a minimum and a
 * maximum; a condition holds the value times its scale. All conditions get the picked value and go
 * back under EXTRA_CONDITIONS.
 */
public abstract class ThresholdEditActivity extends ToolBarActivity {

    private final int minimum;
    private final int maximum;
    private final int scale;
    private final int unit;

    private List<ICondition> conditions;
    private NumberPickerFragment fragment;

    ThresholdEditActivity(int minimum, int maximum, int scale, int unit) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.scale = scale;
        this.unit = unit;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conditions = (List<ICondition>) getIntent().getSerializableExtra(Extras.EXTRA_CONDITIONS);

        FragmentManager manager = getSupportFragmentManager();
        fragment = (NumberPickerFragment) manager.findFragmentById(R.id.content);
        if (fragment == null) {
            // The first condition's value is the starting point for all of them.
            int current = (int) (((Condition) conditions.get(0)).getValue() / scale);
            fragment = NumberPickerFragment.newInstance(minimum, maximum, current, getString(unit));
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
        long value = fragment.getValue() * (long) scale;
        for (ICondition condition : conditions) {
            ((Condition) condition).setValue(value);
        }
        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        setResult(RESULT_OK, intent);
        finish();
    }
}
