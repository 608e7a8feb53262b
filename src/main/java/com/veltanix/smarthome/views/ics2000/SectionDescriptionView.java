/*
 * Description row shown below a section header. The constructor inflates its layout and keeps the
 * title view. The text comes from a StringHolder posted as a sticky EventBus event, and is set on
 * the main thread each time a new holder arrives.
 */
package com.veltanix.smarthome.views.ics2000;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.StringHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Explanatory text under a section header, taken from the StringHolder it observes.
 */
public class SectionDescriptionView extends RelativeLayout {
    private TextView titleView;

    public SectionDescriptionView(Context context) {
        super(context);
        inflate(context, R.layout.item_section_description, this);
        titleView = findViewById(R.id.title);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder description) {
        titleView.setText(description.getString());
    }
}
