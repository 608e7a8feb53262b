/*
 * Inflates tab_view_icon_with_title_right into itself and keeps its image and text views. The
 * three-argument constructor applies the given icon and title resource ids after inflating.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

/**
 * Tab label with its title to the right of its icon.
 */
public class TabViewWithTitleRight extends LinearLayout {
    private ImageView imageView;
    private TextView nameView;

    public TabViewWithTitleRight(Context context) {
        super(context);
        inflate(context, R.layout.tab_view_icon_with_title_right, this);
        imageView = findViewById(R.id.image);
        nameView = findViewById(R.id.name);
    }

    public TabViewWithTitleRight(Context context, int icon, int title) {
        this(context);
        setIcon(icon);
        // Both arguments are resource ids, passed to setImageResource and setText(int).
        setTitle(title);
    }

    public void setIcon(int icon) {
        imageView.setImageResource(icon);
    }

    public void setTitle(int title) {
        nameView.setText(title);
    }
}
