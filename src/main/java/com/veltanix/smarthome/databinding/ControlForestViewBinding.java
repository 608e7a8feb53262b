/*
 * Binds a control row layout under a RelativeLayout root: an icon, a name label, and three
 * cooldown buttons held in the fields close, open and stop. inflate turns the layout resource into
 * views and passes the root to bind. bind looks up close, icon, name, open and stop in that order
 * and returns a binding only when all five are found; otherwise it throws, naming the first ID it
 * could not find.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

public final class ControlForestViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButtonWithCooldown close;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButtonWithCooldown open;

  @NonNull
  public final ImageButtonWithCooldown stop;

  private ControlForestViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButtonWithCooldown close, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull ImageButtonWithCooldown open, @NonNull ImageButtonWithCooldown stop) {
    this.rootView = rootView;
    this.close = close;
    this.icon = icon;
    this.name = name;
    this.open = open;
    this.stop = stop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlForestViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlForestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's own root, which bind needs.
    // With true, inflate would return the parent instead, and bind would look up the IDs in the
    // wrong tree.
    View root = inflater.inflate(R.layout.control_forest_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlForestViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order follows the field order, so when several views are missing, only the first
    // one in this order appears in the message. If all are missing, that is close.
    missingId: {
      id = R.id.close;
      ImageButtonWithCooldown close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.open;
      ImageButtonWithCooldown open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageButtonWithCooldown stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      return new ControlForestViewBinding((RelativeLayout) rootView, close, icon, name, open,
          stop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
