/*
 * Wraps an inflated dimmer layout, whose root is a RelativeLayout, and exposes its slider and
 * percent text as final fields. Both inflate overloads end in bind, which looks up each child by
 * ID in a fixed order and either builds the wrapper or throws, naming the first ID it could not
 * find.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ControlComponentDimmerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar dimmerSlider;

  @NonNull
  public final TextView percent;

  private ControlComponentDimmerBinding(@NonNull RelativeLayout rootView,
      @NonNull SeekBar dimmerSlider, @NonNull TextView percent) {
    this.rootView = rootView;
    this.dimmerSlider = dimmerSlider;
    this.percent = percent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlComponentDimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlComponentDimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can size the layout params
    // from the parent without adding the view. When attachToParent is true, parent must be
    // non-null for the addView below to work.
    View root = inflater.inflate(R.layout.control_component_dimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlComponentDimmerBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps out of the labelled block to the throw below, with id still holding
    // that lookup's ID. For example, if percent is missing the message names R.id.percent, not
    // R.id.dimmer_slider.
    missingId: {
      id = R.id.dimmer_slider;
      SeekBar dimmerSlider = ViewBindings.findChildViewById(rootView, id);
      if (dimmerSlider == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      return new ControlComponentDimmerBinding((RelativeLayout) rootView, dimmerSlider, percent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
