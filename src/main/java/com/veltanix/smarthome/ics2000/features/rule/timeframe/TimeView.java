package com.veltanix.smarthome.ics2000.features.rule.timeframe;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.databinding.ViewTimeBinding;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeViewModel;

/**
 * Edits one time of a time frame: a fixed time is picked by tapping it, a sunrise or sunset gets
 * an offset before or after it from the seek bar, in steps of five minutes.
 */
public class TimeView extends LinearLayout {

    private static final int OFFSET_STEP = 5 * Time.SECONDS_IN_MINUTE;

    private ViewTimeBinding binding;
    private TimeViewModel viewModel;

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = ViewTimeBinding.bind(this);
        binding.offsetSeekBar.setMax((Time.MAX_OFFSET - Time.MIN_OFFSET) / OFFSET_STEP);
        binding.offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    viewModel.time.setOffset(Time.MIN_OFFSET + progress * OFFSET_STEP);
                    update();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.time instanceof FixedTime) {
                    showTimePicker();
                }
            }
        });
    }

    public void setViewModel(TimeViewModel viewModel) {
        this.viewModel = viewModel;
        binding.offsetSeekBar.setProgress((viewModel.time.getOffset() - Time.MIN_OFFSET) / OFFSET_STEP);
        update();
    }

    private void update() {
        Context context = getContext();
        binding.time.setText(viewModel.getTimeDescription(context));

        int offsetVisibility = viewModel.getOffsetVisibility();
        binding.offsetLabel.setVisibility(offsetVisibility);
        binding.offsetSeekBar.setVisibility(offsetVisibility);
        binding.offset.setVisibility(offsetVisibility);
        String offset = viewModel.getOffsetDescriptionShort(context);
        binding.offset.setText(offset == null ? context.getString(R.string.no_offset) : offset);

        int randomOffsetVisibility = TimeViewModel.getRandomOffsetVisibility();
        binding.randomOffsetLabel.setVisibility(randomOffsetVisibility);
        binding.randomOffsetSeekBar.setVisibility(randomOffsetVisibility);
        binding.randomOffset.setVisibility(randomOffsetVisibility);
    }

    private void showTimePicker() {
        int seconds = viewModel.time.getTimeInSeconds();
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                viewModel.time.setTime(hourOfDay * Time.SECONDS_IN_HOUR + minute * Time.SECONDS_IN_MINUTE);
                update();
            }
        }, Time.toHours(seconds), Time.toMinutes(seconds), DateFormat.is24HourFormat(getContext())).show();
    }
}
