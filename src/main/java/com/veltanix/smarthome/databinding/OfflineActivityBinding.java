/*
 * Binds the offline_activity layout, rooted at a RelativeLayout, to one image and two text views
 * held in public final fields. The inflate overloads create the tree and hand it to bind. bind
 * looks up company_logo, mac_address_label and textView2 in that order. It either returns the
 * holder or throws NullPointerException naming the first id it could not find.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class OfflineActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final TextView macAddressLabel;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so bind is the only path to an instance and no field can be null at construction.
   */
  private OfflineActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView companyLogo,
      @NonNull TextView macAddressLabel, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.companyLogo = companyLogo;
    this.macAddressLabel = macAddressLabel;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is required only when attachToParent is true; with false a non-null parent still shapes
   * the root's layout params during inflation.
   */
  @NonNull
  public static OfflineActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.offline_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, R.id.company_logo);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.mac_address_label;
      TextView macAddressLabel = ViewBindings.findChildViewById(rootView, R.id.mac_address_label);
      if (macAddressLabel == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
      if (textView2 == null) {
        break missingId;
      }

      // Casting after all three lookups means a root of another class that also lacks a child
      // fails with the missing id rather than ClassCastException.
      return new OfflineActivityBinding((RelativeLayout) rootView, companyLogo, macAddressLabel,
          textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
