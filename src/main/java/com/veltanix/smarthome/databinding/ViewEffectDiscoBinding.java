/*
 * Inflates or wraps view_effect_disco, whose root is a DiscoView, and keeps references to a
 * duration SeekBar and its label, on and off buttons, a name and one more text view. bind checks
 * the six children in order and builds the binding only when each is found; otherwise it raises a
 * NullPointerException naming the first missing ID. The IDs duration, duration_label, name, off,
 * on and textView also appear in view_effect_color_loop, and each layout resolves them within its
 * own root.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.effects.DiscoView;

public final class ViewEffectDiscoBinding implements ViewBinding {
  @NonNull
  private final DiscoView rootView;

  @NonNull
  public final SeekBar duration;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton off;

  @NonNull
  public final ImageButton on;

  @NonNull
  public final TextView textView;

  private ViewEffectDiscoBinding(@NonNull DiscoView rootView, @NonNull SeekBar duration,
      @NonNull TextView durationLabel, @NonNull TextView name, @NonNull ImageButton off,
      @NonNull ImageButton on, @NonNull TextView textView) {
    this.rootView = rootView;
    this.duration = duration;
    this.durationLabel = durationLabel;
    this.name = name;
    this.off = off;
    this.on = on;
    this.textView = textView;
  }

  @Override
  @NonNull
  public DiscoView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEffectDiscoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root comes back unattached, so getRoot() must be added to a container
    // before the DiscoView can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEffectDiscoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_effect_disco, parent, false);
    // Only this branch attaches. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEffectDiscoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.duration;
      SeekBar duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.off;
      ImageButton off = ViewBindings.findChildViewById(rootView, id);
      if (off == null) {
        break missingId;
      }

      id = R.id.on;
      ImageButton on = ViewBindings.findChildViewById(rootView, id);
      if (on == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The DiscoView cast comes last, after all six lookups, so a root of the wrong class is
      // detected only once every child has been found.
      return new ViewEffectDiscoBinding((DiscoView) rootView, duration, durationLabel, name, off,
          on, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
