/*
 * Inflates or wraps view_action_edit_effect, a RelativeLayout that pairs delete and up buttons
 * with an included effect row. bind checks delete_button, then item_view, which it passes to
 * ViewActionEffectBinding.bind to get a nested binding, then up_button. A missing view in this
 * layout or in the nested row raises a NullPointerException naming its ID.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ViewActionEditEffectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton deleteButton;

  /**
   * This is the binding for the included row rather than the row view. The row view itself is
   * reachable through itemView.getRoot().
   */
  @NonNull
  public final ViewActionEffectBinding itemView;

  @NonNull
  public final ImageButton upButton;

  private ViewActionEditEffectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton deleteButton, @NonNull ViewActionEffectBinding itemView,
      @NonNull ImageButton upButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.itemView = itemView;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionEditEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionEditEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action_edit_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionEditEffectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.item_view;
      View itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }
      // The nested bind needs all seven of the row's own children and a RelativeLayout root. If
      // one child is missing, its exception names that child (for example effect_name) rather than
      // item_view, and up_button is never checked.
      ViewActionEffectBinding binding_itemView = ViewActionEffectBinding.bind(itemView);

      id = R.id.up_button;
      ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      return new ViewActionEditEffectBinding((RelativeLayout) rootView, deleteButton,
          binding_itemView, upButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
