/*
 * A row view that inflates summary_item_view into itself and fills a title, a bold summary and a
 * help icon from the Setting passed to onEventMainThread. Through the annotation, EventBus
 * delivers Settings on the main thread, and because it is sticky, the last posted Setting arrives
 * as soon as the view registers. The help icon is shown only for clickable Settings, which are
 * also the only ones whose taps reach the fragment's callback.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.Setting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SummaryItemView extends LinearLayout {

    private TextView title;
    private TextView summary;
    private ImageView helpImageView;

    public SummaryItemView(Context context) {
        super(context);

        inflate(context, R.layout.summary_item_view, this);

        title = findViewById(R.id.title);
        summary = findViewById(R.id.summary);

        // Each instance loads the bold typeface from assets anew.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold.ttf");
        summary.setTypeface(typeface);

        helpImageView = findViewById(R.id.help);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Setting setting) {
        title.setText(setting.getTitle());

        String summaryText = setting.getSummary(getContext());
        summary.setText(summaryText);

        helpImageView.setVisibility(setting.isClickable() ? View.VISIBLE : View.GONE);
    }
}
