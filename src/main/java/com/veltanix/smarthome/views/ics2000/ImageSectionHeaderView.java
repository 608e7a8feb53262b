/*
 * Header row for a list section with an add image in its layout. The constructor inflates that
 * layout and keeps the title view. A subscriber fills the title from a SectionHeader posted as a
 * sticky EventBus event and delivered on the main thread.
 */
package com.veltanix.smarthome.views.ics2000;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.SectionHeader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Section title with an add image on its right; the whole row is what callers make clickable.
 */
public class ImageSectionHeaderView extends RelativeLayout {
    private TextView titleView;

    public ImageSectionHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.image_section_header_view, this);
        titleView = findViewById(R.id.title);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SectionHeader sectionHeader) {
        titleView.setText(sectionHeader.getTitle(getContext()));
    }
}
