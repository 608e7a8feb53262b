/*
 * Lists areas through an AreaAdapter. The list travels in the arguments from newInstance, is read
 * once in onCreate and then removed; later lists arrive through updateView. A host that implements
 * AreaAdapter.Callback is captured in onAttach and passed to the adapter.
 */
package com.veltanix.smarthome.ics2000.features.home;

import android.content.Context;
import android.os.Bundle;

import com.veltanix.smarthome.commons.adapters.AreaAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.List;

public class AreaListFragment extends DebuggableListFragment {

    public static final String TAG = "AREA_LIST_FRAGMENT";

    private AreaAdapter adapter;

    private AreaAdapter.Callback callback;

    public static AreaListFragment newInstance(List<Area> areas) {
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException unless the list's runtime class is Serializable.
        bundle.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) areas);

        AreaListFragment fragment = new AreaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof AreaAdapter.Callback) {
            callback = (AreaAdapter.Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new AreaAdapter(getContext());
        // onAttach runs before onCreate, so callback already holds the host here, or null if the
        // host lacks the interface.
        adapter.setCallback(callback);
        setListAdapter(adapter);

        Bundle args = getArguments();
        updateView((List<Area>) args.getSerializable(Extras.EXTRA_OBJECTS));
        // After removal, a recreated fragment finds no list in its arguments. updateView then gets
        // null and the new adapter stays empty until updateView is called again.
        args.remove(Extras.EXTRA_OBJECTS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    /**
     * Ignores null. It must be called between onCreate and onDestroy, the only span in which
     * adapter exists.
     */
    public void updateView(List<Area> areas) {
        if (areas != null) {
            adapter.update(areas);
        }
    }
}
