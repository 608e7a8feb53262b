/*
 * Renders a DiscoViewModel delivered through EventBus on the main thread. The play and stop
 * buttons show the model's state through their selected flag, the seek bar shows the duration as
 * progress, and a label shows the speed text. User input goes straight back to the model, and the
 * view keeps no state of its own beyond its child widgets.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoView extends ConstraintLayout {
    private SeekBar seekBar;
    private TextView speedTextView;
    private ImageButton playButton;
    private ImageButton stopButton;

    public DiscoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The widgets are looked up once inflation has finished; the event handler dereferences
        // all four without checks, so the layout must contain each of these ids.
        playButton = findViewById(R.id.on);
        stopButton = findViewById(R.id.off);
        seekBar = findViewById(R.id.duration);
        speedTextView = findViewById(R.id.duration_label);
    }

    /**
     * Sticky, so a subscriber that registers later still receives the last posted model. Each
     * event re-binds every listener to the new model instance, replacing those bound to the
     * previous one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DiscoViewModel viewModel) {
        playButton.setSelected (viewModel.isPlaying());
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

        seekBar.setMax(viewModel.getMaxProgress());
        seekBar.setProgress(viewModel.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. The setProgress call above runs while the
                // previous model's listener is still attached, and without this check it would
                // write into that model.
                if (fromUser) {
                    viewModel.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                viewModel.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewModel.onStopTrackingTouch();
            }
        });

        speedTextView.setText(viewModel.getSpeedDescription());
    }
}
