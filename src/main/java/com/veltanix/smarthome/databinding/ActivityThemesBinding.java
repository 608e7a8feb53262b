/*
 * Gives typed access to the activity_themes layout: a RelativeLayout root with an action bar and
 * two FrameLayouts, content and preview. The inflate overloads create the view tree, and bind
 * resolves the three children in that order. bind returns a binding only when all three exist.
 * Otherwise it throws a NullPointerException naming the first missing id, which it reads from the
 * id variable each lookup updates.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class ActivityThemesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout preview;

  private ActivityThemesBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull FrameLayout content,
      @NonNull FrameLayout preview) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.content = content;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent only supplies layout params; the root is added to it only when attachToParent
   * is true, and then the parent must not be null.
   */
  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemesBinding bind(@NonNull View rootView) {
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

      id = R.id.preview;
      FrameLayout preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root. content and preview are both FrameLayouts and are
      // matched only by id, so type checks cannot tell them apart.
      return new ActivityThemesBinding((RelativeLayout) rootView, actionBar, content, preview);
    }
    // Resolves the stored id to its resource name, so the message identifies which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
