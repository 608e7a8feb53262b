/*
 * Binds a list of action view models to editable rows, choosing one of three row views by each
 * model's runtime type. The adapter keeps one factory per view type; each factory builds a row and
 * wires its delete and move-up buttons to the shared Callback, which is told the row's position.
 * In getView each row view is passed to its model's addObserver and tagged with that model, so a
 * recycled row can be detached from its old model before it is bound to a new one. Callers set the
 * list with update(List) and may replace the Callback at any time.
 */
package com.veltanix.smarthome.ics2000.features.actions.editing;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;

import java.util.List;

public class ActionEditAdapter extends BaseAdapter {
    /**
     * These keys index viewFactories and must stay in 0..VIEW_TYPE_COUNT-1, because
     * getViewTypeCount returns the count and the list view recycles rows by these values.
     */
    private static final int VIEW_TYPE_TEXT_ACTION = 0;
    private static final int VIEW_TYPE_COLOR_ACTION = 1;
    private static final int VIEW_TYPE_EFFECT_ACTION = 2;
    private static final int VIEW_TYPE_COUNT = 3;

    private final Context context;
    private List<ActionViewModel> actions;
    private SparseArray<ViewFactory> viewFactories;
    /**
     * Starts as the no-op EMPTY so that button clicks before setCallback do nothing.
     */
    private Callback callback = EMPTY;

    public ActionEditAdapter(Context context) {
        this.context = context;
        viewFactories = new SparseArray<>(VIEW_TYPE_COUNT);

        viewFactories.put(VIEW_TYPE_TEXT_ACTION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ActionEditView(context);
            }

            @Override
            public void updateView(View convertView, final int position) {
                // The cast holds because getView only passes a row built by this same factory, and
                // the list view recycles rows by view type.
                ActionEditView actionView = (ActionEditView) convertView;
                actionView.setOnDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback field is read when the button is clicked, not when the row
                        // is bound, so a later setCallback also applies to rows already on screen;
                        // position is the one captured at the last bind.
                        callback.onDeletePressed(position);
                    }
                });
                actionView.setOnMoveUpClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUpPressed(position);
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
            public void updateView(View convertView, final int position) {
                ColorActionEditView actionView = (ColorActionEditView) convertView;
                actionView.setDeleteAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDeletePressed(position);
                    }
                });
                actionView.setUpAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUpPressed(position);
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
            public void updateView(View convertView, final int position) {
                EffectActionEditView actionView = (EffectActionEditView) convertView;
                actionView.setDeleteAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDeletePressed(position);
                    }
                });
                actionView.setUpAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMoveUpPressed(position);
                    }
                });
            }
        });
    }

    /**
     * Replaces the whole list and asks the list view to redraw, which rebinds the rows and
     * refreshes the positions captured by the click listeners.
     */
    public void update(List<ActionViewModel> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    /**
     * Redraws with the current list, for when models inside it have changed; must be called on the
     * main thread.
     */
    public void update() {
        ThreadPreconditions.checkOnMainThread();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ActionViewModel action = getItem(position);
        // The effect type is tested before the color type, so a model that is an instance of both
        // gets the effect row; any other model gets the plain text row.
        if (action instanceof ColorEffectActionViewModel) {
            return VIEW_TYPE_EFFECT_ACTION;
        }
        if (action instanceof ColorActionViewModel) {
            return VIEW_TYPE_COLOR_ACTION;
        }
        return VIEW_TYPE_TEXT_ACTION;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Expects update(List) to have set the list before the list view asks for a count.
        return actions.size();
    }

    @Override
    public ActionViewModel getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when an action is moved or deleted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = viewFactories.get(viewType);
        // A null convertView means no row of this type is free for reuse, so a new one is built.
        if (convertView == null) {
            convertView = viewFactory.createView(context);
        } else {
            // The tag holds the model this recycled row was last bound to; detaching it first
            // keeps the row from staying attached to a model now shown elsewhere.
            ActionViewModel vm = (ActionViewModel) convertView.getTag();
            vm.removeObserver(convertView);
        }

        ActionViewModel vm = getItem(position);
        // Attach and tag on every bind, so that the next recycle of this view can find the model
        // to detach.
        vm.addObserver(convertView);
        convertView.setTag(vm);

        // For a ColorActionViewModel at position 2 this is the color factory, so the row is a
        // ColorActionEditView and its buttons report position 2.
        viewFactory.updateView(convertView, position);

        return convertView;
    }

    /**
     * Each method receives the position captured at the row's last bind.
     */
    public interface Callback {
        void onDeletePressed(int position);
        void onMoveUpPressed(int position);
    }

    /**
     * Shared no-op default used until setCallback is called.
     */
    private static final Callback EMPTY = new Callback() {

        @Override
        public void onDeletePressed(int position) {

        }

        @Override
        public void onMoveUpPressed(int position) {

        }
    };

}
