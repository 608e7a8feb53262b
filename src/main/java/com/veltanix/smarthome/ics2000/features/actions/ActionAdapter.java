/*
 * Feeds a list of action view models into an Android list and picks one of four row layouts for
 * each item from the model's runtime class. getView looks up a ViewFactory by view type and reuses
 * or creates the row. It then moves the row's observer registration from its previous model to the
 * current one, stores the model in the row tag, and lets the factory attach a click listener.
 * Clicks reach the Callback overload that matches the factory's model type. A list must be
 * supplied through update(List) before the list view asks for the count, because actions starts
 * out null.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;

import java.util.List;

public class ActionAdapter extends BaseAdapter {

  private final static int VIEW_TYPE_TEXT_ACTION = 0;
  private final static int VIEW_TYPE_COLOR_ACTION = 1;
  private final static int VIEW_TYPE_EFFECT_ACTION = 2;
  private final static int VIEW_TYPE_DELAY = 3;
  /**
   * Must equal the number of distinct values getItemViewType can return, since the list view keeps
   * one recycle pool per type and only hands back a convertView of the matching type.
   */
  private final static int VIEW_TYPE_COUNT = 4;
  private final Context context;
  private Callback callback;
  private List<ActionViewModel> actions;
  /**
   * Keyed by the VIEW_TYPE constants; each entry builds the row widget for its type and binds a
   * click listener that captures that position's model.
   */
  private SparseArray<ViewFactory> viewFactories;

  public ActionAdapter(Context context) {
    this.context = context;

    viewFactories = new SparseArray<>(VIEW_TYPE_COUNT);
    viewFactories.put(VIEW_TYPE_TEXT_ACTION, new ViewFactory() {

      @Override
      public View createView(Context context) {
        return new ActionView(context);
      }

      @Override
      public void updateView(View view, final int position) {

        final ActionViewModel action = getItem(position);
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (callback != null) {
              // The local is declared as ActionViewModel, so the generic Callback overload is
              // chosen at compile time; the cast does not change which overload is called.
              callback.onActionPressed(ActionViewModel.class.cast(action));
            }
          }
        });
      }
    });
    // Delays reuse the plain ActionView layout but get their own view type so that their clicks
    // reach the DelayViewModel overload.
    viewFactories.put(VIEW_TYPE_DELAY, new ViewFactory() {

      @Override
      public View createView(Context context) {
        return new ActionView(context);
      }

      @Override
      public void updateView(View view, final int position) {

        // The cast holds because getItemViewType returns VIEW_TYPE_DELAY only for DelayViewModel
        // items; the same pairing backs the casts in the color and effect factories.
        final DelayViewModel action = (DelayViewModel) getItem(position);
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (callback != null) {
              callback.onActionPressed(action);
            }
          }
        });
      }
    });
    viewFactories.put(VIEW_TYPE_COLOR_ACTION, new ViewFactory() {

      @Override
      public View createView(Context context) {
        return new ColorActionView(context);
      }

      @Override
      public void updateView(View view, final int position) {

        final ColorActionViewModel action = (ColorActionViewModel) getItem(position);
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (callback != null) {
              callback.onActionPressed(action);
            }
          }
        });
      }
    });
    viewFactories.put(VIEW_TYPE_EFFECT_ACTION, new ViewFactory() {

      @Override
      public View createView(Context context) {
        return new EffectActionView(context);
      }

      @Override
      public void updateView(View view, final int position) {

        final ColorEffectActionViewModel action = (ColorEffectActionViewModel) getItem(position);
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (callback != null) {
              callback.onActionPressed(action);
            }
          }
        });
      }
    });
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void update( List<ActionViewModel> actions) {
    this.actions = actions;
    notifyDataSetChanged();
  }

  /**
   * Re-renders the current list after models were changed in place; unlike update(List), it
   * insists on being called on the main thread.
   */
  public void update() {
    ThreadPreconditions.checkOnMainThread();
    notifyDataSetChanged();
  }

  @Override
  public int getViewTypeCount() {
    return VIEW_TYPE_COUNT;
  }

  @Override
  public int getItemViewType(int position) {

    // Example: a NotificationViewModel matches none of the three checks and is drawn as a text
    // row.
    ActionViewModel action = getItem(position);
    if (action instanceof ColorEffectActionViewModel) {
      return VIEW_TYPE_EFFECT_ACTION;
    } else if (action instanceof ColorActionViewModel) {
      return VIEW_TYPE_COLOR_ACTION;
    } else if (action instanceof DelayViewModel) {
      return VIEW_TYPE_DELAY;
    } else {
      return VIEW_TYPE_TEXT_ACTION;
    }
  }

  @Override
  public int getCount() {
    return actions.size();
  }

  @Override
  public ActionViewModel getItem(int id) {
    return actions.get(id);
  }

  @Override
  public long getItemId(int id) {
    // Positions double as ids, so an id does not follow an item when the list is reordered or
    // replaced.
    return id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    int viewType = getItemViewType(position);
    ViewFactory viewFactory = viewFactories.get(viewType);

    // A recycled row carries the model tagged on its last bind, so that model's observer
    // registration is dropped before the row is attached to a new model; without this, a reused
    // row would keep reacting to its old item.
    if (convertView == null) {
      convertView = viewFactory.createView(context);
    } else {
      ActionViewModel action = (ActionViewModel) convertView.getTag();
      action.removeObserver(convertView);
    }

    ActionViewModel action = getItem(position);
    action.addObserver(convertView);
    convertView.setTag(action);
    // Runs after the tag is set; the listener it installs captures the model at this position, so
    // clicks report the item the row currently shows.
    viewFactory.updateView(convertView, position);
    return convertView;
  }

  public interface Callback {
    void onActionPressed(ActionViewModel action);

    void onActionPressed(ColorActionViewModel action);

    void onActionPressed(ColorEffectActionViewModel action);

    void onActionPressed(DelayViewModel delay);
  }
}
