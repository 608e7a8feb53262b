/*
 * Shows the effect view models as a vertical list with dividers, backed by one EffectAdapter. The
 * adapter exists from construction, so update may be called before the view is created. The list
 * is kept and appears once the RecyclerView attaches the adapter.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.Observable;

import java.util.List;

public class EffectsFragment extends DebuggableFragment {

    private EffectAdapter adapter = new EffectAdapter();

    public EffectsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    public void update(List<Observable> viewModels) {
        adapter.update(viewModels);
        // The adapter's update only stores the list, so this full refresh is what makes new or
        // changed models appear.
        adapter.notifyDataSetChanged();
    }
}
