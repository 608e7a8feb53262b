/*
 * Builds a checkable row for choosing a scene action with play, pause and stop buttons. The
 * constructor inflates the layout and uses its close, open and stop button views for play, pause
 * and stop, hiding pause at once. Three setters attach click listeners. A sticky main-thread
 * EventBus handler sets the name and highlights the buttons that match the scene's state.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.Scene;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SceneActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    public SceneActionFactoryView(Context context) {
        super(context);

        View.inflate(getContext(), R.layout.view_scene_action_factory, this);

        checkbox = findViewById(R.id.checkbox);

        title = findViewById(R.id.name);

        playButton = findViewById(R.id.close_button);

        pauseButton = findViewById(R.id.open_button);
        // While pause stays GONE, a listener passed to setPauseAction is attached but cannot be
        // tapped.
        pauseButton.setVisibility(GONE);

        stopButton = findViewById(R.id.stop_button);
    }

    public void setStopAction(OnClickListener onClickListener) {
        stopButton.setOnClickListener(onClickListener);
    }

    public void setPlayAction(OnClickListener onClickListener) {
        playButton.setOnClickListener(onClickListener);
    }

    public void setPauseAction(OnClickListener onClickListener) {
        pauseButton.setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Scene scene) {
        title.setText(scene.getName());
        stopButton.setSelected(Scene.VALUE_STOP.equals(scene.getState(0)));
        // Play follows isPlaying, while stop and pause compare state slot 0 with their own
        // constants.
        playButton.setSelected(scene.isPlaying());
        pauseButton.setSelected(Scene.VALUE_PAUSE.equals(scene.getState(0)));
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE keeps the checkbox's space reserved, so the row does not reflow.
        checkbox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
