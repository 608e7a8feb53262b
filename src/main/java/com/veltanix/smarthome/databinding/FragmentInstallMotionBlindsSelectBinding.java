/*
 * Binds the motion blinds select layout, whose ten child views form top and bottom pairs (arrow,
 * check mark, selectable row) plus the next button, a text view and two LinearLayout containers.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind resolves
 * each child in a fixed order and wraps them all in an immutable instance. The first child that
 * cannot be found stops binding with a NullPointerException naming its resource id. Renaming or
 * removing any of these ids in the layout therefore breaks bind at run time.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_blinds_select
 */
public final class FragmentInstallMotionBlindsSelectBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; every child field lies beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The arrow, check and select fields come in bottom and top pairs, each pair looked up bottom
   * first.
   */
  @NonNull
  public final ImageView arrowBottom;

  @NonNull
  public final ImageView arrowTop;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ImageView checkBottom;

  @NonNull
  public final ImageView checkTop;

  @NonNull
  public final LinearLayout completeText;

  /**
   * The selectable rows are RelativeLayouts, so callers handle them as containers and not as
   * buttons.
   */
  @NonNull
  public final RelativeLayout selectBottom;

  @NonNull
  public final RelativeLayout selectTop;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout topContent;

  private FragmentInstallMotionBlindsSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowBottom, @NonNull ImageView arrowTop, @NonNull Button buttonNext,
      @NonNull ImageView checkBottom, @NonNull ImageView checkTop,
      @NonNull LinearLayout completeText, @NonNull RelativeLayout selectBottom,
      @NonNull RelativeLayout selectTop, @NonNull TextView text,
      @NonNull LinearLayout topContent) {
    this.rootView = rootView;
    this.arrowBottom = arrowBottom;
    this.arrowTop = arrowTop;
    this.buttonNext = buttonNext;
    this.checkBottom = checkBottom;
    this.checkTop = checkTop;
    this.completeText = completeText;
    this.selectBottom = selectBottom;
    this.selectTop = selectTop;
    this.text = text;
    this.topContent = topContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionBlindsSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is created detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionBlindsSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every call. A parent only supplies layout params, and adding to it
    // is done below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_install_motion_blinds_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionBlindsSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Worked case: if check_top is absent, arrow_bottom, arrow_top, button_next and check_bottom
    // are found, and id is left at R.id.check_top. The break then skips the remaining five
    // lookups, so only check_top is reported even if others are also missing.
    missingId: {
      id = R.id.arrow_bottom;
      ImageView arrowBottom = ViewBindings.findChildViewById(rootView, id);
      if (arrowBottom == null) {
        break missingId;
      }

      id = R.id.arrow_top;
      ImageView arrowTop = ViewBindings.findChildViewById(rootView, id);
      if (arrowTop == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.check_bottom;
      ImageView checkBottom = ViewBindings.findChildViewById(rootView, id);
      if (checkBottom == null) {
        break missingId;
      }

      id = R.id.check_top;
      ImageView checkTop = ViewBindings.findChildViewById(rootView, id);
      if (checkTop == null) {
        break missingId;
      }

      id = R.id.complete_text;
      LinearLayout completeText = ViewBindings.findChildViewById(rootView, id);
      if (completeText == null) {
        break missingId;
      }

      id = R.id.select_bottom;
      RelativeLayout selectBottom = ViewBindings.findChildViewById(rootView, id);
      if (selectBottom == null) {
        break missingId;
      }

      id = R.id.select_top;
      RelativeLayout selectTop = ViewBindings.findChildViewById(rootView, id);
      if (selectTop == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.top_content;
      LinearLayout topContent = ViewBindings.findChildViewById(rootView, id);
      if (topContent == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; several share a type, so a swap
      // would still compile but bind views to the wrong fields. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new FragmentInstallMotionBlindsSelectBinding((ConstraintLayout) rootView, arrowBottom,
          arrowTop, buttonNext, checkBottom, checkTop, completeText, selectBottom, selectTop, text,
          topContent);
    }
    // Turns the stored int into its full resource name, for example one ending in id/check_top,
    // for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
