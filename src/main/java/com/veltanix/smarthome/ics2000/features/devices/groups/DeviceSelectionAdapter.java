/*
 * List adapter for device selection that maps each item class to one of three view types, each
 * with a ViewFactory that builds and binds its view. Section headers get a SectionHeaderView, and
 * CheckedDeviceViewModel items get a CheckedDeviceView whose listener reports check changes to the
 * Callback. Future devices, future groups and unmatched items get a DeviceView without subtitle.
 * Each bound view is registered as an observer of its item and tagged with it. That registration
 * moves with the view when the list recycles it.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.models.FutureGroup;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.FutureDevice;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;
import com.veltanix.smarthome.views.ics2000.controls.DeviceView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DeviceSelectionAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_UNKNOWN = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_DEVICE = 2;
    /**
     * Must stay equal to the number of distinct type values, 0 to 2, that getItemViewType can
     * return.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    private List<Observable> items;

    /**
     * LinkedHashMap keeps insertion order, so getItemViewType tries classes in the order they are
     * put and the first match wins.
     */
    private Map<Class, Integer> viewTypes;
    private Map<Integer, ViewFactory> viewFactories;
    private Context context;

    private Callback callback;

    public DeviceSelectionAdapter(@NonNull Context context) {
        this.context = context;
        this.viewTypes = new LinkedHashMap<>();
        viewTypes.put(FutureDevice.class, VIEW_TYPE_UNKNOWN);
        viewTypes.put(FutureGroup.class, VIEW_TYPE_UNKNOWN);
        viewTypes.put(SectionHeader.class, VIEW_TYPE_HEADER);
        viewTypes.put(CheckedDeviceViewModel.class, VIEW_TYPE_DEVICE);
        viewFactories = new HashMap<>(VIEW_TYPE_COUNT);

        viewFactories.put(VIEW_TYPE_HEADER, new ViewFactory() {
            @Override
            public View createView(@NonNull Context context) {
                return new SectionHeaderView(context);
            }

            @Override
            public void updateView(@NonNull View view, int position) {
            }
        });
        viewFactories.put(VIEW_TYPE_DEVICE, new ViewFactory() {
            @Override
            public View createView(@NonNull Context context) {
                return new CheckedDeviceView(context);
            }

            @Override
            public void updateView(@NonNull View view, final int position) {
                CheckedDeviceView deviceView = (CheckedDeviceView) view;
                final CheckedDeviceViewModel model = (CheckedDeviceViewModel) getItem(position);
                // A new listener is set on each bind and captures the model at this position, so a
                // recycled row reports the device it now shows.
                deviceView.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (callback != null) {
                            // Fires for user clicks and toggle(); updateView on the row detaches
                            // it while it applies the model's checked value.
                            callback.onCheckChanged(model.getDevice(), isChecked);
                        }
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_UNKNOWN, new ViewFactory() {
            @Override
            public View createView(@NonNull Context context) {
                DeviceView deviceView = new DeviceView(context);
                // Fallback rows for future devices, future groups and any class not listed.
                deviceView.setShowSubtitle(false);
                return deviceView;
            }

            @Override
            public void updateView(@NonNull View view, int position) {
            }
        });
    }

    public void setCallback(@NonNull Callback callback) {
        this.callback = callback;
    }

    public void update(@NonNull List<Observable> items) {
        // Must be called on the main thread; it only replaces the list reference.
        ThreadPreconditions.checkOnMainThread();

        this.items = items;
    }

    @Override
    public int getCount() {
        // Zero before the first update.
        return items == null ? 0 : items.size();
    }

    @Override
    public Observable getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Observable item = getItem(position);
        // Returns the type of the first listed class that Classes.isAssignableFrom accepts for the
        // item; with no match, it gives VIEW_TYPE_UNKNOWN.
        for (Class clazz : viewTypes.keySet()) {
            if (Classes.isAssignableFrom(item, clazz)) {
                return viewTypes.get(clazz);
            }
        }
        return VIEW_TYPE_UNKNOWN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = viewFactories.get(viewType);
        if (convertView == null) {
            convertView = viewFactory.createView(context);
        } else {
            // A recycled view carries the item it was last bound to in its tag; unregistering it
            // keeps one view from observing two items.
            Observable previousItem = (Observable) convertView.getTag();
            previousItem.removeObserver(convertView);
        }
        Observable item = getItem(position);
        item.addObserver(convertView);
        // The tag is what lets the next recycle of this view find and unregister the item.
        convertView.setTag(item);
        viewFactory.updateView(convertView, position);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public interface Callback {
        void onCheckChanged(@NonNull Device device, boolean isChecked);
    }

}
