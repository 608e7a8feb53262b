/*
 * Binds the dual motion-blind screen layout: a LinearLayout root holding a custom action bar, a
 * loading spinner, a center Guideline and an included two-direction blind control. bind looks up
 * the action bar, then the included control, which it wraps through
 * ControlComponentMotionBlindsBinding.bind, and then the guideline and spinner. All of them must
 * be present for a binding to be returned. Through blindControl, callers reach the drawing view
 * and the top, center and bottom buttons and labels of the included layout.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class ControlMotionBlindsDualViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  /**
   * Holds the inner binding, not the view. blindControl.getRoot() is the included ConstraintLayout
   * itself.
   */
  @NonNull
  public final ControlComponentMotionBlindsBinding blindControl;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ProgressBar loadingSpinner;

  private ControlMotionBlindsDualViewBinding(@NonNull LinearLayout rootView,
      @NonNull CustomActionBar actionBar,
      @NonNull ControlComponentMotionBlindsBinding blindControl,
      @NonNull Guideline guidelineCenter, @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.blindControl = blindControl;
    this.guidelineCenter = guidelineCenter;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlMotionBlindsDualViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlMotionBlindsDualViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_motion_blinds_dual_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlMotionBlindsDualViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.blind_control;
      View blindControl = ViewBindings.findChildViewById(rootView, id);
      if (blindControl == null) {
        break missingId;
      }
      // This inner bind runs before guideline_center and loading_spinner are checked. A view
      // missing inside the included layout therefore surfaces first, as an exception naming the
      // inner ID. The inner bind also needs the included view's root to be a ConstraintLayout.
      ControlComponentMotionBlindsBinding binding_blindControl = ControlComponentMotionBlindsBinding.bind(blindControl);

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      return new ControlMotionBlindsDualViewBinding((LinearLayout) rootView, actionBar,
          binding_blindControl, guidelineCenter, loadingSpinner);
    }
    // id here is one of the four outer IDs. The inner bind throws its own exception before this
    // line can be reached for an ID inside the included layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
