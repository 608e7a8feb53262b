/*
 * Wraps the setting_spinner_view layout: a RelativeLayout root holding a content LinearLayout, an
 * ExtendedSpinner, and title and summary text views. inflate creates the tree, and bind looks up
 * the four children in order. It builds the binding only when every lookup succeeds; otherwise it
 * throws, naming the first id that was not found.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ExtendedSpinner;

public final class SettingSpinnerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout settingsContent;

  @NonNull
  public final ExtendedSpinner spinner;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private SettingSpinnerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout settingsContent, @NonNull ExtendedSpinner spinner,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.settingsContent = settingsContent;
    this.spinner = spinner;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSpinnerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false while parent is still passed, so the parent shapes layout params;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.setting_spinner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSpinnerViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Because settings_content is checked first, a layout lacking both it and spinner reports only
    // settings_content.
    missingId: {
      id = R.id.settings_content;
      LinearLayout settingsContent = ViewBindings.findChildViewById(rootView, id);
      if (settingsContent == null) {
        break missingId;
      }

      id = R.id.spinner;
      ExtendedSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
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

      // Reached only with all four children found; a root other than RelativeLayout makes this
      // cast throw ClassCastException.
      return new SettingSpinnerViewBinding((RelativeLayout) rootView, settingsContent, spinner,
          summary, title);
    }
    // The value left in id is the one whose lookup failed, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
