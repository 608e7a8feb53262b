/*
 * Wraps the list view built by the parent list fragment in a SwipeRefreshLayout and returns that
 * layout as the fragment's view. A host context that implements OnRefreshListener is remembered in
 * onAttach and handed to the layout in onCreateView, and setOnRefreshListener can replace it
 * later. The layout exists only from onCreateView on, and the public setters reach it directly.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * List fragment whose list sits in a SwipeRefreshLayout, so pulling it down asks for a refresh. A
 * host that implements SwipeRefreshLayout.OnRefreshListener receives the refreshes and stops the
 * spinner with setRefreshing(false).
 */
public abstract class SwipeRefreshListFragment extends DebuggableListFragment {

    /**
     * Null until onCreateView runs, so setOnRefreshListener, setRefreshing and setEnabled must be
     * called after it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a listener leaves the field null, and pulling down then notifies no
        // one until setOnRefreshListener is called.
        if (context instanceof SwipeRefreshLayout.OnRefreshListener) {
            onRefreshListener = (SwipeRefreshLayout.OnRefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the departed host.
        onRefreshListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View listContent = super.onCreateView(inflater, container, savedInstanceState);

        swipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        swipeRefreshLayout.addView(listContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list is wrapped in the list fragment's own containers, so the layout asks the list
        // itself whether it can still scroll up before it starts a refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // A direction of -1 checks scrolling toward the top; while the list is not at its
                // first row, the pull scrolls the list instead of refreshing.
                return getListView().canScrollVertically(-1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        return swipeRefreshLayout;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Turns the pull-down gesture on or off.
     */
    public void setEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }
}
