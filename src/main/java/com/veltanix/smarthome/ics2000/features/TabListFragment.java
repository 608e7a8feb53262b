/*
 * Hosts a list of tabs through a TabAdapter. newInstance packs the initial list into the
 * arguments, onCreate unpacks it into the adapter, and updateView lets the host swap in a new list
 * later.
 */
package com.veltanix.smarthome.ics2000.features;

import android.content.Context;
import android.os.Bundle;

import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.List;

public class TabListFragment extends DebuggableListFragment {

    public static final String TAG = "TAB_LIST_FRAGMENT";
    private TabAdapter adapter;

    public static TabListFragment newInstance(List<Tab> objects) {
        Bundle args = new Bundle();
        // The cast requires a Serializable list such as ArrayList; any other List type fails here
        // with a ClassCastException.
        args.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) objects);

        TabListFragment fragment = new TabListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TabAdapter(this.getContext());
        setListAdapter(adapter);

        Bundle args = this.getArguments();

        List<Tab> objects = (List<Tab>) args.getSerializable(Extras.EXTRA_OBJECTS);
        updateView(objects);
        // With the entry removed, a recreated fragment finds no list and updateView skips the
        // null. The host then supplies the current list, as MoreTabsActivity does.
        args.remove(Extras.EXTRA_OBJECTS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, so updateView must not be called after onDestroy.
        adapter = null;
    }

    public void updateView(List<Tab> objects) {
        if (objects != null) {
            adapter.update(objects);
        }
    }

}
