/*
 * Binds the single motion blind connect layout, exposing its next button, four motion type images
 * and the motion text as typed fields. inflate builds the view tree from the layout resource and
 * passes its root to bind. bind resolves the six children one by one and then wraps them, together
 * with the root, in an immutable instance. A missing child stops the lookups at once and raises a
 * NullPointerException naming that child's resource id. The private constructor means instances
 * come only from bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * Fragment layout binding
 * <p>
 * It contains references to UI elements in the layout.
 *
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_blind_connect_single
 */
public final class FragmentInstallMotionBlindConnectSingleBinding implements ViewBinding {
  /**
   * The root handed to bind and returned by getRoot; all six child fields are views found beneath
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  /**
   * The four type images are separate fields, numbered 1 to 4 in the same order they are looked up
   * and passed to the constructor.
   */
  @NonNull
  public final ImageView imgMotionType1;

  @NonNull
  public final ImageView imgMotionType2;

  @NonNull
  public final ImageView imgMotionType3;

  @NonNull
  public final ImageView imgMotionType4;

  @NonNull
  public final TextView textMotion;

  private FragmentInstallMotionBlindConnectSingleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull ImageView imgMotionType1,
      @NonNull ImageView imgMotionType2, @NonNull ImageView imgMotionType3,
      @NonNull ImageView imgMotionType4, @NonNull TextView textMotion) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.imgMotionType1 = imgMotionType1;
    this.imgMotionType2 = imgMotionType2;
    this.imgMotionType3 = imgMotionType3;
    this.imgMotionType4 = imgMotionType4;
    this.textMotion = textMotion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionBlindConnectSingleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root stays detached and receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionBlindConnectSingleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. A parent only lends layout params, and attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_install_motion_blind_connect_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionBlindConnectSingleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Worked case: if img_motion_type3 is absent, buttonNext, type1 and type2 are found first. id
    // is then left at R.id.img_motion_type3, and the break skips type4 and text_motion, so the
    // error names type3 only.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.img_motion_type1;
      ImageView imgMotionType1 = ViewBindings.findChildViewById(rootView, id);
      if (imgMotionType1 == null) {
        break missingId;
      }

      id = R.id.img_motion_type2;
      ImageView imgMotionType2 = ViewBindings.findChildViewById(rootView, id);
      if (imgMotionType2 == null) {
        break missingId;
      }

      id = R.id.img_motion_type3;
      ImageView imgMotionType3 = ViewBindings.findChildViewById(rootView, id);
      if (imgMotionType3 == null) {
        break missingId;
      }

      id = R.id.img_motion_type4;
      ImageView imgMotionType4 = ViewBindings.findChildViewById(rootView, id);
      if (imgMotionType4 == null) {
        break missingId;
      }

      id = R.id.text_motion;
      TextView textMotion = ViewBindings.findChildViewById(rootView, id);
      if (textMotion == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the root element is not a
      // ConstraintLayout.
      return new FragmentInstallMotionBlindConnectSingleBinding((ConstraintLayout) rootView,
          buttonNext, imgMotionType1, imgMotionType2, imgMotionType3, imgMotionType4, textMotion);
    }
    // getResourceName yields the package:type/entry form, for example ending in
    // id/img_motion_type3, which reads better than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
