/*
 * Shows a multi-choice list of device view models and lets the user check or uncheck them, with an
 * optional cap on how many rows may be checked at once. The newInstance factories put the view
 * models, and optionally the cap, into the arguments. onAttach reads the cap, onViewCreated builds
 * the adapter and restores check marks from the view models, and onListItemClick enforces the cap
 * and keeps each view model's checked flag in step with its row. getSelectedDevices later turns
 * the checked rows into Device objects, and Callback tells the host about clicks and about
 * reaching the cap.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.SwipeRefreshListFragment;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.views.items.FooterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceSelectionFragment extends SwipeRefreshListFragment {

    public static final String EXTRA_MAXIMUM_NUMBER_OF_SELECTED_DEVICES = "EXTRA_MAXIMUM_NUMBER_OF_SELECTED_DEVICES";

    private Callback callback;
    private DeviceSelectionAdapter adapter;
    /**
     * Null means no limit. It is only set in onAttach when the host context implements Callback,
     * so a host that does not implement it gets no limit even when the argument is present.
     */
    private Integer maximumNumberOfSelectedDevices;

    /**
     * Stores the list under Extras.EXTRA_OBJECTS. The runtime list must be Serializable or the
     * cast throws ClassCastException. No maximum is stored, so any number of rows may be checked.
     */
    public static DeviceSelectionFragment newInstance(List<Observable> viewModels) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) viewModels);

        DeviceSelectionFragment fragment = new DeviceSelectionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Also stores the cap. Checking a row beyond it is undone in onListItemClick.
     */
    public static DeviceSelectionFragment newInstance(List<Observable> viewModels, int maximumNumberOfSelectedDevices) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) viewModels);
        arguments.putInt(EXTRA_MAXIMUM_NUMBER_OF_SELECTED_DEVICES, maximumNumberOfSelectedDevices);

        DeviceSelectionFragment fragment = new DeviceSelectionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
            maximumNumberOfSelectedDevices = getMaximumNumberOfSelectedDevices();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        View footer = createFooterView();
        // The footer is added as not selectable, so it can never be checked. It sits at position
        // adapter.getCount(), just past the range that getSelectedDevices scans.
        listView.addFooterView(footer, null, false);

        adapter = new DeviceSelectionAdapter(getContext());
        setListAdapter(adapter);

        // Reads back the list stored by newInstance. The unchecked cast relies on the list holding
        // Observable items.
        List<Observable> viewModels = (List<Observable>) getArguments().getSerializable(Extras.EXTRA_OBJECTS);
        updateView(viewModels);
    }

    private View createFooterView() {
        return new FooterView(getContext(), R.string.pull_down_to_refresh_devices);
    }

    /**
     * Can be called again with new data after creation. Before onViewCreated has built the adapter
     * it only logs and changes nothing.
     */
    public void updateView(List<Observable> viewModels) {
        if (adapter != null) {
            adapter.update(viewModels);
            adapter.notifyDataSetChanged();
            initChecks(viewModels);
        } else {
            Log.e("NullPointerException: adapter is null!");
        }
    }

    /**
     * Copies each CheckedDeviceViewModel's checked flag onto the row at the same index, so list
     * order must match adapter order. Other item types keep their current check state.
     */
    private void initChecks(List<Observable> viewModels) {
        for (int i = 0; i < viewModels.size(); i++) {
            Observable viewModel = viewModels.get(i);
            if (viewModel instanceof CheckedDeviceViewModel) {
                CheckedDeviceViewModel checkedDeviceViewModel = (CheckedDeviceViewModel) viewModel;
                getListView().setItemChecked(i, checkedDeviceViewModel.isChecked());
            }
        }
    }

    /**
     * Returns devices only for checked rows whose item is an enabled CheckedDeviceViewModel. A
     * disabled item that initChecks marked as checked is therefore never returned.
     */
    public List<Device> getSelectedDevices() {
        List<Device> devices = new ArrayList<>();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checked.get(i)) {
                Observable viewModel = adapter.getItem(i);
                if (viewModel instanceof CheckedDeviceViewModel) {
                    CheckedDeviceViewModel deviceAdapterViewModel = (CheckedDeviceViewModel) viewModel;
                    if(deviceAdapterViewModel.isEnabled()) {
                        devices.add(deviceAdapterViewModel.getDevice());
                    }
                }
            }
        }
        return devices;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this method, so
        // isChecked is the new state and getCheckedItemCount already counts it.
        boolean isChecked = listView.isItemChecked(position);

        // Example: with a cap of 3 and three rows checked, checking a fourth gives a count of 4,
        // which is more than 3, so the check is undone. Unchecking a row never trips this test
        // because isChecked is false.
        if (exceedsMaximumNumberOfSelectedDevices(listView) && isChecked) {
            // Directly revert the check that exceeded the maximum.
            listView.setItemChecked(position, false);

            if (callback != null) {
                callback.onMaximumNumberOfSelectedDevicesReached();
            }
        } else {
            Observable aAdapterViewModel = adapter.getItem(position);
            if (aAdapterViewModel instanceof CheckedDeviceViewModel) {
                if (((CheckedDeviceViewModel) aAdapterViewModel).isEnabled()) {
                    ((CheckedDeviceViewModel) aAdapterViewModel).setChecked(isChecked);
                } else {
                    // A disabled item undoes the toggle: a row that was just checked becomes
                    // unchecked again, and the reverse. The view model stays unchanged, but
                    // onDeviceClicked still fires.
                    listView.setItemChecked(position, !isChecked);
                }
            }

            if (callback != null) {
                callback.onDeviceClicked(aAdapterViewModel);
            }
        }
    }

    private boolean exceedsMaximumNumberOfSelectedDevices(ListView listView) {
        // The test is strictly greater than, so checking exactly the maximum number of rows is
        // allowed.
        return maximumNumberOfSelectedDevices != null && listView.getCheckedItemCount() > maximumNumberOfSelectedDevices;
    }

    private Integer getMaximumNumberOfSelectedDevices() {
        Integer count = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            if(arguments.containsKey(EXTRA_MAXIMUM_NUMBER_OF_SELECTED_DEVICES)) {
                // When the key is absent the result stays null, meaning no cap. The MAX_VALUE
                // fallback only applies if the stored value is not an int.
                count = arguments.getInt(EXTRA_MAXIMUM_NUMBER_OF_SELECTED_DEVICES, Integer.MAX_VALUE);
            }
        }

        return count;
    }

    public interface Callback {

        void onMaximumNumberOfSelectedDevicesReached();

        void onDeviceClicked(Object viewModel);

    }

}
