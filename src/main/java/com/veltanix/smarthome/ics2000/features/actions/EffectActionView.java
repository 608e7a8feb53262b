/*
 * Renders a color effect row: icon, name, optional area, the effect name and duration text, and a
 * tinted swatch shown only when the effect has a hue. Its single handler takes a
 * ColorEffectActionViewModel and rewrites every field on each call, so a recycled row shows no
 * stale state. Unlike the other rows, it applies no looper styling to the icon.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectActionView extends RelativeLayout {

  private ImageView iconImageView;
  private TextView titleTextView;
  private TextView subtitleTextView;
  private TextView effectNameTextView;
  private TextView effectDescriptionTextView;
  private ImageView effectColorImageView;

  public EffectActionView(Context context) {
    super(context);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.view_action_effect, this);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.name);
    subtitleTextView = findViewById(R.id.area_description);
    effectNameTextView = findViewById(R.id.effect_name);
    effectDescriptionTextView = findViewById(R.id.effect_description);
    effectColorImageView = findViewById(R.id.effect_color);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(ColorEffectActionViewModel viewModel) {
    iconImageView.setImageResource(viewModel.getIcon());
    titleTextView.setText(viewModel.getTitle());

    String subtitle = viewModel.getSubtitle();
    subtitleTextView.setText(subtitle);
    subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

    effectNameTextView.setText(viewModel.getEffectName());
    effectDescriptionTextView.setText(viewModel.getEffectDescription());

    Integer effectColor = viewModel.getEffectColor();
    if(effectColor == null) {
      effectColorImageView.setVisibility(View.GONE);
    } else {
      // Wrapping and mutating give this view its own drawable state, so the tint does not spread
      // to other users of the same drawable resource.
      effectColorImageView.setImageDrawable(DrawableCompat.wrap(effectColorImageView.getDrawable()).mutate());
      DrawableCompat.setTint(effectColorImageView.getDrawable(), effectColor);
      // Visibility is reset explicitly because a recycled row may have been hidden for an earlier
      // effect that had no hue.
      effectColorImageView.setVisibility(VISIBLE);
    }
  }
}
