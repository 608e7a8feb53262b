/*
 * Gives typed access to the views of the feedback_view layout: one text field and two spinners
 * under a LinearLayout root. inflate builds the tree, and bind checks that all three children
 * exist before wrapping them, throwing for the first missing one.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class FeedbackViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText summary;

  @NonNull
  public final Spinner topicSpinner;

  @NonNull
  public final Spinner typeSpinner;

  private FeedbackViewBinding(@NonNull LinearLayout rootView, @NonNull EditText summary,
      @NonNull Spinner topicSpinner, @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.summary = summary;
    this.topicSpinner = topicSpinner;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no container layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the manual addView below attaches the root,
    // so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.feedback_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // Lookups go summary, topic_spinner, type_spinner, and id always holds the last one tried,
    // which is the one reported after a break.
    missingId: {
      id = R.id.summary;
      EditText summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.topic_spinner;
      Spinner topicSpinner = ViewBindings.findChildViewById(rootView, id);
      if (topicSpinner == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast needs a LinearLayout root.
      return new FeedbackViewBinding((LinearLayout) rootView, summary, topicSpinner, typeSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
