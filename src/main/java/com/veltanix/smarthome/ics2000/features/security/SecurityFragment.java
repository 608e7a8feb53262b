/*
 * Shows security items in a pull-to-refresh list through one SecurityAdapter. The items arrive
 * once through the arguments set by newInstance, and later through update. onAttach takes the host
 * as the SecuritySystemCallback and onCreate hands it to the adapter, so the callback only reaches
 * the adapter because attach comes before create in the fragment lifecycle. getItem reads back
 * from the same adapter.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.veltanix.smarthome.commons.adapters.SecurityAdapter;
import com.veltanix.smarthome.commons.fragments.SwipeRefreshListFragment;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.utils.Extras;

import java.util.ArrayList;
import java.util.List;

/**
 * The security system as a list: the alarm control row, then the devices under their header. The
 * host receives the rows' presses through SecuritySystemCallback and the pull-down refresh through
 * SwipeRefreshLayout.OnRefreshListener.
 */
public class SecurityFragment extends SwipeRefreshListFragment {

    private SecurityAdapter adapter;
    /**
     * Set only when the host implements SecuritySystemCallback; cleared again on detach.
     */
    private SecuritySystemCallback callback;

    public static SecurityFragment newInstance(ArrayList<Observable> items) {
        Bundle arguments = new Bundle();
        // Stored as Serializable; onViewCreated reads it once and then removes it.
        arguments.putSerializable(Extras.EXTRA_OBJECTS, items);

        SecurityFragment fragment = new SecurityFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SecuritySystemCallback) {
            callback = (SecuritySystemCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once for each fragment instance, so it keeps its items when the view is destroyed
        // and created again.
        adapter = new SecurityAdapter(getContext());
        if (callback != null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setFooterDividersEnabled(false);

        // The items hold observables that cannot be saved with the state, so the arguments are
        // cleared after the first use; a recreated view keeps the adapter's items.
        Bundle arguments = getArguments();
        // The cast is unchecked; it holds as long as only newInstance puts this extra.
        @SuppressWarnings("unchecked")
        List<Observable> items = (List<Observable>) arguments.getSerializable(Extras.EXTRA_OBJECTS);
        arguments.remove(Extras.EXTRA_OBJECTS);
        if (items != null) {
            update(items);
        }
        // Binds the adapter only the first time; after that the fragment already holds it and the
        // list keeps using it.
        if (getListAdapter() == null) {
            setListAdapter(adapter);
        }
    }

    /**
     * The rows show what their items post, so each item posts its current data before the list is
     * bound.
     */
    public void update(List<Observable> items) {
        for (Observable item : items) {
            item.notifyDataChanged();
        }
        adapter.update(items);
    }

    /**
     * Reads straight from the adapter, so the position indexes the items last passed to update.
     */
    public Observable getItem(int position) {
        return adapter.getItem(position);
    }
}
