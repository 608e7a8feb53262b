/*
 * Turns a list of observables into list rows of three view types (item, category or section
 * header) by matching each element's class. Each type has a ViewFactory that creates the view and
 * wires clicks to the Callback. getView keeps each row view registered as an observer of exactly
 * one element by storing that element in the view's tag and removing the view from the old element
 * when it is recycled.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ItemAdapter extends BaseAdapter {

    //
    // Constants
    //

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_CATEGORY = 1;
    private static final int VIEW_TYPE_SECTION = 2;
    private static final int VIEW_TYPE_COUNT = 3;

    //
    // Members
    //

    private final Context context;

    private List<Observable> items;
    private Callback callback;

    /**
     * Insertion order matters because getItemViewType returns the first match. Category is listed
     * before Item because it extends Item; otherwise every category would be drawn and clicked as
     * a plain item.
     */
    private final Map<Class, Integer> viewTypes = new LinkedHashMap<>(VIEW_TYPE_COUNT);
    private final Map<Integer, ViewFactory> factories = new HashMap<>();

    //
    // Constructors
    //

    ItemAdapter(final Context context) {
        this.context = context;

        viewTypes.put(Category.class, VIEW_TYPE_CATEGORY);
        viewTypes.put(Item.class, VIEW_TYPE_ITEM);
        viewTypes.put(SectionHeader.class, VIEW_TYPE_SECTION);

        // Plain item rows hide the arrow; a tap hands the Item at this position to the callback.
        factories.put(VIEW_TYPE_ITEM, new ViewFactory() {
            @Override
            public View createView(final Context context) {
                ItemView view = new ItemView(context);
                view.hideArrow();
                return view;
            }

            @Override
            public void updateView(final View v, final int position) {
                // The listener is set again on every bind because recycled views change position.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (callback != null) {
                            Item item = (Item)getItem(position);
                            callback.onItemPressed(item);
                        } else {
                            // Intentionally left blank.
                        }
                    }
                });
            }
        });

        // Category rows force the icon visible; a tap hands the Category to the callback.
        factories.put(VIEW_TYPE_CATEGORY, new ViewFactory() {
            @Override
            public View createView(final Context context) {
                ItemView view = new ItemView(context);
                view.showIcon();
                return view;
            }

            @Override
            public void updateView(final View v, final int position) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (callback != null) {
                            Category category = (Category)getItem(position);
                            callback.onCategoryPressed(category);
                        } else {
                            // Intentionally left blank.
                        }
                    }
                });
            }
        });

        // Section headers get no click handling.
        factories.put(VIEW_TYPE_SECTION, new ViewFactory() {
            @Override
            public View createView(final Context context) {
                return new SectionHeaderView(context);
            }

            @Override
            public void updateView(final View v, final int position) {
                // Intentionally left blank.
            }
        });
    }

    //
    // Methods
    //

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void update(List<Observable> items) {
        // Only stores the reference; nothing notifies the list, so this is meant to run before the
        // list is drawn, as in CatalogFragment.onCreate.
        this.items = items;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(final int position) {
        Observable item = getItem(position);

        for (Class type : viewTypes.keySet()) {
            if (Classes.isAssignableFrom(item, type)) {
                return viewTypes.get(type);
            }
        }

        // -1 is returned when none of the registered classes matches.
        return -1;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Observable getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = factories.get(viewType);

        View view;
        if (convertView == null) {
            view = viewFactory.createView(context);
        } else {
            // A recycled view's tag holds the element it was observing. It is removed from that
            // element first so the old element no longer updates this row.
            Observable observable = (Observable) convertView.getTag();
            observable.removeObserver(convertView);
            view = convertView;
        }

        viewFactory.updateView(view, position);
        Observable observable = getItem(position);
        observable.addObserver(view);
        // The tag is what the next recycle of this view reads to unregister it.
        view.setTag(observable);

        return view;
    }

    public interface Callback {

        void onCategoryPressed(Category category);

        void onItemPressed(Item item);

    }
}
