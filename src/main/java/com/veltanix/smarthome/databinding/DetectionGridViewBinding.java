/*
 * Binds the detection_grid_view layout: a LinearLayout root that is also exposed as
 * cameraViewLayout, three AppCompatButton grid buttons, a SurfaceView, a FrameLayout, and an
 * included layout wrapped in its own ActionBarBinding. inflate builds the tree and hands it to
 * bind. bind resolves each child by id, binds the included layout, and either returns a complete
 * instance or throws NullPointerException naming the first absent id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class DetectionGridViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. bind assigns it by casting the root.
   */
  @NonNull
  public final LinearLayout cameraViewLayout;

  @NonNull
  public final AppCompatButton gridButton1;

  @NonNull
  public final AppCompatButton gridButton2;

  @NonNull
  public final AppCompatButton gridButton3;

  /**
   * Holds the nested binding object, not the included view. Views inside the include are reached
   * through this field.
   */
  @NonNull
  public final ActionBarBinding include2;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final FrameLayout videoFrameLayout;

  private DetectionGridViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cameraViewLayout, @NonNull AppCompatButton gridButton1,
      @NonNull AppCompatButton gridButton2, @NonNull AppCompatButton gridButton3,
      @NonNull ActionBarBinding include2, @NonNull SurfaceView surfaceView,
      @NonNull FrameLayout videoFrameLayout) {
    this.rootView = rootView;
    this.cameraViewLayout = cameraViewLayout;
    this.gridButton1 = gridButton1;
    this.gridButton2 = gridButton2;
    this.gridButton3 = gridButton3;
    this.include2 = include2;
    this.surfaceView = surfaceView;
    this.videoFrameLayout = videoFrameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetectionGridViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetectionGridViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a parent only supplies layout parameters. addView attaches
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.detection_grid_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetectionGridViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; id then names the missing view.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayout throws
      // ClassCastException before a single id is checked.
      LinearLayout cameraViewLayout = (LinearLayout) rootView;

      id = R.id.grid_button1;
      AppCompatButton gridButton1 = ViewBindings.findChildViewById(rootView, id);
      if (gridButton1 == null) {
        break missingId;
      }

      id = R.id.grid_button2;
      AppCompatButton gridButton2 = ViewBindings.findChildViewById(rootView, id);
      if (gridButton2 == null) {
        break missingId;
      }

      id = R.id.grid_button3;
      AppCompatButton gridButton3 = ViewBindings.findChildViewById(rootView, id);
      if (gridButton3 == null) {
        break missingId;
      }

      id = R.id.include2;
      // Fetched as a plain View because only the presence of the id is checked here. Its contents
      // are handled by ActionBarBinding.bind.
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      // This runs before the surfaceView and videoFrameLayout lookups, so an exception from the
      // nested bind surfaces before those two ids are checked.
      ActionBarBinding binding_include2 = ActionBarBinding.bind(include2);

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.videoFrameLayout;
      FrameLayout videoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoFrameLayout == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and cameraViewLayout are one object.
      return new DetectionGridViewBinding((LinearLayout) rootView, cameraViewLayout, gridButton1,
          gridButton2, gridButton3, binding_include2, surfaceView, videoFrameLayout);
    }
    // For example, if the grid buttons and include2 resolve but surfaceView does not, id is
    // R.id.surfaceView and the message ends with id/surfaceView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
