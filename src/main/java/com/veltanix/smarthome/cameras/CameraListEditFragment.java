/*
 * Holds the camera list shown in edit mode, where names can be changed and cameras deleted.
 * newInstance stores the list in the fragment arguments. onAttach keeps the host as listener when
 * it implements CameraEditView.ViewListener, and onCreate, which runs after onAttach, builds the
 * adapter with that listener and fills it. The host calls update to refresh the rows, and a null
 * list leaves them as they are.
 */
package com.veltanix.smarthome.cameras;

import android.content.Context;
import android.os.Bundle;

import com.veltanix.smarthome.commons.adapters.CameraEditAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CameraEditView;

import java.io.Serializable;
import java.util.List;

public class CameraListEditFragment extends DebuggableListFragment {

    public static CameraListEditFragment newInstance(final List<Camera> items) {
        final Bundle bundle = new Bundle();
        // The list must be Serializable at runtime, or this cast throws a ClassCastException.
        bundle.putSerializable(Extras.EXTRA_OBJECTS, (Serializable)items);
        final CameraListEditFragment fragment = new CameraListEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CameraEditAdapter adapter;

    private CameraEditView.ViewListener callback;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof CameraEditView.ViewListener) {
            this.callback = (CameraEditView.ViewListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment holds no reference to a host it has left.
        this.callback = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Camera> cameras = (List<Camera>)getArguments().getSerializable(Extras.EXTRA_OBJECTS);
        this.adapter = new CameraEditAdapter(getContext(), null);
        this.adapter.setCallback(callback);
        update(cameras);
        setListAdapter(adapter);
    }

    public void update(final List<Camera> cameras) {
        if (cameras != null) {
            adapter.update(cameras);
        }
    }

}
