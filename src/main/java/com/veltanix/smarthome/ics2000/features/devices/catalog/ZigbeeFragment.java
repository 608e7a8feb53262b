/*
 * Shows scanned Zigbee devices in a multiple-choice list and reports each tap, with the row's new
 * checked state, to the hosting Callback. The host supplies the devices and per-position check
 * states through updateView on the main thread. The adapter binds each device to a
 * CheckedZigbeeView by registering the view as an observer, and moves that registration when a row
 * view is reused.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.CheckedZigbeeView;

import java.util.ArrayList;
import java.util.List;

public class ZigbeeFragment extends DebuggableListFragment {

    public static final String TAG = "ZIGBEE_FRAGMENT";
    private DeviceAdapter adapter;
    private Callback callback;

    public static ZigbeeFragment newInstance() {
        return new ZigbeeFragment();
    }

    public interface Callback {
        void onCheckChanged(ZigbeeDevice device, boolean state);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Callback leaves it null, and a row click would then fail.
        if(context instanceof Callback) {
            this.callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new DeviceAdapter(getContext());
        adapter.update(new ArrayList<ZigbeeDevice>());
        setListAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Multiple choice makes the ListView keep a checked flag per row, which onListItemClick
        // reads and updateView sets.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateView(List<ZigbeeDevice> devices, SparseBooleanArray states) {
        // A copy goes to the adapter, so later changes to the caller's list do not alter the
        // displayed rows.
        adapter.update(new ArrayList<>(devices));

        ListView listView = getListView();
        for(int i=0; i<devices.size(); i++) {
            // Every row is set explicitly, clearing checks left over from the previous list.
            if(i < states.size() && states.get(i)) {
                listView.setItemChecked(i, true);
            } else {
                listView.setItemChecked(i, false);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ZigbeeDevice device = adapter.getItem(position);
        // The ListView has already toggled the row before this call, so the state passed on is the
        // new one.
        callback.onCheckChanged(device, getListView().isItemChecked(position));
    }

    public class DeviceAdapter extends BaseAdapter {
        private List<ZigbeeDevice> devices;
        private final Context context;

        public DeviceAdapter(Context context) {
            this.context = context;
        }

        public void update(List<ZigbeeDevice> devices) {
            ThreadPreconditions.checkOnMainThread();
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public ZigbeeDevice getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A reused view still observes the device from its previous row, so that registration
            // is removed before the view is bound to the device at position i.
            if (view == null) {
                view = new CheckedZigbeeView(context);
            } else {
                ((ZigbeeDevice) view.getTag()).removeObserver(view);
            }

            ZigbeeDevice device = getItem(i);
            device.addObserver(view);
            view.setTag(device);

            return view;
        }
    }
}
