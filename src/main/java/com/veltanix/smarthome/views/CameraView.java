/*
 * Row view for one camera. It is filled by a sticky EventBus subscription to Camera events
 * delivered on the main thread. A group camera shows the fixed split screen and cameras labels
 * instead of a name and model.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row of the camera list: the camera's name and model, or the split screen entry for a group of
 * cameras.
 */
public class CameraView extends RelativeLayout {

    private TextView nameText;
    private TextView modelText;

    public interface ViewListener {
        void onCameraPressed(Camera camera);
    }

    public CameraView(final Context context) {
        super(context);
        View.inflate(context, R.layout.camera_item, this);
        // Set in code, so the row is white whatever the layout's background.
        setBackgroundColor(Color.WHITE);

        nameText = findViewById(R.id.name);
        // The model goes into the text view with id date_time.
        modelText = findViewById(R.id.date_time);
    }

    /**
     * Sticky subscription, so the latest camera posted before registration fills the row.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Camera camera) {
        if (camera.isGroup()) {
            nameText.setText(R.string.split_screen);
            modelText.setText(R.string.cameras);
        } else {
            nameText.setText(camera.getName());
            modelText.setText(camera.getModel());
        }
    }
}
