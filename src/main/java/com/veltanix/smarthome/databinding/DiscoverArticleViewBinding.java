/*
 * Binds the discover_article_view layout: a ConstraintLayout root holding a CardView, a Guideline,
 * two ImageViews and two AppCompatTextViews. inflate creates the tree and optionally attaches it,
 * then calls bind. bind resolves the six children by id and returns a holder only when all six
 * exist. Otherwise it throws a NullPointerException naming the first one missing.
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

public final class DiscoverArticleViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Guideline is a View in the hierarchy, so it is found by id like the others and is just as
   * required.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView notificationDot;

  /**
   * textView and title are typed AppCompatTextView, so the layout must supply that class or a
   * subclass, else the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; only bind constructs a holder, once all six views are found.
   */
  private DiscoverArticleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageView, @NonNull ImageView notificationDot,
      @NonNull AppCompatTextView textView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.guidelineCenter = guidelineCenter;
    this.imageView = imageView;
    this.notificationDot = notificationDot;
    this.textView = textView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverArticleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching happens below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.discover_article_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverArticleViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // If card_view, guideline_center and image_view resolve but notification_dot does not, the
    // break leaves id at R.id.notification_dot, and that name appears in the message. text_view
    // and title are then never looked up.
    missingId: {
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

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // bind expects a ConstraintLayout root; the cast throws ClassCastException for any other
      // type.
      return new DiscoverArticleViewBinding((ConstraintLayout) rootView, cardView, guidelineCenter,
          imageView, notificationDot, textView, title);
    }
    // Only a break reaches here, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
