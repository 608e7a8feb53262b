/*
 * Gives typed access to the activity_time_type layout: a LinearLayout root that is exposed both
 * through getRoot and as parentLayout, plus a Toolbar and its title text view. bind first casts
 * the root, then looks up the toolbar and then the title by id, throwing a NullPointerException
 * for the first one missing. inflate only creates the tree and delegates to bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ActivityTimeTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; bind takes it from the root cast rather than from an id lookup.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ActivityTimeTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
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
  public static ActivityTimeTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_time_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeTypeBinding bind(@NonNull View rootView) {
    // The cast sits before the lookup block, so a root that is not a LinearLayout fails with
    // ClassCastException before any missing-id check runs.
    LinearLayout parentLayout = (LinearLayout) rootView;

    int id;
    missingId: {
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

      // rootView and parentLayout are the same view passed twice, so getRoot() == parentLayout
      // holds for every instance.
      return new ActivityTimeTypeBinding((LinearLayout) rootView, parentLayout, toolbar,
          toolbarTitle);
    }
    // Reached only through a break; id then holds the toolbar or toolbar_title id, whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
