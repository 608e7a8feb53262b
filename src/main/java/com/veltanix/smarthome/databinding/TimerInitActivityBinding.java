/*
 * Binds the timer_init_activity layout, a LinearLayout root holding an included action bar and a
 * LinearLayout named options_lyt. For the action bar it keeps a nested ActionBarBinding built from
 * the found child view rather than the view itself. The nested binding's own lookups therefore run
 * as part of this bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class TimerInitActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final LinearLayout optionsLyt;

  private TimerInitActivityBinding(@NonNull LinearLayout rootView, @NonNull ActionBarBinding actionBar,
      @NonNull LinearLayout optionsLyt) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.optionsLyt = optionsLyt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerInitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerInitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timer_init_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerInitActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.action_bar;
      // Only the action bar's root view is checked here; ActionBarBinding.bind on the next line
      // handles its inner views. Any exception that call raises propagates before options_lyt is
      // looked up.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.options_lyt;
      LinearLayout optionsLyt = ViewBindings.findChildViewById(rootView, id);
      if (optionsLyt == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new TimerInitActivityBinding((LinearLayout) rootView, binding_actionBar, optionsLyt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
