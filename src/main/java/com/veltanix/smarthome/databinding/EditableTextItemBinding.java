/*
 * Binds the editable_text_item layout, one row made of a label, an EditText, an arrow image and
 * delete and up buttons on a LinearLayout root. inflate creates the row, optionally adds it to a
 * parent, and passes its root to bind. bind resolves all five children in a fixed order and builds
 * the binding only if none is missing. Because the constructor is private, bind is the single
 * place where instances are created.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class EditableTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView itemNameView;

  @NonNull
  public final EditText itemView;

  @NonNull
  public final ImageButton upButton;

  private EditableTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowRight,
      @NonNull ImageButton deleteButton, @NonNull TextView itemNameView,
      @NonNull EditText itemView, @NonNull ImageButton upButton) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.deleteButton = deleteButton;
    this.itemNameView = itemNameView;
    this.itemView = itemView;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditableTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditableTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned View is the row itself; an attach request is honoured by
    // addView below, which throws if parent is null.
    View root = inflater.inflate(R.layout.editable_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditableTextItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    missingId: {
      // The order is arrow, delete, name label, edit text, up button; the first absent one is the
      // id named in the exception.
      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.item_name_view;
      TextView itemNameView = ViewBindings.findChildViewById(rootView, id);
      if (itemNameView == null) {
        break missingId;
      }

      id = R.id.item_view;
      EditText itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.up_button;
      ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The root view must be a LinearLayout for this cast to succeed.
      return new EditableTextItemBinding((LinearLayout) rootView, arrowRight, deleteButton,
          itemNameView, itemView, upButton);
    }
    // Builds the message from the id left over from the failed lookup; for example, a missing up
    // button gives a name ending in id/up_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
