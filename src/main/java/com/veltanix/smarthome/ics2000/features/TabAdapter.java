/*
 * Backs the More list: each row shows a tab's name, and a tap starts that tab's intent from the
 * adapter's context. The list is supplied through update, which TabListFragment calls.
 */
package com.veltanix.smarthome.ics2000.features;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;

import java.util.List;

public class TabAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until update is called, so update must run before the list view asks for getCount.
     */
    private List<Tab> tabs;

    public TabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        return this.tabs.size();
    }

    @Override
    public Tab getItem(int position) {
        return this.tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.list_item, null);
        }

        Tab item = this.getItem(position);

        TextView name = convertView.findViewById(R.id.name);
        name.setText(item.getName());

        // Set again on every bind because convertView may be recycled from another position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(getItem(position).getIntent());
            }
        });
        return convertView;
    }

    public void update(List<Tab> tabs) {
        this.tabs = tabs;
        // Asserts the main thread before notifyDataSetChanged, since the list view reacts to that
        // call.
        ThreadPreconditions.checkOnMainThread();
        notifyDataSetChanged();
    }

}
