/*
 * Renders a color action row: icon, name, optional area and a swatch filled with the action's
 * color. It has one handler for the shared text fields and a second handler for the color. A
 * ColorActionViewModel fits both parameter types. The layout is inflated once, and each handler
 * overwrites all of its fields on every call. The model's hex description is not shown in this
 * row.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.color.Colors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorActionView extends RelativeLayout {

  private ImageView iconImageView;
  private TextView titleTextView;
  private TextView subtitleTextView;
  private View valueImageView;
  private View separator1;

  public ColorActionView(Context context) {
    super(context);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.action_color_view, this);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.name);
    subtitleTextView = findViewById(R.id.area_description);
    separator1 = findViewById(R.id.separator1);
    valueImageView = findViewById(R.id.value);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(ActionViewModel viewModel) {
    // Looping actions show the warning icon in red, and other actions show their own icon in grey,
    // matching ActionView.
    int iconResourceId = viewModel.isLooper() ? R.drawable.status_warning : viewModel.getIcon();
    iconImageView.setImageResource(iconResourceId);

    int colorResourceId = viewModel.isLooper() ? R.color.RedMonza : R.color.GreyBoulder;
    DrawableCompat.setTint(iconImageView.getDrawable(),
        ContextCompat.getColor(getContext(), colorResourceId));

    titleTextView.setText(viewModel.getTitle());

    String subtitle = viewModel.getSubtitle();
    subtitleTextView.setText(subtitle);
    subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
  }

  /**
   * Paints only the swatch and separator; the icon and text come from the ActionViewModel handler.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(ColorActionViewModel viewModel) {
    int color = viewModel.getColor();

    valueImageView.setBackgroundColor(color);

    boolean isBrightColor = Colors.isBrightColor(color);
    // The separator is shown only for colors that Colors.isBrightColor reports as bright. It is
    // hidden otherwise, so a reused row does not keep it from an earlier bright color.
    separator1.setVisibility(isBrightColor ? VISIBLE : GONE);
  }
}
