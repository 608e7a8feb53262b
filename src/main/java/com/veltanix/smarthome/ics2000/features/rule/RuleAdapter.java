/*
 * Backs a ListView of rule rows by mapping each item's class to one of nine view types, then
 * creating or recycling a matching view and reporting row taps through a Callback. The constructor
 * fills two lookup tables. viewTypes is an insertion-ordered map from item class to type number.
 * viewFactories holds, for each type number, a factory that builds the view and binds its click
 * listener. getView asks getItemViewType for the type and takes that type's factory, reuses or
 * creates the view, moves the view's observer registration from its old item to the new one, and
 * then lets the factory bind it.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.ics2000.features.actions.ActionView;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionView;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.EffectActionView;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.views.ics2000.ImageSectionHeaderView;
import com.veltanix.smarthome.views.ics2000.SectionDescriptionView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleAdapter extends BaseAdapter
{
    private static final int VIEW_TYPE_SECTION_HEADER = 0;

    private static final int VIEW_TYPE_SECTION_DESCRIPTION = 1;

    private static final int VIEW_TYPE_CONDITION = 2;

    private static final int VIEW_TYPE_TIMER = 3;

    private static final int VIEW_TYPE_TIME_FRAME = 4;

    private static final int VIEW_TYPE_TEXT_ACTION = 5;

    private static final int VIEW_TYPE_COLOR_ACTION = 6;

    private static final int VIEW_TYPE_EFFECT_ACTION = 7;

    private static final int VIEW_TYPE_NOTIFICATION = 8;

    /**
     * Must stay greater than every type number above, because ListView requires each type returned
     * by getItemViewType to lie between 0 and getViewTypeCount() minus 1; types 0 to 8 need 9.
     */
    private static final int VIEW_TYPE_COUNT = 9;

    private Context context;

    /**
     * Set only through update and null until the first call, which getCount treats as an empty
     * list.
     */
    private List<Observable> items;

    /**
     * Keys are item classes and values are type numbers; a LinkedHashMap keeps the order of the
     * puts, which getItemViewType relies on.
     */
    private Map<Class, Integer> viewTypes;

    /**
     * Indexed by view type number; each entry creates views of that type and binds a row's click
     * handling.
     */
    private SparseArray<ViewFactory> viewFactories;

    RuleAdapter(Context context, final Callback callback)
    {
        this.context = context;
        // Order matters: getItemViewType returns the type of the first key the item matches, so an
        // item matching more than one key gets whichever was put first. ActionViewModel goes last,
        // so every other key is checked before it.
        this.viewTypes = new LinkedHashMap<Class, Integer>(VIEW_TYPE_COUNT);

        this.viewTypes.put(SectionHeader.class, VIEW_TYPE_SECTION_HEADER);
        this.viewTypes.put(StringHolder.class, VIEW_TYPE_SECTION_DESCRIPTION);
        this.viewTypes.put(TimerViewModel.class, VIEW_TYPE_TIMER);
        this.viewTypes.put(TimeFrameViewModel.class, VIEW_TYPE_TIME_FRAME);
        this.viewTypes.put(ConditionViewModel.class, VIEW_TYPE_CONDITION);
        this.viewTypes.put(ColorEffectActionViewModel.class, VIEW_TYPE_EFFECT_ACTION);
        this.viewTypes.put(ColorActionViewModel.class, VIEW_TYPE_COLOR_ACTION);
        this.viewTypes.put(NotificationViewModel.class, VIEW_TYPE_NOTIFICATION);
        this.viewTypes.put(ActionViewModel.class, VIEW_TYPE_TEXT_ACTION);

        this.viewFactories = new SparseArray<ViewFactory>(VIEW_TYPE_COUNT);
        this.viewFactories.put(VIEW_TYPE_SECTION_HEADER, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new ImageSectionHeaderView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                // The item is read once at bind time and kept in a final local, so a later tap
                // reports the object this row showed when bound, even if update has replaced the
                // list since.
                Object object = getItem(position);
                final SectionHeader viewModel = (SectionHeader) object;
                // This listener calls callback without a null check, so header rows need a
                // non-null callback; the same holds for condition, timer and time-frame rows.
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        callback.onItemPressed(viewModel);
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_SECTION_DESCRIPTION, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new SectionDescriptionView(context);
            }

            @Override
            public void updateView(View view, int position)
            {

            }
        });

        this.viewFactories.put(VIEW_TYPE_CONDITION, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new ConditionView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                Object object = getItem(position);
                final ConditionViewModel viewModel = (ConditionViewModel) object;

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        callback.onItemPressed(viewModel);
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_TIMER, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new TimerView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                Object object = getItem(position);
                // Timer rows are cast to ConditionViewModel, so the ConditionViewModel overload of
                // onItemPressed receives their taps.
                final ConditionViewModel viewModel = (ConditionViewModel) object;

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        callback.onItemPressed(viewModel);
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_TIME_FRAME, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new TimeFrameView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                Object object = getItem(position);
                final TimeFrameViewModel viewModel = (TimeFrameViewModel) object;

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        callback.onItemPressed(viewModel);
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_TEXT_ACTION, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new ActionView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                Object object = getItem(position);
                final ActionViewModel viewModel = (ActionViewModel) object;

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Action rows, unlike the rows above, accept a null callback and then
                        // ignore taps.
                        if (callback != null)
                        {
                            callback.onItemPressed(viewModel);
                        }
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_NOTIFICATION, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                // Notification rows reuse the plain ActionView and differ from text actions only
                // in the cast and the callback overload.
                return new ActionView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                Object object = getItem(position);
                final NotificationViewModel viewModel = (NotificationViewModel) object;

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (callback != null)
                        {
                            callback.onItemPressed(viewModel);
                        }
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_COLOR_ACTION, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new ColorActionView(context);
            }

            @Override
            public void updateView(View view, final int position)
            {
                // Unlike the other factories, this one looks the item up when the tap happens, so
                // it reports whatever is at this position at that moment; after an update that may
                // not be the item the row was bound to.
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ColorActionViewModel viewModel = (ColorActionViewModel) getItem(position);
                        if (callback != null)
                        {
                            callback.onItemPressed(viewModel);
                        }
                    }
                });
            }
        });

        this.viewFactories.put(VIEW_TYPE_EFFECT_ACTION, new ViewFactory()
        {
            @Override
            public View createView(Context context)
            {
                return new EffectActionView(context);
            }

            @Override
            public void updateView(View view, int position)
            {
                Object object = getItem(position);
                final ColorEffectActionViewModel viewModel = (ColorEffectActionViewModel) object;

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (callback != null)
                        {
                            callback.onItemPressed(viewModel);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show up on the
     * next redraw; notifyDataSetChanged makes the ListView requery the count and rows.
     */
    public void update(List<Observable> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        Object object = getItem(position);

        Set<Class> classes = viewTypes.keySet();
        // Walks the keys in insertion order and stops at the first class that
        // Classes.isAssignableFrom accepts for the item. Example: a ColorActionViewModel row is
        // tested against the header, description, timer, time-frame, condition and effect-action
        // keys first, and gets 6 only if none of those matched.
        for (Class clazz : classes)
        {
            if (Classes.isAssignableFrom(object, clazz))
            {
                Integer viewType = viewTypes.get(clazz);
                return viewType;
            }
        }
        // With no matching key this falls back to BaseAdapter's default of 0, so the row is built
        // by the section header factory and cast to SectionHeader when bound.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Observable getItem(int position)
    {
        // Throws if items is still null, but ListView only asks for positions below getCount,
        // which is 0 then.
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they are not stable across update calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = viewFactories.get(viewType);

        // A null convertView means no recycled view of this type is available, so the factory
        // builds a fresh one.
        if (convertView == null)
        {
            convertView = viewFactory.createView(context);
        } else
        {
            // A recycled view still observes the item it showed before, and its tag holds that
            // item. Detaching it here stops that item from updating a view that now shows another
            // one. This depends on every view handed back having been tagged below.
            Observable toRemove = (Observable) convertView.getTag();
            toRemove.removeObserver(convertView);
        }
        Observable observable = getItem(position);
        // Registers the view with its new item and records the item in the tag for the next
        // recycle.
        observable.addObserver(convertView);
        convertView.setTag(observable);

        // Binding comes last, after observation is set up; for every type except the description,
        // whose factory does nothing, the listener set here replaces the one left from the view's
        // previous row.
        viewFactory.updateView(convertView, position);

        return convertView;
    }

    /**
     * Java picks the overload from the static type at the call site, so each factory's cast
     * decides which method receives the tap, not the object's runtime class.
     */
    public interface Callback
    {
        void onItemPressed(SectionHeader item);

        void onItemPressed(ConditionViewModel item);

        void onItemPressed(ActionViewModel item);
        
        void onItemPressed(NotificationViewModel item);

        void onItemPressed(ColorActionViewModel item);

        void onItemPressed(ColorEffectActionViewModel item);
    }
}
