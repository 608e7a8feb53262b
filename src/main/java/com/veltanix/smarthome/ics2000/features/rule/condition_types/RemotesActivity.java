/*
 * Lists the devices passed in the launch extras and lets the user pick one to build a rule
 * condition from. The activity sets up a custom action bar with its edit, action and done buttons
 * hidden. It then hosts a nested RemoteListFragment that fills a DeviceAdapter from the extras.
 * Clicking a row opens RemoteEditActivity with a Condition taken from the device's Transmitter. A
 * RESULT_OK coming back is passed to this activity's caller, and the activity finishes.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.DeviceAdapter;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.Transmitter;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rule.modify.RemoteEditActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.List;

public class RemotesActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results leave the list open for another pick.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideEditButton();
        actionBar.hideActionButton();
        actionBar.hideDoneButton();
        actionBar.setViewListener(this);

        // On restore, the extras saved in onSaveInstanceState are read back; otherwise the launch
        // extras are used. If neither exists there is no device list, so the screen closes at
        // once.
        final Bundle arguments = savedInstanceState != null ? savedInstanceState.getBundle(Extras.EXTRA_BUNDLE) : getIntent().getExtras();

        if (arguments == null) {
            Toast.makeText(this, "Missing arguments!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        final RemotesActivity.RemoteListFragment fragment = new RemotesActivity.RemoteListFragment();
        fragment.setArguments(getIntent().getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The fragment is added only on a fresh start; on restore the fragment manager brings
        // back the saved list.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content, fragment, "device_list");
        }

        fragmentTransaction.commit();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launch extras so onCreate finds them under EXTRA_BUNDLE after recreation.
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    /**
     * The action bar callbacks do nothing here; onCreate hides the edit, action and done buttons.
     */
    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {

    }

    @Override
    public void onWarningPressed() {

    }

    /**
     * Shows the devices from its arguments bundle and opens the edit screen for the clicked one.
     */
    public static class RemoteListFragment extends ListFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The raw list holds the items that onListItemClick later reads back as Entity through
            // the adapter.
            final List devices = (List) getArguments().getSerializable(Extras.EXTRA_DEVICES);

            final DeviceAdapter adapter = new DeviceAdapter(getContext());
            adapter.update(devices);
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);
        }

        @Override
        public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
            super.onListItemClick(listView, view, position, id);

            final Entity entity = (Entity) getListAdapter().getItem(position);

            // The clicked device's Condition comes from its Transmitter component via isPressed(0)
            // and is sent as the "condition" extra.
            final Transmitter transmitter = entity.get(Transmitter.class);
            final Condition condition = transmitter.isPressed(0);

            final Intent intent = new Intent(getContext(), RemoteEditActivity.class);
            intent.putExtra("condition", condition);
            startActivityForResult(intent, 4);
        }
    }
}
