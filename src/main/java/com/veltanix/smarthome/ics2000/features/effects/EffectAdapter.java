/*
 * Lists effect view models in a RecyclerView, choosing the disco or color loop layout by each
 * model's exact class. Binding pushes no values into the view; it registers the item view as an
 * observer of its model, so the view refreshes itself when the model notifies. update only swaps
 * the list, so the caller must notify the adapter afterwards.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Observable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    private static final int VIEW_TYPE_DISCO = 0;
    private static final int VIEW_TYPE_COLOR_LOOP = 1;

    private List<Observable> viewModels;
    /**
     * Looked up by exact runtime class, so a subclass of either view model finds no entry and gets
     * -1.
     */
    private Map<Class, Integer> viewTypes = new LinkedHashMap<>();

    EffectAdapter() {
        viewTypes.put(ColorLoopViewModel.class, VIEW_TYPE_COLOR_LOOP);
        viewTypes.put(DiscoViewModel.class, VIEW_TYPE_DISCO);
    }

    public void update(List<Observable> viewModels) {
        this.viewModels = viewModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_COLOR_LOOP:
                return new ViewHolder(inflater.inflate(
                        R.layout.view_effect_color_loop, parent, false));

            case VIEW_TYPE_DISCO:
                return new ViewHolder(inflater.inflate(
                        R.layout.view_effect_disco, parent, false));

            // Unmapped types, reported as -1 by getItemViewType, fall back to the disco layout.
            default:
                return new ViewHolder(inflater.inflate(
                        R.layout.view_effect_disco, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Observable viewModel = getItem(position);
        // Removing before adding lets the same holder be bound to the same model again without a
        // second registration.
        viewModel.removeObserver(holder.view);
        viewModel.addObserver(holder.view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may no longer have an adapter position, e.g. after its item was
        // removed; then no model is looked up.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        Observable viewModel = getItem(position);
        viewModel.removeObserver(holder.view);
    }

    @Override
    public int getItemViewType(int position) {
        Observable item = getItem(position);
        Integer viewType = viewTypes.get(item.getClass());
        return (viewType != null)? viewType : -1;
    }

    @Override
    public int getItemCount() {
        // Before the first update the list is null and the adapter reports no items.
        return viewModels == null? 0 : viewModels.size();
    }

    public Observable getItem(int position) {
        return viewModels.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
