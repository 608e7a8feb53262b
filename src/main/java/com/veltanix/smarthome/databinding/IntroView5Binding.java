/*
 * Gives typed access to the intro_view5 layout: a RelativeLayout root with an included action bar,
 * a logo ImageView and an included block of intro content. Two children are bound as nested
 * holders, action_bar through ActionBarBinding and intro_contents through IntroView1Binding, so
 * one bind call checks this layout and both inclusions. Views reach bind through inflate or by a
 * direct call.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class IntroView5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final ImageView companyLogo;

  /**
   * Reuses IntroView1Binding, so the view with id intro_contents must be a RelativeLayout
   * containing intro_img, mac_address_label and textView2.
   */
  @NonNull
  public final IntroView1Binding introContents;

  private IntroView5Binding(@NonNull RelativeLayout rootView, @NonNull ActionBarBinding actionBar,
      @NonNull ImageView companyLogo, @NonNull IntroView1Binding introContents) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.companyLogo = companyLogo;
    this.introContents = introContents;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroView5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroView5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.intro_view5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroView5Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error path with its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind runs before company_logo is searched; a failure inside it propagates from
      // ActionBarBinding, not from the error path below.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.intro_contents;
      View introContents = ViewBindings.findChildViewById(rootView, id);
      if (introContents == null) {
        break missingId;
      }
      // A missing inner view throws from IntroView1Binding.bind with the inner id, such as
      // intro_img, rather than intro_contents.
      IntroView1Binding binding_introContents = IntroView1Binding.bind(introContents);

      return new IntroView5Binding((RelativeLayout) rootView, binding_actionBar, companyLogo,
          binding_introContents);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
