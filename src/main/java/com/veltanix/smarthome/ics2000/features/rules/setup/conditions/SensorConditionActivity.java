/*
 * Lists the Zigbee sensors passed in by the caller and, when one is tapped, opens
 * SensorIndexActivity with request code 1 to set a threshold for it. onCreate reads a reading
 * index and a comparison direction from the intent into static fields, which the static nested
 * list fragment copies into the intent for the next screen. A successful result from that screen
 * is forwarded unchanged to this activity's caller and closes it.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.DeviceAdapter;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.List;

public class SensorConditionActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {
    /**
     * Static so the static nested fragment can read it; the value is shared by every instance and
     * outlives the activity. Defaults to 3, the same fallback used when the intent omits
     * EXTRA_INDEX.
     */
    private static int index = 3;
    /**
     * true asks SensorIndexActivity for a greater-than comparison, false for a less-than one;
     * reloaded from EXTRA_BOOLEAN on each onCreate.
     */
    private static boolean isGreater = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Non-OK results leave the sensor list open so another sensor can be chosen.
        if (resultCode==RESULT_OK){
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideEditButton();
        actionBar.hideActionButton();
        actionBar.hideDoneButton();
        actionBar.setViewListener(this);

        Bundle args;

        if (savedInstanceState == null) {
            args = getIntent().getExtras();
        } else {
            args = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
        }

        if (args == null) {
            Toast.makeText(this, "Missing arguments!", Toast.LENGTH_LONG).show();
            finish();
        }

        // Runs on every creation, including recreation, because the static fields are reloaded
        // from the launching intent rather than from saved state.
        index = getIntent().getIntExtra(Extras.EXTRA_INDEX, 3);
        isGreater = getIntent().getBooleanExtra(Extras.EXTRA_BOOLEAN, false);

        Fragment fragment = new SensorListFragment();
        fragment.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_container, fragment, "device_list");
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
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

    }

    public static final class SensorListFragment extends ListFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            List devices = (List) getArguments()
                    .getSerializable(Extras.EXTRA_DEVICES);

            DeviceAdapter adapter = new DeviceAdapter(getContext());
            adapter.devices = devices;
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Intent intent = new Intent(getContext(), SensorIndexActivity.class);
            intent.putExtra(Extras.EXTRA_BOOLEAN, isGreater);
            intent.putExtra(Extras.EXTRA_INDEX, index);

            // Every element of EXTRA_DEVICES must be a ZigbeeSensor for this cast, and
            // SensorIndexActivity reads it back as a serializable extra.
            ZigbeeSensor device = (ZigbeeSensor) getListAdapter().getItem(position);
            intent.putExtra(Extras.EXTRA_DEVICE, device);
            getActivity().startActivityForResult(intent,1);
        }
    }
}
