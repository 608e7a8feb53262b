/*
 * Binds the slats layout, a ConstraintLayout root with one DrawSlatsView child, to a typed
 * reference. inflate turns the layout resource into views and delegates to bind, which checks the
 * single ID and either returns the binding or throws, naming that ID.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.DrawSlatsView;

public final class ControlComponentMotionSlatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawSlatsView slatsDrawer;

  private ControlComponentMotionSlatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawSlatsView slatsDrawer) {
    this.rootView = rootView;
    this.slatsDrawer = slatsDrawer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlComponentMotionSlatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlComponentMotionSlatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_component_motion_slats, parent, false);
    // When attachToParent is true the parent is required, because addView is called on it
    // directly. The one-argument overload above always passes false and skips this step.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlComponentMotionSlatsBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the throw below can only ever name slats_drawer. A root that is not a
    // ConstraintLayout fails instead at the cast on the return line.
    missingId: {
      id = R.id.slats_drawer;
      DrawSlatsView slatsDrawer = ViewBindings.findChildViewById(rootView, id);
      if (slatsDrawer == null) {
        break missingId;
      }

      return new ControlComponentMotionSlatsBinding((ConstraintLayout) rootView, slatsDrawer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
