/*
 * Holds typed references to the day_light_saving_view layout: its LinearLayout root, an offset
 * SeekBar and a TextView named value. inflate builds the tree and bind finds the two children.
 * bind either returns a filled instance or throws NullPointerException with the resource name of
 * the first id not found.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class DayLightSavingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar offsetSeekBar;

  @NonNull
  public final TextView value;

  private DayLightSavingViewBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar offsetSeekBar, @NonNull TextView value) {
    this.rootView = rootView;
    this.offsetSeekBar = offsetSeekBar;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayLightSavingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayLightSavingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a parent only supplies layout parameters. addView then
    // attaches, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.day_light_saving_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayLightSavingViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; id then names the missing view.
    int id;
    missingId: {
      id = R.id.offset_seek_bar;
      SeekBar offsetSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (offsetSeekBar == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A root that is not a LinearLayout
      // therefore throws ClassCastException rather than the missing-view exception.
      return new DayLightSavingViewBinding((LinearLayout) rootView, offsetSeekBar, value);
    }
    // For example, if offset_seek_bar is found but value is not, id is R.id.value and the message
    // ends with id/value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
