/*
 * Wraps the spinner row layout whose root is itself a TextView. rootView and text1 are the same
 * object and no child is looked up.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veltanix.smarthome.R;

public final class SpinnerRowNothingSelectedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private SpinnerRowNothingSelectedBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerRowNothingSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerRowNothingSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_row_nothing_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerRowNothingSelectedBinding bind(@NonNull View rootView) {
    // The explicit null check fails fast with a message naming rootView, before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout whose root is not a TextView throws ClassCastException here, since the root is cast
    // directly.
    TextView text1 = (TextView) rootView;

    return new SpinnerRowNothingSelectedBinding((TextView) rootView, text1);
  }
}
