/*
 * Gives typed access to two TextViews, fireangelSupport and scrollview1, in the
 * fragment_fire_angel_faq layout under a LinearLayout root. bind confirms both exist, in that
 * order, before building the holder.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class FragmentFireAngelFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fireangelSupport;

  @NonNull
  public final TextView scrollview1;

  private FragmentFireAngelFaqBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fireangelSupport, @NonNull TextView scrollview1) {
    this.rootView = rootView;
    this.fireangelSupport = fireangelSupport;
    this.scrollview1 = scrollview1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFireAngelFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFireAngelFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself. The parent only informs its
    // layout params, and addView attaches it when the flag is true.
    View root = inflater.inflate(R.layout.fragment_fire_angel_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFireAngelFaqBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // If both views are absent, only fireangel_support is reported, because the block is left at
    // the first failed lookup.
    missingId: {
      id = R.id.fireangel_support;
      TextView fireangelSupport = ViewBindings.findChildViewById(rootView, id);
      if (fireangelSupport == null) {
        break missingId;
      }

      id = R.id.scrollview1;
      // The typed lookup casts its result, so the view with id scrollview1 must be a TextView in
      // this layout.
      TextView scrollview1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview1 == null) {
        break missingId;
      }

      // Cast to LinearLayout; a different root type throws ClassCastException.
      return new FragmentFireAngelFaqBinding((LinearLayout) rootView, fireangelSupport,
          scrollview1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
