/*
 * Renders a generic action row with a tinted icon, a name, an optional area subtitle and optional
 * value text. The adapter uses it for plain actions and for delays. The layout is inflated once at
 * construction. The annotated handler rewrites every field from the model each time it runs, so a
 * recycled row shows no stale content.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionView extends RelativeLayout {

  private ImageView iconImageView;
  private TextView titleTextView;
  private TextView subtitleTextView;
  private TextView valueTextView;

  public ActionView(Context context) {
    super(context);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.action_view, this);
    setBackgroundColor(Color.WHITE);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.name);
    subtitleTextView = findViewById(R.id.area_description);
    valueTextView = findViewById(R.id.value);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(ActionViewModel viewModel) {

    // A looping action swaps the model's icon for the warning icon and tints it red; any other
    // action shows the model's icon tinted grey.
    int iconResourceId = viewModel.isLooper() ? R.drawable.status_warning : viewModel.getIcon();
    iconImageView.setImageResource(iconResourceId);

    int colorResourceId = viewModel.isLooper() ? R.color.RedMonza : R.color.GreyBoulder;
    // The drawable is read back after setImageResource so the tint lands on the icon that was just
    // set.
    DrawableCompat.setTint(iconImageView.getDrawable(),
        ContextCompat.getColor(getContext(), colorResourceId));

    titleTextView.setText(viewModel.getTitle());

    String subtitle = viewModel.getSubtitle();
    boolean hasText = !TextUtils.isEmpty(subtitle);
    subtitleTextView.setText(subtitle);
    // A null or empty subtitle collapses the view rather than leaving a blank line; the value text
    // below follows the same rule.
    subtitleTextView.setVisibility(hasText ? VISIBLE : GONE);

    String description = viewModel.getDescription();
    valueTextView.setText(description);
    valueTextView.setVisibility(!TextUtils.isEmpty(description) ? VISIBLE : GONE);
  }
}
