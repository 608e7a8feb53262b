/*
 * Renders a device row with an icon, a title and an area subtitle. These are either pushed
 * directly through update or pulled from the sticky Device subscriber. The two paths choose the
 * subtitle's visibility differently: update takes it from its own argument, while the subscriber
 * hides it when the area name is empty or showSubtitle is off.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.Device;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceView extends LinearLayout {

    protected TextView titleTextView;
    protected TextView subtitleTextView;
    protected ImageView iconView;
    /**
     * Only the Device subscriber reads this flag, so it must be set before the sticky event is
     * delivered to affect that render.
     */
    private boolean showSubtitle = true;

    public DeviceView(Context context) {
        super(context);
        init();
    }

    protected void init() {
        View view = View.inflate(getContext(), R.layout.device_item, this);

        iconView = findViewById(R.id.icon);
        titleTextView = view.findViewById(R.id.name);
        subtitleTextView = view.findViewById(R.id.area);
    }

    public void setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    public void update(int iconRes, String title, String subtitle, boolean statusVisible) {
        iconView.setImageResource(iconRes);
        titleTextView.setText(title);
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(statusVisible ? VISIBLE : GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Device device) {
        iconView.setImageResource(device.getIcon());
        titleTextView.setText(device.getName());
        // A device without an area leaves areaName null, which clears the text and, through
        // isEmpty, hides the subtitle.
        String areaName = null;
        if (device.getArea()!=null) {
            areaName = device.getArea().getName();
        }
        subtitleTextView.setText(areaName);
        subtitleTextView.setVisibility(TextUtils.isEmpty(areaName) || !showSubtitle ? GONE : VISIBLE);
    }
}
