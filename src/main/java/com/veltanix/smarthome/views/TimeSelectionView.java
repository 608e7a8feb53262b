/*
 * Shows a Time and lets the user set its offset and random offset with two seek bars. Changes are
 * not written back to the Time here. They go to ViewListener as raw progress in minutes. bindModel
 * registers the view as an observer of the Time and draws it at once, and onEventMainThread
 * redraws the view from the Time. All child views are looked up in onFinishInflate, so bindModel
 * and showOffsetViews only work after inflation.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a time with seek bars for its offset and its random offset. Seek bar values are minutes:
 * the offset bar runs from -180 to +180 minutes shifted by +180, the random bar from 0 to 60.
 */
public class TimeSelectionView extends LinearLayout {
    /**
     * Minutes added to an offset to get the bar's progress. MIN_OFFSET is in seconds, so it is
     * negated and divided by 60; an offset of -3600 s gives -60 + 180 = 120.
     */
    private static final int OFFSET_SHIFT_IN_MINUTES = -Time.MIN_OFFSET / Time.SECONDS_IN_MINUTE;

    private TextView timeView;
    private TextView offsetLabel;
    private SeekBar offsetSeekBar;
    private TextView randomOffsetLabel;
    private SeekBar randomSeekBar;

    private ViewListener viewListener;

    public interface ViewListener {
        void onTimePressed();

        void onOffsetValueChanged(int value);

        void onRandomValueChanged(int value);
    }

    /**
     * Only the XML constructor exists, so the view must come from a layout for onFinishInflate to
     * run.
     */
    public TimeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = findViewById(R.id.time);
        offsetLabel = findViewById(R.id.offset_label);
        offsetSeekBar = findViewById(R.id.offset_seek_bar);
        randomOffsetLabel = findViewById(R.id.random_offset);
        randomSeekBar = findViewById(R.id.random_seek_bar);

        // The bar counts minutes across the whole range, -180 to +180, which is 360 steps.
        offsetSeekBar.setMax((Time.MAX_OFFSET - Time.MIN_OFFSET) / Time.SECONDS_IN_MINUTE);
        // Minutes from 0 to the largest random offset: 60 steps.
        randomSeekBar.setMax(Time.MAX_RANDOM_OFFSET_IN_SECONDS / Time.SECONDS_IN_MINUTE);

        // Offsets only apply to sunrise and sunset; showOffsetViews brings them in.
        offsetLabel.setVisibility(View.GONE);
        // Hidden here; nothing in this view shows them again except showOffsetViews.
        offsetSeekBar.setVisibility(View.GONE);

        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onTimePressed();
                }
            }
        });
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the setProgress calls in onEventMainThread from being
                // reported back as user changes.
                if (fromUser && viewListener != null) {
                    // Passed with the shift still in; progress 120 means -60 minutes.
                    viewListener.onOffsetValueChanged(progress);
                }
            }
        });
        randomSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && viewListener != null) {
                    viewListener.onRandomValueChanged(progress);
                }
            }
        });
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void showOffsetViews() {
        offsetLabel.setVisibility(View.VISIBLE);
        offsetSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the time at once and follows its changes until unbindModel.
     */
    public void bindModel(Time time) {
        // Registers first, then draws at once, so the view shows the current time without waiting
        // for a change.
        time.addObserver(this);
        onEventMainThread(time);
    }

    public void unbindModel(Time time) {
        time.removeObserver(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Time time) {
        Context context = getContext();
        // A FixedTime shows its clock time; any other Time shows its name string resource.
        timeView.setText(time instanceof FixedTime ? time.toTimeString(context) : context.getString(time.getName()));

        int offset = time.getOffset();
        // Zero gets "+", and the amount is shown as an absolute value after the sign.
        String sign = offset < 0 ? "-" : "+";
        offsetLabel.setText(context.getString(R.string.time_selection_offset,
                sign + Time.toDisplayTimeShort(context, Math.abs(offset))));
        // Integer division truncates toward zero, so -90 s gives -1 + 180 = 179 and the seconds
        // are dropped.
        offsetSeekBar.setProgress(offset / Time.SECONDS_IN_MINUTE + OFFSET_SHIFT_IN_MINUTES);

        int randomOffset = time.getRandomOffset();
        randomOffsetLabel.setText(context.getString(R.string.time_selection_random_offset,
                Time.toDisplayTimeShort(context, randomOffset)));
        // Seconds to minutes: 1800 s gives progress 30.
        randomSeekBar.setProgress(randomOffset / Time.SECONDS_IN_MINUTE);
    }

    /**
     * Empty touch callbacks, so each bar's listener only has to override onProgressChanged.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
