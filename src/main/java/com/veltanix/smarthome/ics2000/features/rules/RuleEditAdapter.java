/*
 * Feeds a ListView for editing a rule: section headers, description strings, condition rows and
 * action rows, the last two with delete and move-up controls. An item's class is mapped through
 * viewTypes to a view type, and that type picks the ViewFactory that builds or rebinds the row.
 * While binding, each editable row's controls are wired to the Callback with that row's model, so
 * the owner of the adapter carries out the deletion or reordering and refreshes the list. getView
 * keeps each visible view registered as an observer of exactly the item stored in its tag,
 * detaching it from the previous item when the view is recycled.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionEditView;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionViewModel;
import com.veltanix.smarthome.views.ics2000.ImageSectionHeaderView;
import com.veltanix.smarthome.views.ics2000.SectionDescriptionView;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;
import com.veltanix.smarthome.ics2000.features.actions.editing.ActionEditView;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.editing.ColorActionEditView;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.editing.EffectActionEditView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RuleEditAdapter extends BaseAdapter {

    /**
     * Implemented by the screen that owns the rule; the overloads separate condition rows from
     * action rows, and the plain, colour and effect action rows are all reported through the
     * ActionViewModel overloads.
     */
    public interface Callback {
        void onDelete(ActionViewModel actionViewModel);

        void onDelete(ConditionViewModel conditionViewModel);

        void onMoveUp(ActionViewModel actionViewModel);

        void onMoveUp(ConditionViewModel conditionViewModel);
    }

    private Context context;
    /**
     * Rows to display, assigned from code in this package; null yields zero rows, and the list
     * only re-reads the rows after notifyDataSetChanged.
     */
    List<Observable> items;
    /**
     * Insertion-ordered so the first matching class decides the type.
     */
    private Map<Class, Integer> viewTypes;
    private Map<Integer, ViewFactory> viewFactories;

    public RuleEditAdapter(Context context, final Callback callback) {
        this.context = context;

        viewTypes =  new LinkedHashMap<>(6);
        viewTypes.put(ImageSectionHeaderView.class, 0);
        viewTypes.put(StringHolder.class, 1);
        viewTypes.put(ConditionViewModel.class, 2);
        // If either colour model extends ActionViewModel, putting ActionViewModel first would send
        // its items to factory 3, since the scan stops at the first assignable key.
        viewTypes.put(ColorEffectActionViewModel.class, 5);
        viewTypes.put(ColorActionViewModel.class, 4);
        viewTypes.put(ActionViewModel.class, 3);

        // View types 0 to 5 each get one factory, giving a view type count of 6.
        viewFactories = new HashMap<>(6);

        viewFactories.put(0, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionHeaderView(context);
            }

            @Override
            public void updateView(View view, int position) {

            }
        });

        viewFactories.put(1, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionDescriptionView(context);
            }

            @Override
            public void updateView(View view, int position) {

            }
        });

        viewFactories.put(2, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ConditionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // The cast holds because a view reaching here was created by this factory's
                // createView, either just now or before being recycled within the same view type.
                final ConditionEditView conditionsEditView = (ConditionEditView) view;
                final ConditionViewModel viewModel = (ConditionViewModel) getItem(position);

                // Listeners are set again on each bind, replacing those left from the row this
                // view showed before, so a click always reports the model at the current position.
                conditionsEditView.setOnDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDelete(viewModel);
                    }
                });

                conditionsEditView.setOnMoveUpClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUp(viewModel);
                    }
                });
            }


        });

        viewFactories.put(3, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ActionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final ActionEditView editView = (ActionEditView) view;
                final ActionViewModel viewModel = (ActionViewModel) getItem(position);

                editView.setOnDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDelete(viewModel);
                    }
                });

                editView.setOnMoveUpClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUp(viewModel);
                    }
                });
            }
        });

        viewFactories.put(4, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ColorActionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final ColorActionEditView editView = (ColorActionEditView) view;
                final ActionViewModel viewModel = (ActionViewModel) getItem(position);

                // The colour and effect edit views take their handlers through setDeleteAction and
                // setUpAction instead of the listener setters used by the other edit views, but
                // report to the same callbacks.
                editView.setDeleteAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDelete(viewModel);
                    }
                });

                editView.setUpAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUp(viewModel);
                    }
                });
            }
        });

        viewFactories.put(5, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new EffectActionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final EffectActionEditView editView = (EffectActionEditView) view;
                final ActionViewModel viewModel = (ActionViewModel) getItem(position);

                editView.setDeleteAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDelete(viewModel);
                    }
                });

                editView.setUpAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUp(viewModel);
                    }
                });
            }
        });

    }

    @Override
    public int getViewTypeCount() {
        // Returns 6; every type stored in viewTypes is below this, as ListView requires.
        return viewFactories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Tests the classes in insertion order; an item whose class matches no key gets
        // BaseAdapter's default type 0 and is shown with a plain section header view.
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
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // ListView only passes back recycled views of the same type, so this factory also fits a
        // recycled view's class.
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = viewFactories.get(viewType);

        if (v == null) {
            v = viewFactory.createView(context);
        } else {
            // The tag holds the item this recycled view was bound to; unregistering first keeps
            // that item from updating a view that now shows a different row.
            Observable oldItem = (Observable) v.getTag();
            oldItem.removeObserver(v);
        }

        Observable item = getItem(position);
        // Registering and tagging happen before updateView, so both refer to the current item, and
        // the next recycle of this view can find the item to unregister from.
        item.addObserver(v);
        v.setTag(item);
        viewFactory.updateView(v, position);

        return v;
    }
}
