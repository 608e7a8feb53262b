/*
 * Shows the action's view models in a vertical RecyclerView through an ActionEditAdapter created
 * together with the fragment.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.Observable;

import java.util.List;

public class ActionEditFragment extends DebuggableFragment {

    private ActionEditAdapter adapter;

    /**
     * The adapter is made before any view exists, so update can run right after the fragment is
     * committed; the items wait until onViewCreated attaches the adapter.
     */
    public ActionEditFragment() {
        adapter = new ActionEditAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole list and rebinds every row. Rebinding makes each row view re-subscribe to
     * its model.
     */
    public void update(List<Observable> items) {
        adapter.update(items);
        adapter.notifyDataSetChanged();
    }
}
