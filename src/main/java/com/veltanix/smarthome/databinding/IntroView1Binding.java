/*
 * Gives typed access to the intro_view1 layout, a RelativeLayout root with an ImageView and two
 * TextViews. inflate builds the tree from intro_view1 and passes it to bind; bind also accepts a
 * tree built elsewhere, and IntroView5Binding calls it on its intro_contents child. bind checks
 * the three children in field order and throws a NullPointerException naming the first absent id.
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

public final class IntroView1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView introImg;

  @NonNull
  public final TextView macAddressLabel;

  @NonNull
  public final TextView textView2;

  private IntroView1Binding(@NonNull RelativeLayout rootView, @NonNull ImageView introImg,
      @NonNull TextView macAddressLabel, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.introImg = introImg;
    this.macAddressLabel = macAddressLabel;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroView1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent only contributes layout parameters, then adds the
   * view when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static IntroView1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.intro_view1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroView1Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error path with its id.
    int id;
    missingId: {
      // id tracks the current lookup; if mac_address_label is missing, the error names it and
      // textView2 is not searched.
      id = R.id.intro_img;
      ImageView introImg = ViewBindings.findChildViewById(rootView, id);
      if (introImg == null) {
        break missingId;
      }

      id = R.id.mac_address_label;
      TextView macAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (macAddressLabel == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // When reached through IntroView5Binding this cast applies to the intro_contents view, so
      // that view must also be a RelativeLayout.
      return new IntroView1Binding((RelativeLayout) rootView, introImg, macAddressLabel, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
