/*
 * An editable row for a color action: icon, title, optional subtitle, a color swatch between two
 * separators, and delete and move-up buttons. It has two sticky main-thread EventBus handlers. The
 * ActionViewModel one sets the texts and the up button, and the ColorActionViewModel one paints
 * the swatch. Since ColorActionViewModel extends ActionViewModel, one color model can feed both.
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

import com.veltanix.smarthome.commons.utils.color.Colors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ColorActionEditView extends RelativeLayout {

  private ImageView iconImageView;
  private TextView titleTextView;
  private TextView subtitleTextView;
  protected ImageButton deleteButton;
  protected ImageButton upButton;
  private View valueImageView;
  private View separator1;
  private View separator2;

  public ColorActionEditView(Context context) {
    super(context);
    View.inflate(getContext(), R.layout.view_ics2000_action_color_edit, this);
    iconImageView = findViewById(R.id.icon);
    titleTextView = findViewById(R.id.title);
    subtitleTextView = findViewById(R.id.subtitle);
    separator1 = findViewById(R.id.sep1);
    valueImageView = findViewById(R.id.value);
    separator2 = findViewById(R.id.sep2);
    deleteButton = findViewById(R.id.deleteButton);
    upButton = findViewById(R.id.upButton);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(final ActionViewModel model) {
    iconImageView.setImageResource(model.icon);
    titleTextView.setText(model.title);

    String subtitle = model.subtitle;
    boolean isSubtitleVisible = !TextUtils.isEmpty(subtitle);
    subtitleTextView.setText(subtitle);
    subtitleTextView.setVisibility(isSubtitleVisible ? VISIBLE : GONE);

    // INVISIBLE keeps the button's space, so rows keep the same arrangement whether or not moving
    // up is allowed.
    upButton.setVisibility(model.isMoveUpVisible ? VISIBLE : INVISIBLE);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(final ColorActionViewModel model) {
    int color = model.color;
    // The swatch shows the color itself; the model's hex description is not displayed in this row.
    valueImageView.setBackgroundColor(color);
    boolean light = Colors.isBrightColor(color);
    // Both separators show only when Colors.isBrightColor reports the color bright and are removed
    // otherwise.
    separator1.setVisibility(light ? VISIBLE : GONE);
    separator2.setVisibility(light ? VISIBLE : GONE);
  }

  public final void setDeleteAction(OnClickListener listener) {
    deleteButton.setOnClickListener(listener);
  }

  public final void setUpAction(OnClickListener listener) {
    upButton.setOnClickListener(listener);
  }
}
