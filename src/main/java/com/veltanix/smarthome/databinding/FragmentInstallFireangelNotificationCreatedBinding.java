/*
 * Gives typed access to the fragment_install_fireangel_notification_created layout: a
 * ConstraintLayout root with the button buttonNext and a TextView held as scrollview1. inflate
 * creates the tree, and bind resolves both ids in order, building the holder or throwing for the
 * first one not found.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class FragmentInstallFireangelNotificationCreatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView scrollview1;

  private FragmentInstallFireangelNotificationCreatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull TextView scrollview1) {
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
  public static FragmentInstallFireangelNotificationCreatedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallFireangelNotificationCreatedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root for bind. The optional parent only
    // provides layout params, and attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_install_fireangel_notification_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallFireangelNotificationCreatedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // Checks run button_next then scrollview1, and id tracks the one in progress so the message
    // can name it.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.scrollview1;
      // scrollview1 is typed TextView here, so the view with that id must be a TextView.
      TextView scrollview1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview1 == null) {
        break missingId;
      }

      return new FragmentInstallFireangelNotificationCreatedBinding((ConstraintLayout) rootView,
          buttonNext, scrollview1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
