/*
 * Inflates or wraps the timer_view layout and holds typed references to its buttons, text views
 * and icon, so callers avoid repeated findViewById calls. Both inflate overloads build the view
 * tree and then hand it to bind. bind looks up each required child in a fixed order and returns a
 * binding only when every one is found. A missing child stops the lookups at once and raises a
 * NullPointerException naming that child's resource.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class TimerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBtn;

  @NonNull
  public final ImageButton deleteBtn;

  @NonNull
  public final TextView detailsTxt;

  @NonNull
  public final ImageView iconImg;

  /**
   * Not a separate child: bind fills this with the root view itself, so mainLyt and getRoot()
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout mainLyt;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton upBtn;

  @NonNull
  public final TextView zoneTxt;

  private TimerViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionBtn,
      @NonNull ImageButton deleteBtn, @NonNull TextView detailsTxt, @NonNull ImageView iconImg,
      @NonNull RelativeLayout mainLyt, @NonNull TextView name, @NonNull ImageButton upBtn,
      @NonNull TextView zoneTxt) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.deleteBtn = deleteBtn;
    this.detailsTxt = detailsTxt;
    this.iconImg = iconImg;
    this.mainLyt = mainLyt;
    this.name = name;
    this.upBtn = upBtn;
    this.zoneTxt = zoneTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never adds the root itself, and only the branch below
    // attaches it. With attachToParent true and a null parent, the addView call throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.timer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerViewBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break out of this labelled block it still
    // holds the ID that was not found. For example, a layout without delete_btn leaves id =
    // R.id.delete_btn, and the message names delete_btn even though action_btn has already passed.
    missingId: {
      id = R.id.action_btn;
      ImageButton actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.details_txt;
      TextView detailsTxt = ViewBindings.findChildViewById(rootView, id);
      if (detailsTxt == null) {
        break missingId;
      }

      id = R.id.icon_img;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, so it needs no null check. A root that
      // is not a RelativeLayout throws ClassCastException here.
      RelativeLayout mainLyt = (RelativeLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.up_btn;
      ImageButton upBtn = ViewBindings.findChildViewById(rootView, id);
      if (upBtn == null) {
        break missingId;
      }

      id = R.id.zone_txt;
      TextView zoneTxt = ViewBindings.findChildViewById(rootView, id);
      if (zoneTxt == null) {
        break missingId;
      }

      return new TimerViewBinding((RelativeLayout) rootView, actionBtn, deleteBtn, detailsTxt,
          iconImg, mainLyt, name, upBtn, zoneTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
