/*
 * Shows a refreshable list of controllable entities through a DeviceControlAdapter. The footer is
 * shown, and the fragment enabled, only while the items include Zigbee devices. The hosting
 * context supplies the adapter callbacks: onAttach captures them, onCreate hands them to the new
 * adapter, and onDetach drops them. updateView takes each new list: it notifies every item,
 * replaces the adapter contents, toggles the footer and then refreshes the list. The
 * showFooterView flag tracks whether the footer is attached, so it is added and removed only once.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.DeviceControlAdapter;
import com.veltanix.smarthome.commons.fragments.SwipeRefreshListFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.views.items.FooterView;

import java.io.Serializable;
import java.util.List;

public class DeviceControlFragment extends SwipeRefreshListFragment {
    public static final String TAG = "DEVICE_CONTROL_FRAGMENT";

    private FooterView footerView;
    private boolean showFooterView;
    private DeviceControlAdapter adapter;
    private DeviceControlAdapter.ContextCallback contextCallback;
    private DeviceControlAdapter.ControlCallback controlCallback;

    public static DeviceControlFragment newInstance() {
        Bundle arguments = new Bundle();
        DeviceControlFragment fragment = new DeviceControlFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static DeviceControlFragment newInstance(List<Entity> entities) {
        Bundle arguments = new Bundle();
        // The cast throws ClassCastException if the list implementation is not Serializable.
        arguments.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) entities);
        DeviceControlFragment fragment = new DeviceControlFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is taken only when the host context implements it; otherwise it stays null
        // and the adapter gets none.
        if (context instanceof DeviceControlAdapter.ContextCallback) {
            contextCallback = (DeviceControlAdapter.ContextCallback) context;
        }
        if (context instanceof DeviceControlAdapter.ControlCallback) {
            controlCallback = (DeviceControlAdapter.ControlCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        contextCallback = null;
        controlCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment lifecycle runs onAttach before onCreate, so the callbacks captured there are
        // available here.
        adapter = new DeviceControlAdapter(getContext());
        if (contextCallback != null) {
            adapter.setContextCallback(contextCallback);
        }
        if (controlCallback != null) {
            adapter.setControlCallback(controlCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new footer is built on every view creation, because the list view it attaches to is
        // recreated too.
        footerView = new FooterView(getContext(), R.string.pull_down_to_refresh_zigbee_devices);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setFooterDividersEnabled(false);
        // The adapter outlives view recreation, so it is set only when the list has none.
        if (getListAdapter() == null) {
            setListAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void updateView(List<? extends Observable> items) {
        // Items are notified before the adapter takes the new list. notifyDataSetChanged runs
        // last, so the list redraws once the contents and the footer are settled.
        notifyObservers(items);
        adapter.update(items);
        // Collections here is the app's own utility class, not java.util.Collections.
        if (Collections.contains(items, ZigbeeDevice.class)) {
            showFooterView();
            setEnabled(true);
        } else {
            hideFooterView();
            setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void notifyObservers(List<? extends Observable> items) {
        for (Observable item : items) {
            item.notifyDataChanged();
        }
    }

    private void showFooterView() {
        // Removing the footer before adding it stops a second copy from being attached. The footer
        // is added with no data and cannot be selected.
        if (!showFooterView && getListView() != null) {
            getListView().removeFooterView(footerView);
            getListView().addFooterView(footerView, null, false);
        }
        showFooterView = true;
    }

    private void hideFooterView() {
        // The footer is removed only when the flag says it was added.
        if (showFooterView && getListView() != null) {
            getListView().removeFooterView(footerView);
        }
        showFooterView = false;
    }
}
