/*
 * Picks a scene action from a checkable row that shows the scene name with play, pause and stop
 * buttons. The pause button is hidden at construction, so only play and stop appear. Sticky
 * EventBus events delivered on the main thread fill the row in. A Scene event reflects the scene's
 * playback state on the buttons. A SceneActionEdit event hides the checkbox and makes each button
 * set the matching action on the edit model. In pick mode the caller wires the buttons through the
 * set*Action methods and drives the check state through Checkable.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.scene;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Scene;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    public SceneActionPickerView(Context context) {
        super(context);
        // init assigns every widget field, so it must run before any other method.
        init();
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE keeps the checkbox's space in the layout while the row is unchecked.
        checkbox.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    private void init() {
        View view = inflate(getContext(), R.layout.action_scene_view, this);
        checkbox = view.findViewById(R.id.checkbox);
        title = view.findViewById(R.id.name);
        // Play is bound to the view with id close and pause to id open, so the layout must keep
        // these pairings.
        playButton = view.findViewById(R.id.close);
        pauseButton = view.findViewById(R.id.open);
        // Pause is hidden here and nothing in this class shows it again, so its listener and
        // selected state have no visible effect.
        pauseButton.setVisibility(GONE);
        stopButton = view.findViewById(R.id.stop);
    }

    public void setStopAction(OnClickListener onClick) {
        stopButton.setOnClickListener(onClick);
    }

    public void setPlayAction(OnClickListener onClick) {
        playButton.setOnClickListener(onClick);
    }

    public void setPauseAction(OnClickListener onClick) {
        pauseButton.setOnClickListener(onClick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Scene scene) {
        // Only the shown state is updated; any listeners the caller set stay in place.
        title.setText(scene.getName());
        stopButton.setSelected(scene.isStopped());
        playButton.setSelected(scene.isPlaying());
        pauseButton.setSelected(scene.isPaused());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final SceneActionEdit viewModel) {
        // GONE removes the checkbox in edit mode; a later setChecked would bring it back as
        // VISIBLE or INVISIBLE.
        checkbox.setVisibility(GONE);
        title.setText(viewModel.getName());
        playButton.setSelected(viewModel.isPlaying());
        // Each listener replaces any set through the set*Action methods and only updates the
        // model. The selected flags are not refreshed until another event arrives.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onPlay();
            }
        });
        pauseButton.setSelected(viewModel.isPaused());
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onPause();
            }
        });
        stopButton.setSelected(viewModel.isStopped());
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onStop();
            }
        });
    }
}
