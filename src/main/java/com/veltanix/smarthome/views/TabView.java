/*
 * Tab built in code that inflates an icon-above-title layout into itself and fills the image and
 * text from the constructor arguments. It has no (Context, AttributeSet) constructor, so it cannot
 * be inflated from XML.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

public class TabView extends RelativeLayout {
    public TabView(Context context, String text, Drawable icon) {
        super(context);

        View.inflate(context, R.layout.tab_view_icon_with_title_below, this);

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageDrawable(icon);

        TextView name = findViewById(R.id.name);
        name.setText(text);
    }
}
