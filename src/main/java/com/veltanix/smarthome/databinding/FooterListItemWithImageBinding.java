/*
 * Wraps the footer_list_item_with_image layout, a LinearLayout with a button and an
 * AppCompatImageView. bind finds both by id in that order and builds the holder, or throws naming
 * the first one missing.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class FooterListItemWithImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button footer;

  @NonNull
  public final AppCompatImageView icon;

  private FooterListItemWithImageBinding(@NonNull LinearLayout rootView, @NonNull Button footer,
      @NonNull AppCompatImageView icon) {
    this.rootView = rootView;
    this.footer = footer;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterListItemWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterListItemWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params; attaching is left to addView
    // below.
    View root = inflater.inflate(R.layout.footer_list_item_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterListItemWithImageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // If footer is found but icon is not, id has already been updated to R.id.icon, so the message
    // names the icon.
    missingId: {
      id = R.id.footer;
      Button footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Both children are non-null here; the cast needs a LinearLayout root.
      return new FooterListItemWithImageBinding((LinearLayout) rootView, footer, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, not the raw integer, goes into the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
