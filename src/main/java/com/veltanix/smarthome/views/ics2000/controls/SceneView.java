/*
 * Renders a scene row from scene_item with its name and play/pause and stop cooldown buttons, and
 * turns taps into calls on a Callback passed to update. Pressing one button stops the other
 * button's animation before the callback runs.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

public class SceneView extends RelativeLayout {
    private TextView nameView;
    private ImageButtonWithCooldown playPauseButton;
    private ImageButtonWithCooldown stopButton;

    public SceneView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.scene_item, this);
        nameView = findViewById(R.id.name);
        playPauseButton = findViewById(R.id.play_pause);
        stopButton = findViewById(R.id.stop);
    }

    /**
     * Each call replaces all three click listeners, which capture this scene and callback. A
     * reused row therefore reports only the most recently bound scene. Until update is called, no
     * listeners are set here.
     */
    public void update(final Scene scene, final Callback callback) {
        nameView.setText(scene.getName());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onScenePressed(scene);
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopButton.stopAnimation();
                // The playPause flag is always passed as false here, so implementers get no
                // play/pause state from this view.
                callback.onPlayToggle(scene, false);
            }
        });
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseButton.stopAnimation();
                callback.onStopPressed(scene);
            }
        });
    }

    /**
     * Receives the scene captured by the latest update call. A tap on the row goes to
     * onScenePressed, the play/pause button to onPlayToggle and the stop button to onStopPressed.
     */
    public interface Callback {
        void onScenePressed(Scene scene);

        void onPlayToggle(Scene scene, boolean playPause);

        void onStopPressed(Scene scene);
    }
}
