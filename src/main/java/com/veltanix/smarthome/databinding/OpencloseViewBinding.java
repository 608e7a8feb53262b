/*
 * Binds the openclose_view layout, rooted at a LinearLayout, to fifteen required children held in
 * public final fields. These include three ImageButtonWithCooldown controls, two plain Buttons and
 * an editable name. inflate builds the tree and passes it to bind, which resolves each id in a
 * fixed order. It stops at the first id that is absent and throws NullPointerException with that
 * id's resource name, so only a tree with all fifteen children yields a holder. Fields are
 * assigned once in the private constructor, so a holder stays bound to the views of the tree it
 * came from.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

public final class OpencloseViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButtonWithCooldown closeBtn;

  @NonNull
  public final Button connect;

  @NonNull
  public final Button connect2;

  @NonNull
  public final RelativeLayout connectLayout;

  @NonNull
  public final RelativeLayout controlLayout;

  @NonNull
  public final ImageButton delete;

  /**
   * A LinearLayout in this layout, so the edit_layout lookup is cast to LinearLayout, where the
   * mood view binding uses RelativeLayout.
   */
  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  /**
   * Typed EditText here, unlike the TextView with the same id in the mood view binding, so this
   * layout must provide an editable view under name.
   */
  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView nameLabel2;

  @NonNull
  public final ImageButtonWithCooldown openBtn;

  @NonNull
  public final ImageButtonWithCooldown stop;

  @NonNull
  public final ImageButton upBtn;

  /**
   * Parameters follow the lookup order in bind, and all are non-null because bind calls this only
   * after every check passes.
   */
  private OpencloseViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButtonWithCooldown closeBtn, @NonNull Button connect,
      @NonNull Button connect2, @NonNull RelativeLayout connectLayout,
      @NonNull RelativeLayout controlLayout, @NonNull ImageButton delete,
      @NonNull LinearLayout editLayout, @NonNull ImageView icon, @NonNull ImageView icon2,
      @NonNull EditText name, @NonNull TextView nameLabel, @NonNull TextView nameLabel2,
      @NonNull ImageButtonWithCooldown openBtn, @NonNull ImageButtonWithCooldown stop,
      @NonNull ImageButton upBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.connect = connect;
    this.connect2 = connect2;
    this.connectLayout = connectLayout;
    this.controlLayout = controlLayout;
    this.delete = delete;
    this.editLayout = editLayout;
    this.icon = icon;
    this.icon2 = icon2;
    this.name = name;
    this.nameLabel = nameLabel;
    this.nameLabel2 = nameLabel2;
    this.openBtn = openBtn;
    this.stop = stop;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpencloseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and false, so no parent layout params are applied
    // to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpencloseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards only on request, so bind sees the layout's own
    // root either way; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.openclose_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpencloseViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.close_btn;
      ImageButtonWithCooldown closeBtn = ViewBindings.findChildViewById(rootView, R.id.close_btn);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.connect;
      Button connect = ViewBindings.findChildViewById(rootView, R.id.connect);
      if (connect == null) {
        break missingId;
      }

      id = R.id.connect2;
      Button connect2 = ViewBindings.findChildViewById(rootView, R.id.connect2);
      if (connect2 == null) {
        break missingId;
      }

      // connect_layout is looked up after connect2, so if both are missing the message names
      // connect2.
      id = R.id.connect_layout;
      RelativeLayout connectLayout = ViewBindings.findChildViewById(rootView, R.id.connect_layout);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.control_layout;
      RelativeLayout controlLayout = ViewBindings.findChildViewById(rootView, R.id.control_layout);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, R.id.delete);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, R.id.edit_layout);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, R.id.icon2);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, R.id.name_label);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.name_label2;
      TextView nameLabel2 = ViewBindings.findChildViewById(rootView, R.id.name_label2);
      if (nameLabel2 == null) {
        break missingId;
      }

      id = R.id.open_btn;
      // A view under open_btn that is a plain ImageButton is found but fails the cast to
      // ImageButtonWithCooldown.
      ImageButtonWithCooldown openBtn = ViewBindings.findChildViewById(rootView, R.id.open_btn);
      if (openBtn == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageButtonWithCooldown stop = ViewBindings.findChildViewById(rootView, R.id.stop);
      if (stop == null) {
        break missingId;
      }

      id = R.id.up_btn;
      ImageButton upBtn = ViewBindings.findChildViewById(rootView, R.id.up_btn);
      if (upBtn == null) {
        break missingId;
      }

      // The root cast runs only after all fifteen lookups succeed, so a missing child is reported
      // before a root of the wrong class would be.
      return new OpencloseViewBinding((LinearLayout) rootView, closeBtn, connect, connect2,
          connectLayout, controlLayout, delete, editLayout, icon, icon2, name, nameLabel,
          nameLabel2, openBtn, stop, upBtn);
    }
    // id holds whatever was assigned just before the failing lookup, for example up_btn when only
    // the last child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
