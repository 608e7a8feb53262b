/*
 * Wraps the summary_item_view layout, exposing its root LinearLayout together with a help image
 * and the summary and title text views. Inflating goes through bind, which finds each child under
 * the root in the order help, summary, title, stops at the first absent one and throws with its
 * resource name. Fields are final and filled once by the private constructor.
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
public final class SummaryItemViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; a root of any other type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView help;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private SummaryItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView help,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.help = help;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens in the next step when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.summary_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryItemViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    missingId: {
      id = R.id.help;
      ImageView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SummaryItemViewBinding((LinearLayout) rootView, help, summary, title);
    }
    // Reached only by a break, when id still holds the last id tried, for example R.id.summary if
    // help was found but summary was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
