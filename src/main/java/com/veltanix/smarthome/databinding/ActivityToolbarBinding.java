/*
 * Gives typed access to the activity_toolbar layout: a LinearLayout root, also exposed as
 * parentLayout, containing a FrameLayout content area, a Toolbar and a title text view. inflate
 * creates the view tree and bind resolves content, casts the root, then finds the toolbar and the
 * title. bind builds the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ActivityToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Refers to the root itself, not a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ActivityToolbarBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull LinearLayout parentLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.content = content;
    this.parentLayout = parentLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment happens below only when attachToParent is true, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast comes after the content lookup, so a missing content view is reported even when
      // the root is not a LinearLayout. Otherwise a wrong root type throws ClassCastException
      // here.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // parentLayout and the cast rootView are one object passed in two places.
      return new ActivityToolbarBinding((LinearLayout) rootView, content, parentLayout, toolbar,
          toolbarTitle);
    }
    // id holds the last id assigned before the break: content, toolbar or toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
