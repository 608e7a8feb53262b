/*
 * Wraps the ICS1000 settings layout, whose root is a LinearLayout with no child views bound by ID;
 * both inflate overloads end in bind, which only checks the root and casts it.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veltanix.smarthome.R;

public final class SettingsLayoutIcs1000Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SettingsLayoutIcs1000Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutIcs1000Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutIcs1000Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_layout_ics1000, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutIcs1000Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, so bind cannot fail on a missing view; it fails only on a null
    // root, or with ClassCastException when the root is not a LinearLayout.
    return new SettingsLayoutIcs1000Binding((LinearLayout) rootView);
  }
}
