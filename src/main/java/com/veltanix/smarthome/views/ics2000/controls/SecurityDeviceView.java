/*
 * Shows just the name of each Entity posted to it, on the security_device_view layout. The update
 * runs through a sticky main-thread handler typed on the base Entity class.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityDeviceView extends RelativeLayout {
    private TextView title;

    public SecurityDeviceView(Context context) {
        super(context);
        inflate(context, R.layout.security_device_view, this);
        title = findViewById(R.id.name);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity entity) {
        title.setText(entity.getName());
    }
}
