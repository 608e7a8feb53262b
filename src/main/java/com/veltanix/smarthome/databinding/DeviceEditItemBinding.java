/*
 * Gives typed access to the views of the device_edit_item layout. Both inflate overloads build the
 * view tree and pass it to bind. bind finds seven required children by id and stores them with the
 * root in a holder whose fields never change. A layout lacking any of those ids fails at once with
 * a NullPointerException naming the id, so a holder never carries a null view.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class DeviceEditItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout advancedOptions;

  @NonNull
  public final Button connect;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final Button groupOff;

  @NonNull
  public final EditText itemView;

  @NonNull
  public final Button move;

  @NonNull
  public final ImageButton upButton;

  /**
   * Private, so bind is the only way a holder is made, and only after every view has been found.
   */
  private DeviceEditItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout advancedOptions, @NonNull Button connect,
      @NonNull ImageButton deleteButton, @NonNull Button groupOff, @NonNull EditText itemView,
      @NonNull Button move, @NonNull ImageButton upButton) {
    this.rootView = rootView;
    this.advancedOptions = advancedOptions;
    this.connect = connect;
    this.deleteButton = deleteButton;
    this.groupOff = groupOff;
    this.itemView = itemView;
    this.move = move;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while the false flag leaves
    // attaching to the step below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.device_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceEditItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // id is set before each search, so a break leaves it on the view that failed. If
    // advanced_options is found but connect is not, id equals R.id.connect and the message names
    // connect. When several views are absent, only the first in this order is reported.
    missingId: {
      id = R.id.advanced_options;
      RelativeLayout advancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (advancedOptions == null) {
        break missingId;
      }

      id = R.id.connect;
      Button connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.group_off;
      Button groupOff = ViewBindings.findChildViewById(rootView, id);
      if (groupOff == null) {
        break missingId;
      }

      id = R.id.item_view;
      EditText itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.move;
      Button move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      id = R.id.up_button;
      ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The root itself is cast, so bind needs a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DeviceEditItemBinding((LinearLayout) rootView, advancedOptions, connect,
          deleteButton, groupOff, itemView, move, upButton);
    }
    // Reached only by a break; getResourceName gives the full package:type/entry name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
