/*
 * Gives typed access to four TextView children of the fragment_faq layout under a LinearLayout
 * root. inflate builds the tree and hands it to bind. bind checks compatibility, faq, scrollview1
 * and videos in that order and returns the holder only when all four are found.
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

public final class FragmentFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView compatibility;

  @NonNull
  public final TextView faq;

  @NonNull
  public final TextView scrollview1;

  @NonNull
  public final TextView videos;

  private FragmentFaqBinding(@NonNull LinearLayout rootView, @NonNull TextView compatibility,
      @NonNull TextView faq, @NonNull TextView scrollview1, @NonNull TextView videos) {
    this.rootView = rootView;
    this.compatibility = compatibility;
    this.faq = faq;
    this.scrollview1 = scrollview1;
    this.videos = videos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passing false means the inflater returns this layout's root, which bind needs;
    // attaching is handled by addView just after.
    View root = inflater.inflate(R.layout.fragment_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaqBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // id is overwritten before every lookup, so it names the failed view after a break. The typed
    // lookups cast their results, so the view with id scrollview1 must be a TextView.
    missingId: {
      id = R.id.compatibility;
      TextView compatibility = ViewBindings.findChildViewById(rootView, id);
      if (compatibility == null) {
        break missingId;
      }

      id = R.id.faq;
      TextView faq = ViewBindings.findChildViewById(rootView, id);
      if (faq == null) {
        break missingId;
      }

      id = R.id.scrollview1;
      TextView scrollview1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview1 == null) {
        break missingId;
      }

      id = R.id.videos;
      TextView videos = ViewBindings.findChildViewById(rootView, id);
      if (videos == null) {
        break missingId;
      }

      // Reached only with all four views present; the root must be a LinearLayout for the cast.
      return new FragmentFaqBinding((LinearLayout) rootView, compatibility, faq, scrollview1,
          videos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing videos view gives a message ending in id/videos.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
