/*
 * Inflates or wraps view_color_control, a FrameLayout holding two ImageViews, circle and ring, and
 * a TextView. bind checks circle, ring and text in that order, and all three must exist; otherwise
 * a NullPointerException names the first one missing. The final cast needs the root itself to be a
 * FrameLayout.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ViewColorControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final ImageView ring;

  @NonNull
  public final TextView text;

  private ViewColorControlBinding(@NonNull FrameLayout rootView, @NonNull ImageView circle,
      @NonNull ImageView ring, @NonNull TextView text) {
    this.rootView = rootView;
    this.circle = circle;
    this.ring = ring;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object that was passed to bind, typed as FrameLayout. The three fields are
    // all found beneath it.
    return rootView;
  }

  @NonNull
  public static ViewColorControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewColorControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater. As a result, the returned
    // binding always wraps the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.view_color_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewColorControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circle;
      ImageView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.ring;
      ImageView ring = ViewBindings.findChildViewById(rootView, id);
      if (ring == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ViewColorControlBinding((FrameLayout) rootView, circle, ring, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
