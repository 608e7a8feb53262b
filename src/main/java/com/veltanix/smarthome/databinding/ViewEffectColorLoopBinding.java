/*
 * Inflates or wraps view_effect_color_loop, whose root is a ColorLoopView, and holds typed
 * references to its twelve children. These are two images, a SeekBar with its label, on and off
 * buttons, an ExtendedSwitch with its label, a RelativeLayout and several text views. bind checks
 * the children in a fixed order, assigning id before each lookup, and builds the binding only if
 * all twelve are present. The first missing child ends the checks with a NullPointerException
 * carrying its resource name; a root of another class raises ClassCastException at the final step.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ExtendedSwitch;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopView;

public final class ViewEffectColorLoopBinding implements ViewBinding {
  /**
   * Kept private and exposed as a ColorLoopView through getRoot(), so callers reach the root's own
   * methods without casting.
   */
  @NonNull
  private final ColorLoopView rootView;

  @NonNull
  public final ImageView colorPreview;

  @NonNull
  public final SeekBar duration;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final RelativeLayout goneMarginHelper;

  @NonNull
  public final ImageView hue;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton off;

  @NonNull
  public final ImageButton on;

  /**
   * Typed as ExtendedSwitch, and the lookup assigns to that type. A view with id reverse of
   * another class therefore throws ClassCastException in bind.
   */
  @NonNull
  public final ExtendedSwitch reverse;

  @NonNull
  public final TextView reverseDirectionLabel;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  private ViewEffectColorLoopBinding(@NonNull ColorLoopView rootView,
      @NonNull ImageView colorPreview, @NonNull SeekBar duration, @NonNull TextView durationLabel,
      @NonNull RelativeLayout goneMarginHelper, @NonNull ImageView hue, @NonNull TextView name,
      @NonNull ImageButton off, @NonNull ImageButton on, @NonNull ExtendedSwitch reverse,
      @NonNull TextView reverseDirectionLabel, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.colorPreview = colorPreview;
    this.duration = duration;
    this.durationLabel = durationLabel;
    this.goneMarginHelper = goneMarginHelper;
    this.hue = hue;
    this.name = name;
    this.off = off;
    this.on = on;
    this.reverse = reverse;
    this.reverseDirectionLabel = reverseDirectionLabel;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ColorLoopView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEffectColorLoopBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes get no parent to resolve against and
    // the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEffectColorLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_effect_color_loop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEffectColorLoopBinding bind(@NonNull View rootView) {
    int id;
    // Checks run top to bottom. A layout lacking both hue and on reports only hue, because hue is
    // checked fifth and the break skips every later lookup.
    missingId: {
      id = R.id.color_preview;
      ImageView colorPreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPreview == null) {
        break missingId;
      }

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

      id = R.id.gone_margin_helper;
      RelativeLayout goneMarginHelper = ViewBindings.findChildViewById(rootView, id);
      if (goneMarginHelper == null) {
        break missingId;
      }

      id = R.id.hue;
      ImageView hue = ViewBindings.findChildViewById(rootView, id);
      if (hue == null) {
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

      // id is overwritten here even though earlier views passed. That overwrite is what makes the
      // message name reverse rather than on when reverse is the one absent.
      id = R.id.reverse;
      ExtendedSwitch reverse = ViewBindings.findChildViewById(rootView, id);
      if (reverse == null) {
        break missingId;
      }

      id = R.id.reverse_direction_label;
      TextView reverseDirectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (reverseDirectionLabel == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new ViewEffectColorLoopBinding((ColorLoopView) rootView, colorPreview, duration,
          durationLabel, goneMarginHelper, hue, name, off, on, reverse, reverseDirectionLabel,
          textView, textView2);
    }
    // The name is looked up through the root's own Resources. An id unknown to those resources
    // would make getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
