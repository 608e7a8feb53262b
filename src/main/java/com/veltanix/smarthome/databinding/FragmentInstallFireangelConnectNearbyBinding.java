/*
 * Gives typed access to the fragment_install_fireangel_connect_nearby layout, whose
 * ConstraintLayout root contains the button buttonNext and a ScrollView held as scrollview1. bind
 * finds the two children by id in that order. It returns the holder when both exist and otherwise
 * throws with the first missing id's resource name.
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

public final class FragmentInstallFireangelConnectNearbyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ScrollView scrollview1;

  private FragmentInstallFireangelConnectNearbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull ScrollView scrollview1) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.scrollview1 = scrollview1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallFireangelConnectNearbyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallFireangelConnectNearbyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater generate layout params for the root. false keeps it
    // unattached until addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_install_fireangel_connect_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallFireangelConnectNearbyBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // After a break, id still holds whichever of button_next or scrollview1 was being looked up.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.scrollview1;
      ScrollView scrollview1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview1 == null) {
        break missingId;
      }

      // Both lookups succeeded; the root is cast to ConstraintLayout for getRoot.
      return new FragmentInstallFireangelConnectNearbyBinding((ConstraintLayout) rootView,
          buttonNext, scrollview1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
