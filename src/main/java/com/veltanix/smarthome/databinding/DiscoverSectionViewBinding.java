/*
 * Binds the discover_section_view layout: a card with an image, a notification dot and a text
 * label, plus the centre guideline they are laid out against. Callers inflate it fresh through
 * inflate, or wrap a root they already hold through bind. Either way, bind checks all five ids in
 * a fixed order and fails on the first one absent, so the public fields are never null on a
 * returned object. getRoot gives back the top ConstraintLayout.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class DiscoverSectionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * A Guideline is still a View in the tree, so it is looked up and required like the visible
   * children.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView notificationDot;

  @NonNull
  public final AppCompatTextView textView;

  private DiscoverSectionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageView, @NonNull ImageView notificationDot,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.guidelineCenter = guidelineCenter;
    this.imageView = imageView;
    this.notificationDot = notificationDot;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the section root itself; attaching to parent,
    // when asked, follows as a separate addView.
    View root = inflater.inflate(R.layout.discover_section_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverSectionViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    missingId: {
      // The lookup order card, guideline, image, dot, text decides which id the error names when
      // more than one is absent.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.notification_dot;
      ImageView notificationDot = ViewBindings.findChildViewById(rootView, id);
      if (notificationDot == null) {
        break missingId;
      }

      id = R.id.text_view;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new DiscoverSectionViewBinding((ConstraintLayout) rootView, cardView,
          guidelineCenter, imageView, notificationDot, textView);
    }
    // getResourceName yields the full package:id/name form, so the exception text names the exact
    // view, for example one ending id/notification_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
