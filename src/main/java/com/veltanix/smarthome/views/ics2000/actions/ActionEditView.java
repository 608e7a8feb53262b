/*
 * An editable row for one action in a list, with icon, title, subtitle, value text, a delete
 * button and a move-up button. Content arrives as an ActionViewModel through the sticky EventBus
 * handler on the main thread, and the owner wires the two buttons through the setters.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ActionEditView extends RelativeLayout {

  protected ImageView iconImageView;
  protected TextView titleTextView;
  protected TextView valueTextView;
  protected TextView subtitleTextView;
  protected ImageButton deleteButton;
  protected ImageButton upButton;

  public ActionEditView(Context context) {
    super(context);
    View.inflate(getContext(), R.layout.view_ics2000_action_edit, this);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.title);
    subtitleTextView = findViewById(R.id.subtitle);
    valueTextView = findViewById(R.id.value);
    deleteButton = findViewById(R.id.deleteButton);
    upButton = findViewById(R.id.upButton);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(final ActionViewModel model) {
    iconImageView.setImageResource(model.icon);

    String title = model.title;
    titleTextView.setText(title);
    // Empty or null text removes the view with GONE, so the row closes up around the remaining
    // lines; the subtitle and value follow the same rule.
    titleTextView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);

    String subtitle = model.subtitle;
    subtitleTextView.setText(subtitle);
    subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

    String description = model.description;
    valueTextView.setText(description);
    valueTextView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);

    // INVISIBLE rather than GONE keeps the button's space in the layout, so rows without it keep
    // the same arrangement.
    upButton.setVisibility(model.isMoveUpVisible ? VISIBLE : INVISIBLE);
  }

  public final void setOnDeleteClickListener(OnClickListener listener) {
    deleteButton.setOnClickListener(listener);
  }

  public final void setOnMoveUpClickListener(OnClickListener listener) {
    upButton.setOnClickListener(listener);
  }
}
