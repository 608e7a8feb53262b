package com.veltanix.smarthome.commons.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.utils.ThreadPreconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several adapters into one list, each preceded by its own section view.
 */
@Deprecated
public class SectionAdapter extends BaseAdapter {
    /**
     * Section views and adapters are kept in parallel lists, so index i of one belongs with index
     * i of the other.
     */
    private List<View> sections;
    private List<Adapter> adapters;

    public SectionAdapter() {
        sections = new ArrayList<>();
        adapters = new ArrayList<>();
    }

    /**
     * Appends a section at the end. Any change in the child adapter's data makes this adapter
     * notify its own observers.
     */
    public SectionAdapter addSection(View sectionView, Adapter adapter) {
        // Both lists must be added to together, or the header and item lookups would pair the
        // wrong section with an adapter.
        sections.add(sectionView);
        adapters.add(adapter);
        // The same observer instance is registered with every child, so one listener covers all
        // sections.
        adapter.registerDataSetObserver(observer);
        return this;
    }

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onInvalidated() {
            update();
        }
    };

    /**
     * Must run on the main thread, because ThreadPreconditions checks this before observers are
     * notified.
     */
    public void update() {
        ThreadPreconditions.checkOnMainThread();
        notifyDataSetChanged();
    }

    /**
     * Gives one type per section header plus every child's own types. For example, two sections
     * whose adapters report 1 and 2 types give 2 + 1 + 2 = 5.
     */
    @Override
    public int getViewTypeCount() {
        // At least one view type is required
        if (sections.isEmpty()) return 1;

        // Each section header gets a type id of its own, so the count starts at the number of
        // sections.
        int typeCount = sections.size();
        // Count the item types of each adapter
        // and add them together
        for (Adapter adapter : adapters) {
            typeCount += adapter.getViewTypeCount();
        }
        return typeCount;
    }

    /**
     * Walks the sections in order and builds a type id that is unique across all children. In each
     * section, the header takes the current offset and the child types follow it. With child type
     * counts of 1 and 2, ids are 0 (header A), 1 (A items), 2 (header B) and 3–4 (B items).
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        int current = 0;
        for (int i = 0; i < adapters.size(); i++) {
            // Check if position is our section header
            if (position == current) {
                return typeOffset;
            }

            // Increase offset for the 'section header'
            // type
            typeOffset++;

            // Get corresponding adapter for current section
            Adapter adapter = adapters.get(i);

            // Calculate the position size of current
            // section
            int size = adapter.getCount() + 1;

            // Check if position belongs to this section
            if (position < current + size) {
                // Position belongs to this section
                // so we substract current position and
                // length so we get an adapter view position
                // (0 index)
                // We have to add the offset for the header
                // not to have duplicate type ids.
                return typeOffset + adapter.getItemViewType(position - current - 1);
            }

            // Either position is further or before
            // so increase offset with item view
            // types offset of current adapter
            typeOffset += adapter.getViewTypeCount();
            // Each section takes one row for its header plus the rows of its adapter.
            current += size;
        }
        // Position was not valid
        return -1;
    }

    /**
     * One row per section header plus every child row. Three sections with 2, 0 and 4 items give 3
     * + 6 = 9.
     */
    @Override
    public int getCount() {
        int total = sections.size();
        for (Adapter adapter : adapters) {
            total += adapter.getCount();
        }
        return total;
    }

    /**
     * Return the corresponding adapter item at
     * current position or the section view.
     */
    @Override
    public Object getItem(int position) {
        // Position on index, real position
        int current = 0;
        // Uses the same position walk as getItemViewType. Position current is the header, and
        // current+1 up to current+count are child rows 0 up to count-1.
        for (int i = 0; i < adapters.size(); i++) {
            // Check if position is our section header
            if (position == current) return sections.get(i);

            // Get corresponding adapter for current section
            Adapter adapter = adapters.get(i);

            // Calculate the position size of current
            // section
            int size = adapter.getCount() + 1;

            // Check if position belongs to this section
            if (position < current + size) {
                // Position belongs to this section
                // so we substract current position and
                // length so we get an adapter item position
                // (0 index)
                return adapter.getItem(position - current - 1);
            }
            current += size;
        }
        // Position was not valid so we don't
        // have an item there
        return null;
    }

    /**
     * Return the corresponding adapter view item at
     * current position or the section view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position on index, real position
        int current = 0;
        // convertView is passed unchanged to the child adapter. This relies on the type ids from
        // getItemViewType so that the list only hands back a view of a matching type.
        for (int i = 0; i < adapters.size(); i++) {
            // Check if position is our section header
            if (position == current) return getSectionView(i, convertView, parent);

            // Get corresponding adapter for current section
            Adapter adapter = adapters.get(i);

            // Calculate the position size of current
            // section
            int size = adapter.getCount() + 1;

            // Check if position belongs to this section
            if (position < current + size) {
                // Position belongs to this section
                // so we substract current position and
                // length so we get an adapter item position
                // (0 index)
                return adapter.getView(position - current - 1, convertView, parent);
            }
            current += size;
        }
        // Position was not valid so we don't
        // have an item there
        return null;
    }

    /**
     * By default returns the stored header view itself and ignores convertView. Subclasses may
     * override this to build or recycle header views.
     */
    protected View getSectionView(int sectionIndex, View convertView, ViewGroup parent) {
        return sections.get(sectionIndex);
    }

    /**
     * Return true if the position is a section
     * header. False if it is a real item.
     */
    public boolean isSection(int position) {
        // The same position walk as getItem: each section starts at the running total of earlier
        // sections plus their headers.
        int current = 0;
        for (int i = 0; i < adapters.size(); i++) {
            if (position == current) return true;
            current += adapters.get(i).getCount() + 1;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted before them.
        return position;
    }
}
