/*
 * Lists homes through a HomeAdapter. newInstance stores the list in the arguments, and onCreate
 * reads it back and builds the adapter. Missing arguments fall back to an empty list with a logged
 * warning. A host implementing HomeAdapter.ViewListener is picked up in onAttach and handed to the
 * adapter. update and getItem forward to the adapter.
 */
package com.veltanix.smarthome.ics2000.features.home;

import android.content.Context;
import android.os.Bundle;

import com.veltanix.smarthome.commons.adapters.HomeAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends DebuggableListFragment {

    public static final String TAG = "SECURITY_FRAGMENT";

    private HomeAdapter adapter;

    private HomeAdapter.ViewListener callback;

    public static HomeFragment newInstance(ArrayList<Home> homes) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.EXTRA_OBJECTS, homes);

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof HomeAdapter.ViewListener) {
            callback = ((HomeAdapter.ViewListener) context);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Home> homes;
        Bundle arguments = getArguments();
        if (arguments != null) {
            homes = (List<Home>) arguments.getSerializable(Extras.EXTRA_OBJECTS);
        } else {
            homes = Collections.emptyList();
            Log.w("Missing arguments");
        }

        adapter = new HomeAdapter(getContext());
        adapter.update(homes);
        // callback was set in onAttach, which runs first; it stays null when the host lacks the
        // interface.
        adapter.setViewListener(callback);
        setListAdapter(adapter);
    }

    /**
     * Needs onCreate to have run, since adapter is created there.
     */
    public void update(List<Home> homes) {
        adapter.update(homes);
    }

    /**
     * Needs onCreate to have run, since adapter is created there.
     */
    public Home getItem(int position) {
        return adapter.getItem(position);
    }
}
