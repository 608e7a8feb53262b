/*
 * Binds the dimmer_view layout: a LinearLayout root with fourteen required children. These include
 * two LinearLayout containers and a RelativeLayout, two ImageButtonWithCooldown controls, two
 * ImageButtons, two Buttons, two ImageViews, an EditText and two TextViews. inflate creates the
 * tree, optionally attaches it, and hands it to bind. bind checks each id in turn and either
 * returns a fully populated holder or throws a NullPointerException naming the first missing view.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class DimmerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * open and close must be ImageButtonWithCooldown in dimmer_view, or the typed assignment in bind
   * fails with ClassCastException.
   */
  @NonNull
  public final ImageButtonWithCooldown close;

  @NonNull
  public final Button connect;

  @NonNull
  public final Button connect2;

  @NonNull
  public final RelativeLayout connectLayout;

  /**
   * Typed LinearLayout, whereas DeviceViewBinding types its control_layout as a RelativeLayout;
   * each class follows its own layout, so this type must match dimmer_view.
   */
  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameLabel;

  /**
   * A second required TextView alongside nameLabel; dimmer_view without name_label2 cannot be
   * bound.
   */
  @NonNull
  public final TextView nameLabel2;

  @NonNull
  public final ImageButtonWithCooldown open;

  @NonNull
  public final ImageButton upBtn;

  /**
   * Private, so instances exist only through bind, after all fourteen views are found, and every
   * field stays fixed.
   */
  private DimmerViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButtonWithCooldown close, @NonNull Button connect, @NonNull Button connect2,
      @NonNull RelativeLayout connectLayout, @NonNull LinearLayout controlLayout,
      @NonNull ImageButton delete, @NonNull LinearLayout editLayout, @NonNull ImageView icon,
      @NonNull ImageView icon2, @NonNull EditText name, @NonNull TextView nameLabel,
      @NonNull TextView nameLabel2, @NonNull ImageButtonWithCooldown open,
      @NonNull ImageButton upBtn) {
    this.rootView = rootView;
    this.close = close;
    this.connect = connect;
    this.connect2 = connect2;
    this.connectLayout = connectLayout;
    this.controlLayout = controlLayout;
    this.delete = delete;
    this.editLayout = editLayout;
    this.icon = icon;
    this.icon2 = icon2;
    this.name = name;
    this.nameLabel = nameLabel;
    this.nameLabel2 = nameLabel2;
    this.open = open;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimmerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimmerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is added to parent just below, so a parent must then be
    // given.
    View root = inflater.inflate(R.layout.dimmer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimmerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // id is updated before every lookup, and a break leaves it on the view that failed. If
    // name_label resolves but name_label2 does not, id equals R.id.name_label2 and that name is
    // reported; views later in the order are never checked.
    missingId: {
      id = R.id.close;
      ImageButtonWithCooldown close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.connect;
      Button connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.connect2;
      Button connect2 = ViewBindings.findChildViewById(rootView, id);
      if (connect2 == null) {
        break missingId;
      }

      id = R.id.connect_layout;
      RelativeLayout connectLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.control_layout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.name_label2;
      TextView nameLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel2 == null) {
        break missingId;
      }

      id = R.id.open;
      ImageButtonWithCooldown open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.up_btn;
      ImageButton upBtn = ViewBindings.findChildViewById(rootView, id);
      if (upBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding any other root type throws
      // ClassCastException. nameLabel and nameLabel2 share a type, so their order here must match
      // the constructor.
      return new DimmerViewBinding((LinearLayout) rootView, close, connect, connect2, connectLayout,
          controlLayout, delete, editLayout, icon, icon2, name, nameLabel, nameLabel2, open, upBtn);
    }
    // Reached only through a break; the message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
