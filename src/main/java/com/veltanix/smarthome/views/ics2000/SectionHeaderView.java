/*
 * Section title row whose text is set in one of two ways: by the caller through the setTitle
 * overloads, or by a sticky SectionHeader event on the main thread. Whichever comes last wins,
 * since both write the same TextView.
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
 * Title row above a section of a list, set directly or from the SectionHeader it observes.
 */
public class SectionHeaderView extends RelativeLayout {
    private TextView titleView;

    public SectionHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.section_header_view, this);
        titleView = findViewById(R.id.title);
    }

    /**
     * Takes a string resource id. Both overloads return this view, so a caller can chain them
     * right after the constructor.
     */
    public SectionHeaderView setTitle(int title) {
        titleView.setText(title);
        return this;
    }

    public SectionHeaderView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SectionHeader sectionHeader) {
        titleView.setText(sectionHeader.getTitle(getContext()));
    }
}
