/*
 * Feeds a ListView that shows a rule as a mix of section headers, description strings, condition
 * rows and action rows. The item's class is looked up in viewTypes to get an integer view type,
 * and that type picks the ViewFactory that builds a fresh row view or refreshes a recycled one.
 * getView registers each shown view as an observer of its item and keeps the item in the view's
 * tag, so a recycled view can be detached from its previous item before it is bound to the next.
 * The items list is assigned from outside the class, and until it is set the adapter reports no
 * rows.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionView;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionViewModel;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.TimeFrameView;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.TimeFrameViewModel;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.TimerView;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.TimerViewModel;
import com.veltanix.smarthome.views.ics2000.ImageSectionHeaderView;
import com.veltanix.smarthome.views.ics2000.SectionDescriptionView;
import com.veltanix.smarthome.ics2000.features.actions.ActionView;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionView;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.EffectActionView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RuleAdapter extends BaseAdapter {

    /**
     * Receives presses on section header rows, with the header model of the pressed row.
     */
    public interface Callback {
        void onPress(SectionHeader header);
    }

    private Context context;
    /**
     * Rows to show, assigned directly by code in this package; null is treated as an empty list by
     * getCount.
     */
    List<Observable> items;
    /**
     * Maps item class to view type; a LinkedHashMap so that getItemViewType tests the classes in
     * insertion order.
     */
    private Map<Class, Integer> viewTypes;
    /**
     * Maps view type to the factory that creates and binds views of that type; its size is
     * reported as the view type count.
     */
    private Map<Integer, ViewFactory> viewFactories;


    public RuleAdapter(Context context, final Callback callback) {
        this.context = context;

        viewTypes =  new LinkedHashMap<>(8);
        viewTypes.put(SectionHeader.class, 0);
        viewTypes.put(StringHolder.class, 1);
        // The first key the item is assignable to wins, so a class that extends another key must
        // be put before that key; here the timer and time frame entries come before the condition
        // entry, and the two colour entries come before the plain action entry.
        viewTypes.put(TimerViewModel.class, 3);
        viewTypes.put(TimeFrameViewModel.class, 4);
        viewTypes.put(ConditionViewModel.class, 2);
        viewTypes.put(ColorEffectActionViewModel.class, 7);
        viewTypes.put(ColorActionViewModel.class, 6);
        viewTypes.put(ActionViewModel.class, 5);

        viewFactories = new HashMap<>(8);

        viewFactories.put(0, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ImageSectionHeaderView(context);
            }

            @Override
            public void updateView(View v, int position) {
                // The click listener is replaced on every bind, so a recycled header view reports
                // the header at its current position and not the one it showed before.
                final SectionHeader viewModel = (SectionHeader) getItem(position);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPress(viewModel);
                    }
                });
            }
        });

        viewFactories.put(1, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionDescriptionView(context);
            }

            @Override
            public void updateView(View v, int position) {

            }
        });

        viewFactories.put(2, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ConditionView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final ConditionViewModel conditionViewModel = (ConditionViewModel) getItem(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        });

        viewFactories.put(3, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new TimerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final ConditionViewModel conditionViewModel = (ConditionViewModel) getItem(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        });

        viewFactories.put(4, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new TimeFrameView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final TimeFrameViewModel conditionViewModel = (TimeFrameViewModel) getItem(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        });

        viewFactories.put(5, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ActionView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final ActionViewModel conditionViewModel = (ActionViewModel) getItem(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        });

        viewFactories.put(6, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ColorActionView(context);
            }

            @Override
            public void updateView(View view, int position) {

            }

        });

        viewFactories.put(7, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new EffectActionView(context);
            }

            @Override
            public void updateView(View view, int position) {

            }

        });

    }

    /**
     * Returns 8 here, one per factory; every value stored in viewTypes lies in 0 to 7, which keeps
     * it below this count as ListView requires.
     */
    @Override
    public int getViewTypeCount() {
        return viewFactories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Scans the classes in insertion order and returns the type of the first one the item
        // matches; an item that matches none falls back to BaseAdapter's default type 0 and is
        // built by the header factory.
        Observable item = getItem(position);
        for(Class cls : viewTypes.keySet()) {
            if (Classes.isAssignableFrom(item, cls)) {
                return viewTypes.get(cls);
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Observable getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when rows are inserted,
        // removed or moved.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // ListView only hands back recycled views of the same type, so the factory chosen here
        // matches the class of a recycled view as well as of a new one.
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = viewFactories.get(viewType);

        if (v == null) {
            v = viewFactory.createView(context);
        } else {
            // A recycled view still observes the item it showed last, which is kept in its tag;
            // removing it first stops that item from updating a view that now shows another row.
            Observable oldItem = (Observable) v.getTag();
            oldItem.removeObserver(v);
        }

        Observable item = getItem(position);
        // Observer and tag are set before updateView so both refer to the item at this position;
        // the next recycle of this view relies on the tag holding an Observable.
        item.addObserver(v);
        v.setTag(item);
        viewFactory.updateView(v, position);

        return v;
    }
}
