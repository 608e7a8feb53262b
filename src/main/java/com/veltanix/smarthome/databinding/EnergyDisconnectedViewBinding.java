/*
 * Binds energy_disconnected_view, a LinearLayout holding an arrow image, a RelativeLayout used as
 * the history button and a Button for the name. The two inflate overloads create the layout and
 * call bind, which requires all three children. A missing one stops bind with a
 * NullPointerException naming that view's resource, so callers never see a partly filled binding.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class EnergyDisconnectedViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final RelativeLayout historyButton;

  /**
   * The view with id name must be a Button; a different widget type fails when bind assigns the
   * lookup result.
   */
  @NonNull
  public final Button name;

  private EnergyDisconnectedViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull RelativeLayout historyButton, @NonNull Button name) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.historyButton = historyButton;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnergyDisconnectedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnergyDisconnectedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the root, not parent, is what reaches bind.
    View root = inflater.inflate(R.layout.energy_disconnected_view, parent, false);
    if (attachToParent) {
      // Only reached when attaching was requested, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnergyDisconnectedViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.history_button;
      RelativeLayout historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.name;
      Button name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Requires a LinearLayout root for the cast.
      return new EnergyDisconnectedViewBinding((LinearLayout) rootView, arrow, historyButton, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
