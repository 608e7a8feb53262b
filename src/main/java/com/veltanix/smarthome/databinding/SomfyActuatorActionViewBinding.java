/*
 * Binds one actuator row layout with a RelativeLayout root holding a checkbox, an icon, a name
 * label and three image buttons with the ids open, stop and close. bind looks up six ids, passes
 * the views to the private constructor in parameter order and throws with the resource name of the
 * first id not found. The inflate methods only produce the root view and pass it on to bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class SomfyActuatorActionViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton open;

  @NonNull
  public final ImageButton stop;

  private SomfyActuatorActionViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkbox, @NonNull ImageButton close, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull ImageButton open, @NonNull ImageButton stop) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.close = close;
    this.icon = icon;
    this.name = name;
    this.open = open;
    this.stop = stop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SomfyActuatorActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SomfyActuatorActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the row root itself. A caller that passes attachToParent as
    // true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.somfy_actuator_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SomfyActuatorActionViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in alphabetical order by id: checkbox, close, icon, name, open, stop. The first
    // missing one in that order is the one reported.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.close;
      // The three ImageButton lookups share a type, so a mix-up in the id, field or constructor
      // argument order compiles without complaint and can only be caught by the button that ends
      // up in each field.
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // name is an id like any other here; it is looked up under the root exactly as the buttons
      // are.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.open;
      ImageButton open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageButton stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order above.
      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new SomfyActuatorActionViewBinding((RelativeLayout) rootView, checkbox, close, icon,
          name, open, stop);
    }
    // id still holds the last assigned lookup id, so the message always names the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
