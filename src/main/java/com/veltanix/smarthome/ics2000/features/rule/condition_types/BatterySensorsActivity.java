/*
 * Shows a ConditionsFragment filled from the conditions in the starting intent. Done takes the
 * fragment's selection to BatteryEditActivity, started for a result. A RESULT_OK from there is
 * handed back to this activity's caller and closes this screen. Any other result leaves the user
 * here to change the selection.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ToolBarActivity;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rule.modify.BatteryEditActivity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick battery sensor conditions, then hands them on to the battery edit
 * screen.
 */
public class BatterySensorsActivity extends ToolBarActivity {

    /**
     * Set in onCreate, either restored or newly added, and read by onDonePressed.
     */
    private ConditionsFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentManager manager = getSupportFragmentManager();

        // A restored fragment is reused; creating a new one here would stack a duplicate in the
        // container.
        fragment = (ConditionsFragment) manager.findFragmentById(R.id.content);

        if (fragment == null) {
            fragment = ConditionsFragment.newInstance(getConditions());
            // commit runs later, so the field is usable at once but the fragment joins the
            // container afterwards.
            manager.beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed edit closes this screen, passing the edit result back to the caller.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the done item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()){
            case R.id.done:
                onDonePressed();
                return true;
            default:
                // Other items go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called on pressing the done button.
     */
    private void onDonePressed() {

        final List<ICondition> selectedConditions = fragment.getSelectedConditions();

        // An empty selection is refused, so the edit screen always receives at least one
        // condition.
        if (selectedConditions.isEmpty()) {
            Toast.makeText(this, R.string.select_at_least_one_item, Toast.LENGTH_LONG).show();
            return;
        }

        final Intent intent = new Intent(this, BatteryEditActivity.class);
        // The list is cast to Serializable for the extra, so the list the fragment returns must
        // itself be serializable.
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) selectedConditions);
        // The request code is not checked in onActivityResult; any result with RESULT_OK finishes
        // this screen.
        startActivityForResult(intent, 1);
    }

    /**
     * Returns the conditions from the extras.
     *
     * @return List - selected conditions
     */
    private List<ICondition> getConditions() {
        final Bundle extras = getIntent().getExtras();

        // Without extras the list starts empty. With extras but no conditions key, the cast yields
        // null.
        if (extras == null) {
            return Collections.emptyList();
        } else {
            // The cast is unchecked; the stored value must be a List of ICondition.
            return (List<ICondition>) extras.getSerializable(Extras.EXTRA_CONDITIONS);
        }
    }
}
