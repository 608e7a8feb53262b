/*
 * Wraps the device_item layout, whose root is a RelativeLayout holding two TextViews and an
 * ImageView. inflate builds the tree, optionally attaches it, and defers to bind. bind resolves
 * the three children by id and throws a NullPointerException naming the first one it cannot find.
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

public final class DeviceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView area;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  /**
   * Only bind calls this, and only once all three views are known to exist.
   */
  private DeviceItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView area,
      @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.area = area;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the view is added to parent after inflation, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // A break jumps past the return with id still set to the failing lookup. If area and icon
    // resolve but name does not, the error names name.
    missingId: {
      id = R.id.area;
      TextView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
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

      // bind requires the root to be a RelativeLayout; the cast throws ClassCastException
      // otherwise.
      return new DeviceItemBinding((RelativeLayout) rootView, area, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
