/*
 * Shows a plain list of devices as DeviceView rows. Each row is filled by passing its device to
 * the row's onEventMainThread method. The list is public and raw-typed, and every element must be
 * a Device, or the cast in getView fails.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.views.ics2000.controls.DeviceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of devices showing icon, name and area.
 */
public class DeviceAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Replaced by update; it starts empty so that getCount works before the first update.
     */
    public List devices = new ArrayList();

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void update(List devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceView view = convertView == null ? new DeviceView(context) : (DeviceView) convertView;
        // The row is filled directly and does not observe the device, so it changes only when the
        // list view binds it again.
        view.onEventMainThread((Device) getItem(position));
        return view;
    }
}
