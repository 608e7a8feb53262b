/*
 * Gives typed access to the help_activity layout: a LinearLayout root with an included action bar
 * and a WebView. The action_bar child is wrapped in its own ActionBarBinding, so binding this
 * layout also binds that inclusion. Views come in through inflate, which ends in bind, or straight
 * through bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class HelpActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested holder for the included bar; its inner views are reached through this field rather than
   * directly on this class.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final WebView helpWbv;

  private HelpActivityBinding(@NonNull LinearLayout rootView, @NonNull ActionBarBinding actionBar,
      @NonNull WebView helpWbv) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.helpWbv = helpWbv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.help_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error path with its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind runs before help_wbv is searched, so a fault inside the bar surfaces from
      // ActionBarBinding.bind even when the WebView is also missing.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.help_wbv;
      WebView helpWbv = ViewBindings.findChildViewById(rootView, id);
      if (helpWbv == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new HelpActivityBinding((LinearLayout) rootView, binding_actionBar, helpWbv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
