/*
 * Binds the motion blinds intro layout to its next button and scrollView3, found under a
 * ConstraintLayout root. inflate turns the layout resource into a view tree and passes the root to
 * bind. bind looks up both views in turn and returns an immutable instance built around them. A
 * missing view ends binding with a NullPointerException that carries the resource name of the
 * first id not found.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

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
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_blinds_intro
 */
public final class FragmentInstallMotionBlindsIntroBinding implements ViewBinding {
  /**
   * Same object given to bind; getRoot exposes it for placing the whole layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ScrollView scrollView3;

  private FragmentInstallMotionBlindsIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull ScrollView scrollView3) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.scrollView3 = scrollView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionBlindsIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is left detached with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionBlindsIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. The parent only informs layout params, and attaching
    // happens explicitly next; that step fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_install_motion_blinds_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionBlindsIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // button_next is checked first, so when both views are absent the error reports button_next
    // and never reaches scrollView3.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      // ClassCastException results if the root element is not a ConstraintLayout.
      return new FragmentInstallMotionBlindsIntroBinding((ConstraintLayout) rootView, buttonNext,
          scrollView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
