/*
 * Shows the camera list outside edit mode, with a footer view below the rows. newInstance stores
 * the list in the fragment arguments. onAttach keeps the host as listener when it implements
 * CameraView.ViewListener, and onCreate builds the adapter with that listener and fills it through
 * update. update refreshes the adapter but sets it as the list adapter only the first time, so
 * later calls just change its rows, and a null list changes nothing.
 */
package com.veltanix.smarthome.cameras;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.smarthome.commons.adapters.CameraAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.views.items.NextFooterView;
import com.veltanix.smarthome.views.CameraView;

import java.io.Serializable;
import java.util.List;

public class CameraListFragment extends DebuggableListFragment {

    public static CameraListFragment newInstance(final List<Camera> items) {
        final Bundle bundle = new Bundle();
        // The list must be Serializable at runtime, or this cast throws a ClassCastException.
        bundle.putSerializable(Extras.EXTRA_OBJECTS, (Serializable)items);
        final CameraListFragment fragment = new CameraListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CameraAdapter adapter;

    private CameraView.ViewListener callback;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof CameraView.ViewListener) {
            this.callback = (CameraView.ViewListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Camera> cameras = (List<Camera>)getArguments().getSerializable(Extras.EXTRA_OBJECTS);
        this.adapter = new CameraAdapter(getContext(), null);
        this.adapter.setViewListener(callback);
        update(cameras);
    }

    public void update(final List<Camera> cameras) {
        if (cameras != null) {
            adapter.update(cameras);
            if (getListAdapter() == null) {
                setListAdapter(adapter);
            }
        }
    }

    private NextFooterView nextFooterView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The footer is built here but added in onViewCreated, once the list view exists. Each new
        // view hierarchy gets a fresh footer.
        nextFooterView = new NextFooterView(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().addFooterView(nextFooterView);
    }

}
