/*
 * View binding for the action_bar layout. The inflate methods create the layout and pass its root
 * to bind. bind looks up each child by id in a fixed order and throws at the first one missing. On
 * success, it hands all of them to the private constructor, so every public field is non-null.
 * getRoot returns the view bind was given.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * Binding for the action_bar layout: the header bar with its title and buttons. A CustomActionBar,
 * which inflates this layout into itself, binds here as well as an included copy does.
 */
public final class ActionBarBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton cloudButton;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final ImageButton warningButton;

  private ActionBarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionButton,
      @NonNull ImageButton backButton, @NonNull ImageButton cloudButton,
      @NonNull ImageButton doneButton, @NonNull ImageButton editButton,
      @NonNull LinearLayout header, @NonNull ImageButton helpButton, @NonNull Button nextButton,
      @NonNull TextView screenTitle, @NonNull ImageButton warningButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backButton = backButton;
    this.cloudButton = cloudButton;
    this.doneButton = doneButton;
    this.editButton = editButton;
    this.header = header;
    this.helpButton = helpButton;
    this.nextButton = nextButton;
    this.screenTitle = screenTitle;
    this.warningButton = warningButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater uses it only to build layout
    // params; the view is then added by hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarBinding bind(@NonNull View rootView) {
    // The first view not found ends the block; id then names it for the exception.
    int id;
    missingId: {
      // Ids are checked in the constructor's parameter order, and the first missing one leaves the
      // block at once, so only that id is reported.
      id = R.id.action_button;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cloud_button;
      ImageButton cloudButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.help_button;
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.screen_title;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.warning_button;
      ImageButton warningButton = ViewBindings.findChildViewById(rootView, id);
      if (warningButton == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException.
      return new ActionBarBinding((LinearLayout) rootView, actionButton, backButton, cloudButton,
          doneButton, editButton, header, helpButton, nextButton, screenTitle, warningButton);
    }
    // Gives the full resource name of the missing id, such as
    // "com.veltanix.smarthome:id/back_button", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
