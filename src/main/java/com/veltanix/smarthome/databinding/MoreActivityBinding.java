/*
 * Binds the more_activity layout, a LinearLayout root holding one required ListView, so callers
 * get the list as a typed field instead of calling findViewById. inflate creates the tree and
 * passes it to bind. bind either throws NullPointerException naming the id when the list is absent
 * or returns the holder.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class MoreActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView moreLst;

  private MoreActivityBinding(@NonNull LinearLayout rootView, @NonNull ListView moreLst) {
    this.rootView = rootView;
    this.moreLst = moreLst;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // With a single lookup, the id reported on failure is always more_lst.
      id = R.id.more_lst;
      ListView moreLst = ViewBindings.findChildViewById(rootView, R.id.more_lst);
      if (moreLst == null) {
        break missingId;
      }

      // The root cast comes only after the list is found, so a root that is not a LinearLayout and
      // also lacks the list reports the missing id rather than ClassCastException.
      return new MoreActivityBinding((LinearLayout) rootView, moreLst);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
