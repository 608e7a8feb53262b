/*
 * Displays a generic settings row with a title, a summary and a trailing arrow. When the row is
 * declared in XML, styled attributes give the first title and summary. Sticky Setting events on
 * the main thread then refresh the texts, the enabled state, whether the summary is shown and
 * whether the arrow is shown.
 */
package com.veltanix.smarthome.commons.views.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.Setting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingView extends RelativeLayout {
    private TextView title;
    private TextView summary;
    private ImageView arrow;

    public SettingView(Context context) {
        super(context);
        init(context);
    }

    public SettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.SettingView);

        title.setText(ta.getString(1));
        summary.setText(ta.getString(0));
    }

    private void init(Context context) {
        inflate(context, R.layout.setting_view, this);

        title = findViewById(R.id.title);
        summary = findViewById(R.id.summary);
        arrow = findViewById(R.id.arrow);
    }

    /**
     * Because the subscription is sticky, the last posted Setting is delivered as soon as this
     * view subscribes, so a row created later still shows the current state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Setting setting) {
        title.setText(setting.getTitle());
        title.setEnabled(setting.isEnabled());

        String summaryText = setting.getSummary(getContext());
        summary.setText(summaryText);
        summary.setEnabled(setting.isEnabled());
        // An empty or null summary is set to GONE, which gives its space to the title.
        summary.setVisibility(TextUtils.isEmpty(summaryText) ? GONE : VISIBLE);

        // INVISIBLE keeps the arrow's space, so the text lays out the same for clickable and
        // non-clickable rows.
        arrow.setVisibility(setting.isClickable() ? VISIBLE : INVISIBLE);
    }
}
