/*
 * Wraps the time_selection_view layout, whose root is a TimeSelectionView, exposing two seek bars
 * for offset and random offset with their text views and a time text view. Inflate ends in bind,
 * which looks up the five children in order under the root, throws naming the first one absent,
 * and otherwise returns a binding whose final fields are set once.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.TimeSelectionView;

@SuppressWarnings("unused")
public final class TimeSelectionViewBinding implements ViewBinding {
  /**
   * getRoot returns this custom view type, so callers can reach its own methods without a cast;
   * bind requires the inflated root to be a TimeSelectionView.
   */
  @NonNull
  private final TimeSelectionView rootView;

  @NonNull
  public final TextView offsetLabel;

  @NonNull
  public final SeekBar offsetSeekBar;

  @NonNull
  public final TextView randomOffset;

  @NonNull
  public final SeekBar randomSeekBar;

  @NonNull
  public final TextView time;

  private TimeSelectionViewBinding(@NonNull TimeSelectionView rootView,
      @NonNull TextView offsetLabel, @NonNull SeekBar offsetSeekBar,
      @NonNull TextView randomOffset, @NonNull SeekBar randomSeekBar, @NonNull TextView time) {
    this.rootView = rootView;
    this.offsetLabel = offsetLabel;
    this.offsetSeekBar = offsetSeekBar;
    this.randomOffset = randomOffset;
    this.randomSeekBar = randomSeekBar;
    this.time = time;
  }

  @Override
  @NonNull
  public TimeSelectionView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the layout root rather than the parent; it is
    // then added to the parent only when asked.
    View root = inflater.inflate(R.layout.time_selection_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeSelectionViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    missingId: {
      // Lookup order is offset_label, offset_seek_bar, random_offset, random_seek_bar, time; the
      // first id not found is the one reported.
      id = R.id.offset_label;
      TextView offsetLabel = ViewBindings.findChildViewById(rootView, id);
      if (offsetLabel == null) {
        break missingId;
      }

      id = R.id.offset_seek_bar;
      SeekBar offsetSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (offsetSeekBar == null) {
        break missingId;
      }

      id = R.id.random_offset;
      TextView randomOffset = ViewBindings.findChildViewById(rootView, id);
      if (randomOffset == null) {
        break missingId;
      }

      id = R.id.random_seek_bar;
      SeekBar randomSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (randomSeekBar == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only with all five children non-null; a root of another class fails this cast with
      // a ClassCastException.
      return new TimeSelectionViewBinding((TimeSelectionView) rootView, offsetLabel, offsetSeekBar,
          randomOffset, randomSeekBar, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
