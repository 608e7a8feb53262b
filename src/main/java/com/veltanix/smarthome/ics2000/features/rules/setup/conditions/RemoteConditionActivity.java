/*
 * Shows the remote-control devices passed in by the caller as a list and, when one is tapped,
 * opens RemoteChannelActivity for it with request code 4. The list lives in a nested ListFragment
 * that receives the caller's extras as its arguments. A successful result from the channel screen
 * is passed straight through to this activity's own caller, so the chosen condition travels back
 * untouched; any other result leaves the list open for another choice.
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
import com.veltanix.smarthome.commons.models.devices.IRemoteControl;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.List;

public class RemoteConditionActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result, such as the channel screen being left with back, keeps this list on
        // screen.
        if (resultCode==RESULT_OK){
            setResult(RESULT_OK,intent);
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
        // On a fresh start the extras come from the launching intent; after recreation they come
        // from the copy saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            args = getIntent().getExtras();
        } else {
            args = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
        }

        if (args == null) {
            Toast.makeText(this, "Missing arguments!", Toast.LENGTH_LONG).show();
            finish();
        }

        Fragment fragment = new RemoteListFragment();
        fragment.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_container, fragment, "device_list");
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launching intent's extras so the restore branch in onCreate finds a bundle to
        // check.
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

    public static final class RemoteListFragment extends ListFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The raw list goes to the adapter as is; each element must implement both
            // IRemoteControl and Serializable, because onListItemClick casts the tapped item to
            // both.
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

            IRemoteControl device = (IRemoteControl) getListAdapter().getItem(position);

            Intent intent = new Intent(getContext(), RemoteChannelActivity.class);
            intent.putExtra(Extras.EXTRA_DEVICE, (Serializable) device);
            // Started through the host activity rather than the fragment, so the result reaches
            // the activity's onActivityResult above, which forwards it.
            getActivity().startActivityForResult(intent,4);
        }
    }
}
