/*
 * Draws a colored circle inside an optional ring image, with a label on top. setColor tints the
 * circle and picks black or white text from Colors.isBrightColor for contrast. setRing swaps the
 * ring drawable only when the ring type changes, and the text setters act on the label alone.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.color.Colors;

public class ColorRingView extends FrameLayout {
  /**
   * The field starts at NONE, so a first setRing(NONE) changes nothing.
   */
  private Ring currentRing = Ring.NONE;
  private ImageView ringImageView;
  private ImageView circleImageView;
  private TextView textView;

  public ColorRingView(@NonNull Context context) {
    this(context, null);
  }

  public ColorRingView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColorRingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.view_color_control, this);
    init();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // When the view is declared in XML, this runs after inflation and repeats the same id lookups
    // as the constructor.
    init();
  }

  private void init() {
    ringImageView = findViewById(R.id.ring);
    circleImageView = findViewById(R.id.circle);
    textView = findViewById(R.id.text);
  }

  public void setRing(Ring ring) {
    if (ring != currentRing) {
      // NONE carries resource id 0, which leaves the ring ImageView with no image.
      ringImageView.setImageResource(ring.getDrawable());
      currentRing = ring;
    }
  }

  public void setColor(@ColorInt int color) {
    ImageViewCompat.setImageTintList(circleImageView, ColorStateList.valueOf(color));
    textView.setTextColor(ContextCompat.getColor(getContext(), Colors.isBrightColor(color) ? R.color.Black : R.color.White));
  }

  public void setText(@StringRes int res) {
    textView.setText(res);
  }

  public void setText(String text) {
    textView.setText(text);
  }

  /**
   * This overrides the black or white that setColor chose, until setColor is called again.
   */
  public void setTextColor(@ColorInt int color) {
    textView.setTextColor(color);
  }

  public enum Ring {
    NONE(0),
    TEMPERATURE(R.drawable.color_ring_temperature),
    RGB(R.drawable.color_ring_rgb);

    int drawable;

    Ring(@DrawableRes int drawable) {
      this.drawable = drawable;
    }

    int getDrawable() {
      return drawable;
    }
  }
}
