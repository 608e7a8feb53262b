/*
 * Holds typed references to the fourteen required children of the device_view layout. These
 * include three containers, two ImageButtonWithCooldown controls, two plain ImageButtons, two
 * Buttons, two ImageViews and an EditText. inflate produces the tree and optionally attaches it.
 * bind resolves every child by id in a fixed order and builds the holder only if all are present.
 * The first absent id makes bind throw a NullPointerException naming it, so callers can use every
 * field without null checks.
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

public final class DeviceViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * close and open are typed ImageButtonWithCooldown rather than ImageButton. The layout must
   * supply that class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageButtonWithCooldown close;

  @NonNull
  public final Button connect;

  @NonNull
  public final Button connect2;

  @NonNull
  public final RelativeLayout connectLayout;

  @NonNull
  public final TextView connectName;

  @NonNull
  public final RelativeLayout controlLayout;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  /**
   * name is an EditText while nameLabel and connectName are plain TextViews, so of these text
   * views only name is declared as editable.
   */
  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageButtonWithCooldown open;

  @NonNull
  public final ImageButton upBtn;

  /**
   * Private; bind calls it only after all fourteen lookups succeed, so no field is ever null.
   */
  private DeviceViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButtonWithCooldown close, @NonNull Button connect, @NonNull Button connect2,
      @NonNull RelativeLayout connectLayout, @NonNull TextView connectName,
      @NonNull RelativeLayout controlLayout, @NonNull ImageButton delete,
      @NonNull LinearLayout editLayout, @NonNull ImageView icon, @NonNull ImageView icon2,
      @NonNull EditText name, @NonNull TextView nameLabel,
      @NonNull ImageButtonWithCooldown open, @NonNull ImageButton upBtn) {
    this.rootView = rootView;
    this.close = close;
    this.connect = connect;
    this.connect2 = connect2;
    this.connectLayout = connectLayout;
    this.connectName = connectName;
    this.controlLayout = controlLayout;
    this.delete = delete;
    this.editLayout = editLayout;
    this.icon = icon;
    this.icon2 = icon2;
    this.name = name;
    this.nameLabel = nameLabel;
    this.open = open;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching is decided only by the flag below, which
    // requires a non-null parent when true.
    View root = inflater.inflate(R.layout.device_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Each id is stored before its search, so the code after this block knows which lookup broke
    // out. If connect exists but connect2 does not, id equals R.id.connect2 and only connect2 is
    // named, even if later views are also absent.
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

      id = R.id.connect_name;
      TextView connectName = ViewBindings.findChildViewById(rootView, id);
      if (connectName == null) {
        break missingId;
      }

      id = R.id.control_layout;
      RelativeLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The cast makes bind require a LinearLayout root. The argument order must match the
      // constructor, since several parameters share a type (connect and connect2, icon and icon2,
      // connectLayout and controlLayout), and a swap would still compile.
      return new DeviceViewBinding((LinearLayout) rootView, close, connect, connect2, connectLayout,
          connectName, controlLayout, delete, editLayout, icon, icon2, name, nameLabel, open,
          upBtn);
    }
    // Reached only by a break; getResourceName gives the full package:type/entry name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
