/*
 * Builds a footer row by inflating a layout into this LinearLayout and putting one caption into
 * its button. The three constructors all lead to initView and take a string resource, a ready
 * string or no caption.
 */
package com.veltanix.smarthome.commons.views.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.veltanix.smarthome.R;

public class FooterView extends LinearLayout {
  private Button captionTextView;

  public FooterView(Context context) {
    // A null caption resolves to the String overload and leaves the button text empty.
    this(context, null);
  }

  public FooterView(Context context, @StringRes int textResId) {
    this(context, context.getString(textResId));
  }

  public FooterView(Context context, String caption) {
    super(context);
    initView(caption);
  }

  private void initView(String contentText) {
    LayoutInflater li = LayoutInflater.from(getContext());
    li.inflate(R.layout.footer_list_item, this, true);

    captionTextView = findViewById(R.id.footer);
    captionTextView.setText(contentText);
    captionTextView.setClickable(false);
  }
}
