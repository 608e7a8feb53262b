/*
 * Shows a chime's name and a single ring button. The name comes from the sticky Chime subscriber
 * once the view is registered on an EventBus, and the caller's ring listener receives the clicked
 * view.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices._433.Chime;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChimeControlView extends LinearLayout {
    private TextView titleTextView;
    private ImageButton onButton;

    public ChimeControlView(Context context) {
        super(context);

        View view = inflate(context, R.layout.control_chime_view, this);

        // The returned view is this layout itself, so the white background covers the whole
        // control.
        view.setBackgroundColor(Color.WHITE);

        titleTextView = view.findViewById(R.id.name);
        onButton = view.findViewById(R.id.on);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Chime chime) {
        titleTextView.setText(chime.getName());
    }

    /**
     * The wrapper adds no behaviour of its own and only forwards the click to the caller's
     * listener.
     */
    public void setRingPressed(final OnClickListener onClickListener) {
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
    }
}
