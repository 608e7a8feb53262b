/*
 * Gives typed access to the views of the event_view layout. The inflate overloads build the view
 * tree and pass its root to bind. bind finds each required child by id and wraps three of them in
 * their own binding classes. It then either returns a holder whose fields are final or throws for
 * the first view it cannot find.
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
import com.veltanix.smarthome.ics1000.views.StatusBar;

public final class EventViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionsBtn;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final EventButtonsViewBinding eventButtonsView;

  @NonNull
  public final ActionBarBinding include7;

  @NonNull
  public final TextView name;

  @NonNull
  public final DelayTimeViewBinding startTimeView;

  @NonNull
  public final StatusBar statusBar;

  private EventViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionsBtn,
      @NonNull ImageView companyLogo, @NonNull EventButtonsViewBinding eventButtonsView,
      @NonNull ActionBarBinding include7, @NonNull TextView name,
      @NonNull DelayTimeViewBinding startTimeView, @NonNull StatusBar statusBar) {
    this.rootView = rootView;
    this.actionsBtn = actionsBtn;
    this.companyLogo = companyLogo;
    this.eventButtonsView = eventButtonsView;
    this.include7 = include7;
    this.name = name;
    this.startTimeView = startTimeView;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but always passing false lets the inflater build layout params for the
    // root without adding it. Attaching happens below, so bind receives this layout's root either
    // way.
    View root = inflater.inflate(R.layout.event_view, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // Each id is assigned before its lookup, so after a break it still names the view that failed.
    // Checks run in field order and only the first gap is reported.
    missingId: {
      id = R.id.actions_btn;
      ImageButton actionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionsBtn == null) {
        break missingId;
      }

      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.event_buttons_view;
      View eventButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (eventButtonsView == null) {
        break missingId;
      }
      // The child is bound at once, so anything EventButtonsViewBinding.bind throws surfaces
      // before include7 and the later views are checked.
      EventButtonsViewBinding binding_eventButtonsView = EventButtonsViewBinding.bind(eventButtonsView);

      id = R.id.include7;
      View include7 = ViewBindings.findChildViewById(rootView, id);
      if (include7 == null) {
        break missingId;
      }
      ActionBarBinding binding_include7 = ActionBarBinding.bind(include7);

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.start_time_view;
      View startTimeView = ViewBindings.findChildViewById(rootView, id);
      if (startTimeView == null) {
        break missingId;
      }
      DelayTimeViewBinding binding_startTimeView = DelayTimeViewBinding.bind(startTimeView);

      id = R.id.status_bar;
      StatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new EventViewBinding((RelativeLayout) rootView, actionsBtn, companyLogo,
          binding_eventButtonsView, binding_include7, name, binding_startTimeView, statusBar);
    }
    // For example, a missing name view gives a message ending in id/name, the resource name of
    // R.id.name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
