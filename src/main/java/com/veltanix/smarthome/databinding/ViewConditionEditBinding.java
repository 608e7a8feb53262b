/*
 * Inflates or wraps view_condition_edit, whose root is a ConditionEditView holding a check mark
 * image and a text label. bind checks check_mark, then text. On success it casts the root to
 * ConditionEditView, so the layout's top element must be that class.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.rule.modify.ConditionEditView;

public final class ViewConditionEditBinding implements ViewBinding {
  /**
   * Typed as the ConditionEditView class rather than a plain ViewGroup, so getRoot() gives callers
   * that class's own methods without a cast.
   */
  @NonNull
  private final ConditionEditView rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final TextView text;

  private ViewConditionEditBinding(@NonNull ConditionEditView rootView,
      @NonNull ImageView checkMark, @NonNull TextView text) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.text = text;
  }

  @Override
  @NonNull
  public ConditionEditView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConditionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConditionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating constructs the ConditionEditView root, so its constructor runs before bind checks
    // any children.
    View root = inflater.inflate(R.layout.view_condition_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConditionEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check_mark;
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. A root of another class that has both children
      // throws ClassCastException here instead of taking the NullPointerException path.
      return new ViewConditionEditBinding((ConditionEditView) rootView, checkMark, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
