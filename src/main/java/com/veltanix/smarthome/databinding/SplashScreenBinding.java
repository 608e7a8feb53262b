/*
 * Wraps the splash_screen layout so callers reach its root RelativeLayout and three child views as
 * typed fields. Both inflate overloads end in bind, which looks up each child under the root and
 * either builds the binding or throws naming the first absent id. All fields are final and set
 * once in the private constructor.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

@SuppressWarnings("unused")
public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout autologinLayout;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView companyLogo;

  private SplashScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout autologinLayout, @NonNull ImageView backgroundImage,
      @NonNull ImageView companyLogo) {
    this.rootView = rootView;
    this.autologinLayout = autologinLayout;
    this.backgroundImage = backgroundImage;
    this.companyLogo = companyLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters that fit it, while attaching is
    // held back and done separately below, so bind always receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    // Lookups run in field order, so when several views are absent only the first is reported:
    // autologin_layout before background_image before company_logo.
    missingId: {
      id = R.id.autologin_layout;
      LinearLayout autologinLayout = ViewBindings.findChildViewById(rootView, id);
      if (autologinLayout == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, id);
      if (companyLogo == null) {
        break missingId;
      }

      // The root is cast, not checked, so a root of another type fails here with a
      // ClassCastException.
      return new SplashScreenBinding((RelativeLayout) rootView, autologinLayout, backgroundImage,
          companyLogo);
    }
    // getResourceName gives the full package:type/entry name, so a missing logo shows up as one
    // ending in id/company_logo in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
