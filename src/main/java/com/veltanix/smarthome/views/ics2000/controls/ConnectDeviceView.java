/*
 * Shows a device's icon and name with a connect button. The icon and name are filled from the
 * sticky Device subscriber once the view is registered on an EventBus. The caller attaches the
 * connect action directly through setConnectPressListener.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.Device;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectDeviceView extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    private Button connectButton;

    public ConnectDeviceView(final Context context) {
        super(context);
        // Inflating with attachToRoot true adds the layout as children of this view, which init
        // needs before it can find them.
        LayoutInflater.from(context).inflate(R.layout.connect_view, this, true);

        init();
    }

    private void init() {
        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        connectButton = findViewById(R.id.connect);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Device device) {
        iconView.setImageResource(device.getIcon());
        nameView.setText(device.getName());
    }

    /**
     * The listener is installed as it is, with no wrapping, and replaces any earlier one.
     */
    public void setConnectPressListener(OnClickListener listener) {
        connectButton.setOnClickListener(listener);
    }

    public interface ViewListener {
        void onConnectPressed(Entity device);
    }
}
