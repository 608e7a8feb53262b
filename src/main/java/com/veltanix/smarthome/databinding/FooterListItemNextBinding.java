/*
 * Wraps the footer_list_item_next layout, a LinearLayout with one button stored as
 * nextLaunchButton. bind checks for that button and either builds the holder or throws.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class FooterListItemNextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextLaunchButton;

  private FooterListItemNextBinding(@NonNull LinearLayout rootView,
      @NonNull Button nextLaunchButton) {
    this.rootView = rootView;
    this.nextLaunchButton = nextLaunchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterListItemNextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterListItemNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view the layout root rather than the parent. addView
    // then attaches it when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.footer_list_item_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterListItemNextBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // Only R.id.next_launch_button is checked, so it is the only id a break can report.
    missingId: {
      id = R.id.next_launch_button;
      Button nextLaunchButton = ViewBindings.findChildViewById(rootView, id);
      if (nextLaunchButton == null) {
        break missingId;
      }

      // The holder keeps rootView as given, cast to LinearLayout.
      return new FooterListItemNextBinding((LinearLayout) rootView, nextLaunchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
