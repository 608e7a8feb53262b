/*
 * Binds the device_selection_view layout: a LinearLayout root holding a CustomActionBar, a
 * FrameLayout and a TabLayout. Both inflate overloads end in bind, which looks up those three
 * children by id. bind also exposes the root a second time as parentLayout. If a child id is
 * absent, bind throws a NullPointerException naming it.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class DeviceSelectionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final FrameLayout content;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final TabLayout tabs;

  private DeviceSelectionViewBinding(@NonNull LinearLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull FrameLayout content,
      @NonNull LinearLayout parentLayout, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.content = content;
    this.parentLayout = parentLayout;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; adding to it happens below and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.device_selection_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSelectionViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // parentLayout is taken directly from rootView by a cast instead of a search, so it is never
      // checked for absence and can never be the id reported.
      LinearLayout parentLayout = (LinearLayout) rootView;

      // Because parentLayout sets no id, id moves straight from R.id.content to R.id.tabs, and a
      // missing tabs view is reported as tabs.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new DeviceSelectionViewBinding((LinearLayout) rootView, actionBar, content,
          parentLayout, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
