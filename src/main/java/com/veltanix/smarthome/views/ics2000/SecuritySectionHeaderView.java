/*
 * Header row for the security devices section. The constructor inflates the layout that holds the
 * add image and keeps the title view. The title text comes from a StringHolder posted as a sticky
 * EventBus event, set on the main thread and replaced whenever another holder arrives.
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
 * Header of the security devices section, with an add image on its right; its title comes from
 * the StringHolder it observes.
 */
public class SecuritySectionHeaderView extends RelativeLayout {
    private TextView titleView;

    public SecuritySectionHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.security_section_header_view, this);
        titleView = findViewById(R.id.title);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder title) {
        titleView.setText(title.getString());
    }
}
