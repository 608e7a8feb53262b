/*
 * Gives typed access to the group_edit_item layout: a LinearLayout root containing a
 * RelativeLayout of advanced options, delete and up ImageButtons, edit and move Buttons and an
 * EditText. Both inflate methods build the tree and pass it to bind, which also serves views
 * inflated elsewhere. bind resolves the six children in field order and returns a holder with
 * final fields, or throws on the first one it cannot find.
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

public final class GroupEditItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each child is assigned from the generic findChildViewById, so a view under this id that is not
   * a RelativeLayout fails with ClassCastException inside bind; the same holds for every other
   * field's declared type.
   */
  @NonNull
  public final RelativeLayout advancedOptions;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final Button edit;

  @NonNull
  public final EditText itemView;

  @NonNull
  public final Button move;

  @NonNull
  public final ImageButton upButton;

  private GroupEditItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout advancedOptions, @NonNull ImageButton deleteButton,
      @NonNull Button edit, @NonNull EditText itemView, @NonNull Button move,
      @NonNull ImageButton upButton) {
    this.rootView = rootView;
    this.advancedOptions = advancedOptions;
    this.deleteButton = deleteButton;
    this.edit = edit;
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
  public static GroupEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to inflate so only the parent's layout parameters are applied, and
   * attaches by hand when attachToParent is set; a null parent with attachToParent true fails at
   * addView.
   */
  @NonNull
  public static GroupEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupEditItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error path with its id.
    int id;
    missingId: {
      // Lookups run in a fixed order; if both delete_button and move are absent, only
      // delete_button is reported, because the first break ends the block.
      id = R.id.advanced_options;
      RelativeLayout advancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (advancedOptions == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.edit;
      Button edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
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

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new GroupEditItemBinding((LinearLayout) rootView, advancedOptions, deleteButton, edit,
          itemView, move, upButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
