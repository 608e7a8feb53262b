/*
 * Inflates or wraps view_action_effect, a RelativeLayout row with name, effect and area text, two
 * images, and a ConstraintLayout with the id value. bind looks up the seven children in a fixed
 * order and builds the binding only if every one is found; the first gap raises a
 * NullPointerException naming its ID. ViewActionEditEffectBinding also calls bind on its item_view
 * child, so this layout serves both as a standalone row and as the body of that editable row.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ViewActionEffectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView areaDescription;

  @NonNull
  public final ImageView effectColor;

  @NonNull
  public final TextView effectDescription;

  @NonNull
  public final TextView effectName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ConstraintLayout value;

  private ViewActionEffectBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView areaDescription, @NonNull ImageView effectColor,
      @NonNull TextView effectDescription, @NonNull TextView effectName, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull ConstraintLayout value) {
    this.rootView = rootView;
    this.areaDescription = areaDescription;
    this.effectColor = effectColor;
    this.effectDescription = effectDescription;
    this.effectName = effectName;
    this.icon = icon;
    this.name = name;
    this.value = value;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The returned binding wraps the root just inflated. When attachToParent is true, that root is
    // already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ViewActionEffectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.area_description;
      TextView areaDescription = ViewBindings.findChildViewById(rootView, id);
      if (areaDescription == null) {
        break missingId;
      }

      id = R.id.effect_color;
      ImageView effectColor = ViewBindings.findChildViewById(rootView, id);
      if (effectColor == null) {
        break missingId;
      }

      id = R.id.effect_description;
      TextView effectDescription = ViewBindings.findChildViewById(rootView, id);
      if (effectDescription == null) {
        break missingId;
      }

      id = R.id.effect_name;
      TextView effectName = ViewBindings.findChildViewById(rootView, id);
      if (effectName == null) {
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

      id = R.id.value;
      // The generic result is cast to ConstraintLayout at this assignment. A view with id value of
      // another type therefore throws ClassCastException here rather than taking the
      // NullPointerException path.
      ConstraintLayout value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new ViewActionEffectBinding((RelativeLayout) rootView, areaDescription, effectColor,
          effectDescription, effectName, icon, name, value);
    }
    // Only the last assigned id reaches here. With effect_color present but effect_description
    // absent, id is R.id.effect_description and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
