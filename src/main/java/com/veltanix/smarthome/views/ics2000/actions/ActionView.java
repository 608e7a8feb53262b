/*
 * A read-only row showing one action on a white background: icon, title, optional subtitle and
 * optional value text. It is filled from an ActionViewModel delivered by a sticky EventBus
 * subscription on the main thread. When isLooper is set it shows a red warning icon instead of the
 * model's icon in grey.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import android.content.Context;
import android.graphics.Color;
import com.veltanix.smarthome.R;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ActionView extends RelativeLayout {

  private ImageView iconImageView;
  private TextView titleTextView;
  private TextView subtitleTextView;
  private TextView valueTextView;

  public ActionView(Context context) {
    super(context);
    View.inflate(getContext(), R.layout.view_ics2000_action, this);
    setBackgroundColor(Color.WHITE);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.title);
    subtitleTextView = findViewById(R.id.subtitle);
    valueTextView = findViewById(R.id.value);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(final ActionViewModel model) {

    int icon = model.icon;
    // When isLooper is set, the warning icon replaces the model's icon and the tint below turns
    // red; otherwise the model icon gets a grey tint.
    if (model.isLooper) {
      icon = R.drawable.status_warning;
    }

    iconImageView.setImageResource(icon);

    int color = model.isLooper ? R.color.RedMonza : R.color.GreyBoulder;

    DrawableCompat.setTint(iconImageView.getDrawable(), ContextCompat.getColor(getContext(), color));

    // The title is always shown, even when empty, while subtitle and value are hidden with GONE
    // when empty.
    titleTextView.setText(model.title);

    String subtitle = model.subtitle;
    boolean isSubtitleVisible = !TextUtils.isEmpty(subtitle);
    subtitleTextView.setText(subtitle);
    subtitleTextView.setVisibility(isSubtitleVisible ? VISIBLE : GONE);

    String description = model.description;
    valueTextView.setText(description);
    valueTextView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
  }
}
