package com.veltanix.smarthome.ics2000.features.rule.editing;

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
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.editing.ActionEditView;
import com.veltanix.smarthome.ics2000.features.actions.editing.ColorActionEditView;
import com.veltanix.smarthome.ics2000.features.actions.editing.EffectActionEditView;
import com.veltanix.smarthome.ics2000.features.rule.ConditionViewModel;
import com.veltanix.smarthome.views.ics2000.SectionDescriptionView;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the same flat list of rule items as the RuleAdapter, but condition and action rows get
 * delete and move-up buttons that report their view model to the Callback.
 */
public class RuleEditAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    private static final int VIEW_TYPE_SECTION_DESCRIPTION = 1;
    private static final int VIEW_TYPE_CONDITION = 2;
    private static final int VIEW_TYPE_TEXT_ACTION = 3;
    private static final int VIEW_TYPE_COLOR_ACTION = 4;
    private static final int VIEW_TYPE_EFFECT_ACTION = 5;
    private static final int VIEW_TYPE_COUNT = 6;

    public interface Callback {
        void onDelete(ConditionViewModel viewModel);

        void onDelete(ActionViewModel viewModel);

        void onMoveUp(ConditionViewModel viewModel);

        void onMoveUp(ActionViewModel viewModel);
    }

    private Context context;
    private List<Observable> items;
    private Map<Class, Integer> viewTypes;
    private SparseArray<ViewFactory> viewFactories;

    public RuleEditAdapter(Context context, final Callback callback) {
        this.context = context;

        // The first class in insertion order that an item is assignable to wins, so subclasses
        // come before ActionViewModel.
        viewTypes = new LinkedHashMap<>(VIEW_TYPE_COUNT);
        viewTypes.put(SectionHeader.class, VIEW_TYPE_SECTION_HEADER);
        viewTypes.put(StringHolder.class, VIEW_TYPE_SECTION_DESCRIPTION);
        viewTypes.put(ConditionViewModel.class, VIEW_TYPE_CONDITION);
        viewTypes.put(ColorEffectActionViewModel.class, VIEW_TYPE_EFFECT_ACTION);
        viewTypes.put(ColorActionViewModel.class, VIEW_TYPE_COLOR_ACTION);
        viewTypes.put(ActionViewModel.class, VIEW_TYPE_TEXT_ACTION);

        viewFactories = new SparseArray<>(VIEW_TYPE_COUNT);
        viewFactories.put(VIEW_TYPE_SECTION_HEADER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionHeaderView(context);
            }

            @Override
            public void updateView(View view, int position) {
            }
        });

        viewFactories.put(VIEW_TYPE_SECTION_DESCRIPTION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionDescriptionView(context);
            }

            @Override
            public void updateView(View view, int position) {
            }
        });

        viewFactories.put(VIEW_TYPE_CONDITION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ConditionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                ConditionEditView editView = (ConditionEditView) view;
                final ConditionViewModel viewModel = (ConditionViewModel) getItem(position);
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

        viewFactories.put(VIEW_TYPE_TEXT_ACTION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ActionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                ActionEditView editView = (ActionEditView) view;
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

        viewFactories.put(VIEW_TYPE_COLOR_ACTION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ColorActionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                ColorActionEditView editView = (ColorActionEditView) view;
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

        viewFactories.put(VIEW_TYPE_EFFECT_ACTION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new EffectActionEditView(context);
            }

            @Override
            public void updateView(View view, int position) {
                EffectActionEditView editView = (EffectActionEditView) view;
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

    /**
     * The list is kept by reference, not copied.
     */
    public void update(List<Observable> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Observable item = getItem(position);
        for (Class cls : viewTypes.keySet()) {
            if (Classes.isAssignableFrom(item, cls)) {
                return viewTypes.get(cls);
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Observable getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewFactory viewFactory = viewFactories.get(getItemViewType(position));
        // A recycled view still observes the item it showed last; that observer is dropped first.
        if (convertView == null) {
            convertView = viewFactory.createView(context);
        } else {
            ((Observable) convertView.getTag()).removeObserver(convertView);
        }
        Observable item = getItem(position);
        item.addObserver(convertView);
        convertView.setTag(item);
        viewFactory.updateView(convertView, position);
        return convertView;
    }
}
