/*
 * Wraps the discover_list_view layout, keeping typed handles to its action bar, RecyclerView,
 * loading spinner and no-content panel so callers need no findViewById of their own. Both inflate
 * overloads end in bind, which resolves every child by id before the private constructor runs, so
 * any instance handed out has all four views present. getRoot returns the ConstraintLayout at the
 * top of that tree, which is what a caller places on screen.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class DiscoverListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final LinearLayout loadingSpinner;

  @NonNull
  public final LinearLayout noContent;

  private DiscoverListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull RecyclerView content,
      @NonNull LinearLayout loadingSpinner, @NonNull LinearLayout noContent) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.content = content;
    this.loadingSpinner = loadingSpinner;
    this.noContent = noContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is inflated on its own and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because attaching through the inflater would return the
    // parent instead of the layout root that bind expects; parent is passed only so the root's
    // layout params can be built for it.
    View root = inflater.inflate(R.layout.discover_list_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here ends in
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverListViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      LinearLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new DiscoverListViewBinding((ConstraintLayout) rootView, actionBar, content,
          loadingSpinner, noContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
