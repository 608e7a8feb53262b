/*
 * Binds a layout whose root is a SingleListView and which contains a nested action-bar layout and
 * a ListView. bind finds the action_bar view and wraps it in its own ActionBarBinding, so the
 * actionBar field exposes that nested binding rather than a raw view. It then finds the list and
 * casts the root to SingleListView.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.SingleListView;

public final class SingleListViewBinding implements ViewBinding {
  @NonNull
  private final SingleListView rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final ListView list;

  private SingleListViewBinding(@NonNull SingleListView rootView, @NonNull ActionBarBinding actionBar,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.list = list;
  }

  @Override
  @NonNull
  public SingleListView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleListViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.action_bar;
      // Typed as a plain View because it is only handed to ActionBarBinding.bind, not stored
      // directly.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind runs before the list lookup. Whatever it does with the action bar's own
      // children happens before the list is checked.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Reached only when both the action bar and the list were found. The root must be a
      // SingleListView, or this cast throws ClassCastException.
      return new SingleListViewBinding((SingleListView) rootView, binding_actionBar, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
