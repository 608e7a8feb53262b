/*
 * Displays a siren's name with connection text, a tamper indicator and the armed state, recomputed
 * from each Siren delivered by the sticky main-thread handler. The tamper icon and armed selection
 * appear only for a connected siren, and the connection text shows exactly when the siren reports
 * itself disconnected.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.Siren;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySirenView extends RelativeLayout {
    private TextView title;
    private TextView connection;
    private ImageView tamper;
    private ImageView battery;
    private ImageView armed;

    public SecuritySirenView(Context context) {
        super(context);
        inflate(context, R.layout.security_siren_view, this);
        title = findViewById(R.id.name);
        connection = findViewById(R.id.connection);
        tamper = findViewById(R.id.tamper);
        battery = findViewById(R.id.battery);
        armed = findViewById(R.id.armed);
        battery.setVisibility(GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Siren siren) {
        title.setText(siren.getName());
        connection.setVisibility(siren.isDisconnected() ? VISIBLE : GONE);
        tamper.setVisibility(siren.isTampered() && siren.isConnected() ? VISIBLE : GONE);
        // Selected only when the siren is both armed and connected. For example, an armed siren
        // that has gone offline shows as unselected.
        armed.setSelected(siren.isArmed() && siren.isConnected());
    }
}
