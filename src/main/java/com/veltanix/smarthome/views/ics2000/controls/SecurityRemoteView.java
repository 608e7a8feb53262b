/*
 * Shows a remote control's name, updated from each sticky RemoteControl event on the main thread,
 * on the security_remote_view layout.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.RemoteControl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityRemoteView extends RelativeLayout {
    private TextView title;
    private ImageView battery;
    private ImageView armed;

    public SecurityRemoteView(Context context) {
        super(context);
        inflate(context, R.layout.security_remote_view, this);
        title = findViewById(R.id.name);
        battery = findViewById(R.id.battery);
        armed = findViewById(R.id.armed);
        // Both indicators are hidden at construction and the RemoteControl handler never changes
        // them. Of the three views held here, only the name follows the posted remote.
        battery.setVisibility(GONE);
        armed.setVisibility(GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoteControl remoteControl) {
        title.setText(remoteControl.getName());
    }
}
