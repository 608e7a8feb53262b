/*
 * Gives typed access to the fragment_install_fireangel_activate_device layout: a ConstraintLayout
 * root holding buttonNext and a ScrollView stored as scrollview1. inflate builds the tree. bind
 * looks up both children and either returns the holder or throws naming the first missing id.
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

public final class FragmentInstallFireangelActivateDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ScrollView scrollview1;

  private FragmentInstallFireangelActivateDeviceBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentInstallFireangelActivateDeviceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Forwards with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallFireangelActivateDeviceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the call returns the layout root; addView attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.fragment_install_fireangel_activate_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallFireangelActivateDeviceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // button_next is checked first, so it is the id reported when both views are missing.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.scrollview1;
      // Here scrollview1 is a ScrollView, so the lookup's cast needs the view with that id to be
      // one.
      ScrollView scrollview1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview1 == null) {
        break missingId;
      }

      // getRoot returns this view typed as ConstraintLayout, so the layout's root must be one.
      return new FragmentInstallFireangelActivateDeviceBinding((ConstraintLayout) rootView,
          buttonNext, scrollview1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
