/*
 * Gives typed access to the actuator_edit_item layout: a LinearLayout root holding a
 * RelativeLayout of advanced options, an EditText, two AppCompatButtons and three ImageButtons.
 * The inflate overloads build the view tree and delegate to bind. bind resolves all seven children
 * by id in the order the fields are declared and calls the private constructor only when none is
 * missing. On the first missing view it throws a NullPointerException with that view's resource
 * name. An instance keeps nothing but these final view references.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ActuatorEditItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout advancedOptions;

  @NonNull
  public final AppCompatButton connect;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton invert;

  /**
   * Holds the EditText found under item_view; it is a child, not the row root, which getRoot
   * returns.
   */
  @NonNull
  public final EditText itemView;

  @NonNull
  public final AppCompatButton move;

  @NonNull
  public final ImageButton upButton;

  private ActuatorEditItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout advancedOptions, @NonNull AppCompatButton connect,
      @NonNull ImageButton deleteButton, @NonNull ImageButton invert, @NonNull EditText itemView,
      @NonNull AppCompatButton move, @NonNull ImageButton upButton) {
    this.rootView = rootView;
    this.advancedOptions = advancedOptions;
    this.connect = connect;
    this.deleteButton = deleteButton;
    this.invert = invert;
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
  public static ActuatorEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActuatorEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent lets the row root take layout params from it without being attached;
    // attachment happens only below, and only when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.actuator_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActuatorEditItemBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here first, so when a lookup fails the error path can name that
    // exact view.
    int id;
    missingId: {
      id = R.id.advanced_options;
      RelativeLayout advancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (advancedOptions == null) {
        break missingId;
      }

      id = R.id.connect;
      AppCompatButton connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.invert;
      ImageButton invert = ViewBindings.findChildViewById(rootView, id);
      if (invert == null) {
        break missingId;
      }

      id = R.id.item_view;
      EditText itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.move;
      AppCompatButton move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      id = R.id.up_button;
      ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other type throws ClassCastException after all
      // seven lookups have already succeeded.
      return new ActuatorEditItemBinding((LinearLayout) rootView, advancedOptions, connect,
          deleteButton, invert, itemView, move, upButton);
    }
    // For example, a layout lacking both the invert and move ids reports invert, since invert is
    // checked before move.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
