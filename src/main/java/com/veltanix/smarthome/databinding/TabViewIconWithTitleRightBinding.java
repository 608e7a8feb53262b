/*
 * Wraps the tab_view_icon_with_title_right layout, giving typed access to its root LinearLayout,
 * an image view and a TextView name. Both inflate overloads end in bind, which finds image then
 * name under the root and throws naming the first absent id; the fields are final and set once.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

@SuppressWarnings("unused")
public final class TabViewIconWithTitleRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * A plain TextView here, so any TextView subclass under the name id is accepted by bind.
   */
  @NonNull
  public final TextView name;

  private TabViewIconWithTitleRightBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabViewIconWithTitleRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabViewIconWithTitleRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the inflater returns the layout's own root rather than the
    // parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.tab_view_icon_with_title_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewIconWithTitleRightBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      // If this lookup fails, id still holds R.id.name, and the message names that resource.
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new TabViewIconWithTitleRightBinding((LinearLayout) rootView, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
