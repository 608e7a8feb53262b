/*
 * Binds the color loop panel's child widgets to a ColorLoopViewModel delivered as a sticky
 * EventBus event on the main thread. onFinishInflate must have run before any event arrives,
 * because onEventMainThread uses the fields it looks up. Each event pushes the model's state into
 * the widgets. It also installs listeners that route button clicks, seek bar drags, switch toggles
 * and hue touches back to that same model. The model then changes the effect and notifies its
 * observers.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ExtendedSwitch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Panel for the color loop effect: play and stop, speed, direction and a hue strip to pick the
 * start color. It is rebuilt from the whole view model every time one is posted.
 */
public class ColorLoopView extends ConstraintLayout {
    private SeekBar seekBar;
    private TextView speedTextView;
    private ImageButton playButton;
    private ImageButton stopButton;
    private ExtendedSwitch reverseSwitch;
    private ImageView hueView;
    private ImageView colorPreview;

    public ColorLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id after inflation; the ids on and off are the play and stop
        // buttons.
        playButton = findViewById(R.id.on);
        stopButton = findViewById(R.id.off);
        seekBar = findViewById(R.id.duration);
        speedTextView = findViewById(R.id.duration_label);
        reverseSwitch = findViewById(R.id.reverse);
        hueView = findViewById(R.id.hue);
        colorPreview = findViewById(R.id.color_preview);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ColorLoopViewModel viewModel) {
        // Selected marks the active button; when playing is null neither button is selected.
        playButton.setSelected(viewModel.isPlaying());
        // Listeners are replaced on every post so input goes to the newest model.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onPlayPressed();
            }
        });

        stopButton.setSelected(viewModel.isStopped());
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onStopPressed();
            }
        });

        // The max is set before the progress, because SeekBar clamps progress to the current max
        // and a larger value would otherwise be cut.
        seekBar.setMax(viewModel.getMaxProgress());
        seekBar.setProgress(viewModel.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the model, so a refresh cannot loop back into it.
                if (fromUser) {
                    viewModel.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Start and end of a drag are passed on so the model can send the effect once per
                // drag instead of on every step.
                viewModel.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewModel.onStopTrackingTouch();
            }
        });
        speedTextView.setText(viewModel.getSpeedDescription());

        reverseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to REVERSED and unchecked to NORMAL inside the model.
                viewModel.onReverseChanged(isChecked);
            }
        });
        // Set silently, so showing the model does not report a change back to it.
        reverseSwitch.setChecked(viewModel.isReversed(), true);

        // The strip runs from hue 0 at the left edge to 360 at the right; lifting the finger picks
        // the hue under it.
        hueView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // getX is relative to the strip, so a release at half its width gives 180; a
                    // release past either edge gives a value below 0 or above 360, which
                    // onHueChanged clamps.
                    viewModel.onHueChanged(event.getX() / view.getWidth() * 360f);
                }
                // Returning true consumes ACTION_DOWN, so the view keeps getting the gesture up to
                // ACTION_UP.
                return true;
            }
        });
        // Transparent when the loop starts from the light's current color, so no preview color
        // shows.
        colorPreview.setBackgroundColor(viewModel.getStartColor());
    }
}
