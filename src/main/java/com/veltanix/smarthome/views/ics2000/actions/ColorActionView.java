/*
 * A read-only row for a color action showing icon, title, optional subtitle and a color swatch
 * with one separator. The ActionViewModel handler sets the texts. When isLooper is set it swaps
 * the icon for a red warning icon; otherwise it tints the icon grey. The ColorActionViewModel
 * handler paints the swatch, and both are sticky main-thread EventBus subscriptions.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import android.content.Context;
import com.veltanix.smarthome.R;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.utils.color.Colors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ColorActionView extends RelativeLayout {

  private ImageView iconImageView;
  private TextView titleTextView;
  private TextView subtitleTextView;
  private View valueImageView;
  private View separator1;

  public ColorActionView(Context context) {
    super(context);
    View.inflate(getContext(), R.layout.view_ics2000_action_color, this);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.title);
    subtitleTextView = findViewById(R.id.subtitle);
    separator1 = findViewById(R.id.sep1);
    valueImageView = findViewById(R.id.value);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(final ActionViewModel model) {

    int icon = model.icon;
    if (model.isLooper) {
      icon = R.drawable.status_warning;
    }

    iconImageView.setImageResource(icon);

    int color = model.isLooper ? R.color.RedMonza : R.color.GreyBoulder;
    // The tint applies to whatever drawable was just set, so it must follow setImageResource.
    DrawableCompat.setTint(iconImageView.getDrawable(), ContextCompat.getColor(getContext(), color));

    titleTextView.setText(model.title);

    String subtitle = model.subtitle;
    boolean isSubtitleVisible = !TextUtils.isEmpty(subtitle);
    subtitleTextView.setText(subtitle);
    subtitleTextView.setVisibility(isSubtitleVisible ? VISIBLE : GONE);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(final ColorActionViewModel model) {
    int color = model.color;
    // The full int, alpha included, goes to setBackgroundColor.
    valueImageView.setBackgroundColor(color);
    boolean light = Colors.isBrightColor(color);
    // The separator shows only for colors that Colors.isBrightColor reports bright; for dark
    // colors it is removed with GONE.
    separator1.setVisibility(light ? VISIBLE : GONE);
  }
}
