/*
 * Binds a layout whose LinearLayout root holds one FrameLayout with the content id. inflate
 * produces the root and hands it to bind, which finds the FrameLayout or throws with the id's
 * resource name.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class SingleFragmentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  private SingleFragmentViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleFragmentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleFragmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params during inflation. It is attached afterwards, and only
    // when asked, and must be non-null in that case.
    View root = inflater.inflate(R.layout.single_fragment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleFragmentViewBinding bind(@NonNull View rootView) {
    // content: com.veltanix.smarthome.R.id.content
    int id = R.id.content;
    // With a single required view, no labeled block is needed; the null check raises the
    // missing-view error directly.
    FrameLayout content = ViewBindings.findChildViewById(rootView, id);
    if (content == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to LinearLayout, so the layout must keep that root type or this line throws
    // ClassCastException.
    return new SingleFragmentViewBinding((LinearLayout) rootView, content);
  }
}
