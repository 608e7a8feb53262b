/*
 * Gives typed access to the eight required children of the mood_view layout, whose root is a
 * LinearLayout. inflate builds the tree and delegates to bind, which resolves every child by id in
 * a fixed order. bind returns a holder whose public final fields never change afterwards. The tree
 * must come from a layout with a LinearLayout root, because bind casts the root to that type.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

public final class MoodViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout controlLayout;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageButtonWithCooldown setmoodBtn;

  @NonNull
  public final ImageButton upBtn;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private MoodViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout controlLayout, @NonNull RelativeLayout editLayout,
      @NonNull ImageView icon, @NonNull ImageView icon2, @NonNull TextView name,
      @NonNull TextView nameLabel, @NonNull ImageButtonWithCooldown setmoodBtn,
      @NonNull ImageButton upBtn) {
    this.rootView = rootView;
    this.controlLayout = controlLayout;
    this.editLayout = editLayout;
    this.icon = icon;
    this.icon2 = icon2;
    this.name = name;
    this.nameLabel = nameLabel;
    this.setmoodBtn = setmoodBtn;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoodViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoodViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mood_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoodViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookups run in the written order, so if both icon and name are missing the exception names
      // icon, the earlier one. Each result is cast to its declared type through the generic
      // return, so a view of the wrong class throws ClassCastException.
      id = R.id.control_layout;
      RelativeLayout controlLayout = ViewBindings.findChildViewById(rootView, R.id.control_layout);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      RelativeLayout editLayout = ViewBindings.findChildViewById(rootView, R.id.edit_layout);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, R.id.icon2);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, R.id.name_label);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.setmood_btn;
      // The view under setmood_btn must be an ImageButtonWithCooldown or a subclass; a plain
      // ImageButton is found but fails the assignment cast.
      ImageButtonWithCooldown setmoodBtn = ViewBindings.findChildViewById(rootView, R.id.setmood_btn);
      if (setmoodBtn == null) {
        break missingId;
      }

      id = R.id.up_btn;
      ImageButton upBtn = ViewBindings.findChildViewById(rootView, R.id.up_btn);
      if (upBtn == null) {
        break missingId;
      }

      return new MoodViewBinding((LinearLayout) rootView, controlLayout, editLayout, icon, icon2,
          name, nameLabel, setmoodBtn, upBtn);
    }
    // getResourceName gives the package:type/entry form of the id assigned just before the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
