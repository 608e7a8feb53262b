/*
 * Shows a list of condition Items handed over in its arguments and reports a tapped Item to its
 * host. newInstance stores the list as a Serializable argument, and onCreate reads it back into a
 * CategoryItemAdapter. onAttach picks up the host as Callback when it implements that interface.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.veltanix.smarthome.commons.adapters.CategoryItemAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.List;

public final class ConditionItemListFragment extends DebuggableListFragment {

    private CategoryItemAdapter adapter;
    private Callback callback;

    /**
     * The list must be serializable as a whole. Arguments survive fragment recreation, so onCreate
     * reads the same items again.
     */
    public static ConditionItemListFragment newInstance(List<Item> items) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Extras.EXTRA_CONDITION_ITEMS, (Serializable) items);

        ConditionItemListFragment fragment = new ConditionItemListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Item> items = (List<Item>) getArguments().getSerializable(Extras.EXTRA_CONDITION_ITEMS);
        adapter = new CategoryItemAdapter(getContext());
        adapter.items = items;
        adapter.notifyDataSetChanged();
        setListAdapter(adapter);
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Item item = adapter.getItem(position);
        // Host activities must implement Callback, because this call has no null check.
        callback.onItemPressed(item);
    }

    public interface Callback {
        void onItemPressed(Item item);
    }
}
