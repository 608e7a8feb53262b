/*
 * Lists a serialized list of observables through an ItemAdapter and forwards row taps to the host
 * activity when it implements ItemAdapter.Callback. The scroll position is tracked from scroll
 * events, written into the fragment's arguments on pause, and restored from them on resume, so it
 * survives being replaced and popped back on the back stack.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list fragment showing catalog items.
 */
public class CatalogFragment extends DebuggableListFragment
        implements AbsListView.OnScrollListener {

    public static final String TAG = "DEVICE_SELECTION_FRAGMENT";

    //
    // Members
    //

    private int index;
    /**
     * index is the first visible adapter position and top is that row's pixel offset from the
     * list's top padding.
     */
    private int top;

    private ItemAdapter.Callback callback;

    /**
     * Use this factory method to create a new instance of this
     * fragment using the provided parameters.
     *
     * @return A new instance of fragment {@link CatalogFragment}.
     */
    public static CatalogFragment newInstance(List<Observable> items) {
        Bundle args = new Bundle();
        // The list must really be serializable, and onCreate casts it back to ArrayList, so
        // callers pass an ArrayList such as Category.getItems().
        args.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) items);

        CatalogFragment fragment = new CatalogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CatalogFragment() {
        // Intentionally left blank.
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof ItemAdapter.Callback) {
            // If the host does not implement the callback it stays null and taps are ignored by
            // the adapter.
            this.callback = (ItemAdapter.Callback)context;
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
        ItemAdapter adapter = new ItemAdapter(getContext());
        // onAttach runs before onCreate, so the callback is already known here. The adapter keeps
        // its own reference, which onDetach does not clear.
        adapter.setCallback(callback);
        setListAdapter(adapter);

        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Observable> items = (ArrayList<Observable>)args.getSerializable(Extras.EXTRA_OBJECTS);
            for (Observable item : items) {
                // Every item is notified once before the list is filled.
                item.notifyDataChanged();
            }
            update(items);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These saved values are not read back anywhere; restoring uses the copy kept in the
        // arguments.
        outState.putInt(Extras.EXTRA_TOP, top);
        outState.putInt(Extras.EXTRA_INDEX, index);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Example: if row 2 is half scrolled off, with its child top at -30 and list padding 0,
        // then index is 2 and top is -30, and setSelectionFromTop(2, -30) later restores exactly
        // that view.
        index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Intentionally left blank.
    }

    public void update(final ArrayList<Observable> items) {
        ListAdapter adapter = getListAdapter();
        // Items are applied only when the current adapter is an ItemAdapter.
        if (adapter instanceof ItemAdapter) {
            ((ItemAdapter)adapter).update(items);
        } else {
            // Intentionally left blank.
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle args = getArguments();
        if (args != null) {
            // On first display both default to 0, which scrolls to the top.
            top = args.getInt(Extras.EXTRA_TOP, 0);
            index = args.getInt(Extras.EXTRA_INDEX, 0);
            getListView().setSelectionFromTop(index, top);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The arguments bundle stays with the fragment instance across back-stack replaces, so
        // onResume finds these values again.
        if (getArguments() != null) {
            getArguments().putInt(Extras.EXTRA_TOP, top);
            getArguments().putInt(Extras.EXTRA_INDEX, index);
        }
    }

    /**
     * Adds nothing to ItemAdapter.Callback.
     */
    public interface Callback extends ItemAdapter.Callback {
    }

}
