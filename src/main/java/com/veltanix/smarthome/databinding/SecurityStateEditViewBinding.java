/*
 * Wraps the security_state_edit_view layout. It inflates or accepts a LinearLayout root, finds the
 * action bar, the functions text view and the two spinners by id, and keeps them in final fields.
 * Callers use inflate or bind once, then read the public fields and getRoot. A missing child makes
 * bind throw before any binding object exists.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class SecurityStateEditViewBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final AppCompatTextView functions;

  @NonNull
  public final Spinner operators;

  @NonNull
  public final Spinner values;

  private SecurityStateEditViewBinding(@NonNull LinearLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull AppCompatTextView functions,
      @NonNull Spinner operators, @NonNull Spinner values) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.functions = functions;
    this.operators = operators;
    this.values = values;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityStateEditViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityStateEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, but the parent is still passed so it can supply layout params;
    // the add happens below, and with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.security_state_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityStateEditViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Lookups run in the order written, so when several views are missing only the first is named,
    // e.g. operators rather than values.
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.functions;
      AppCompatTextView functions = ViewBindings.findChildViewById(rootView, id);
      if (functions == null) {
        break missingId;
      }

      id = R.id.operators;
      Spinner operators = ViewBindings.findChildViewById(rootView, id);
      if (operators == null) {
        break missingId;
      }

      id = R.id.values;
      Spinner values = ViewBindings.findChildViewById(rootView, id);
      if (values == null) {
        break missingId;
      }

      return new SecurityStateEditViewBinding((LinearLayout) rootView, actionBar, functions,
          operators, values);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
