/*
 * Builds a footer row with an icon and a caption, and tints the icon with the theme's colorAccent.
 * initView reads the color first, then prepares the tinted drawable, then inflates the layout and
 * fills the icon and text views.
 */
package com.veltanix.smarthome.commons.views.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;

public class FooterViewWithImage extends LinearLayout {
  public FooterViewWithImage(Context context, @StringRes int textRes, @DrawableRes int drawableRes) {
    super(context);
    initView(textRes, drawableRes);
  }

  private void initView(@StringRes int textRes, @DrawableRes int drawableRes) {
    TypedValue typedValue = new TypedValue();
    TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent } );
    // If the attribute does not resolve, the tint falls back to transparent.
    @ColorInt int color = a.getColor(0, Color.TRANSPARENT);
    a.recycle();

    // mutate gives this footer its own drawable state, so tinting does not change other users of
    // the same drawable resource.
    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), drawableRes)).mutate();
    DrawableCompat.setTint(drawable, color);

    LayoutInflater li = LayoutInflater.from(getContext());
    li.inflate(R.layout.footer_list_item_with_image, this, true);

    ImageView imageView = findViewById(R.id.icon);
    imageView.setImageDrawable(drawable);

    TextView textView = findViewById(R.id.footer);
    textView.setText(textRes);
    // The caption does not consume clicks.
    textView.setClickable(false);
  }
}
