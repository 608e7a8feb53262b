/*
 * Wraps the footer_list_item layout, a LinearLayout holding one button, and fails fast in bind if
 * that button is absent.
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

public final class FooterListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button footer;

  private FooterListItemBinding(@NonNull LinearLayout rootView, @NonNull Button footer) {
    this.rootView = rootView;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that gives a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, when asked, is done by addView, so
    // bind always gets the layout root.
    View root = inflater.inflate(R.layout.footer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterListItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // With a single lookup, the id reported on a break is always R.id.footer.
    missingId: {
      id = R.id.footer;
      Button footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FooterListItemBinding((LinearLayout) rootView, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
