/*
 * Wraps the segment_radio_button layout, whose root is itself a RadioButton with no child lookups;
 * inflate produces the view and bind only checks and casts it.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veltanix.smarthome.R;

public final class SegmentRadioButtonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private SegmentRadioButtonBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SegmentRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only contributes layout params; with attachToParent true a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.segment_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SegmentRadioButtonBinding bind(@NonNull View rootView) {
    // The explicit null check gives a named exception; a root that is not a RadioButton fails at
    // the cast instead, with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SegmentRadioButtonBinding((RadioButton) rootView);
  }
}
