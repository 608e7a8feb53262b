/*
 * Shows one time-frame row: an icon, a title, a week-date line, an interval text and a check box,
 * all inflated from item_time_frame into this layout. update copies the values of a
 * TimeFrameViewModel into those views, and the Checkable methods hand the check state to the box
 * so a list can mark the row.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeFrameView extends RelativeLayout implements Checkable
{
    private ImageView iconImage;

    private TextView titleTextView;

    private TextView weekDateTextView;

    private TextView intervalTextView;

    private CheckBox checkBox;

    /**
     * Views created in code inflate their children right away; RuleAdapter builds its rows this
     * way.
     */
    public TimeFrameView(Context context)
    {
        super(context);
        init();
    }

    /**
     * Does not inflate here; when the view comes from XML, onFinishInflate calls init.
     */
    public TimeFrameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TimeFrameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.item_time_frame, this);
        this.iconImage = findViewById(R.id.icon);
        this.titleTextView = findViewById(R.id.title);
        this.weekDateTextView = findViewById(R.id.subtitle);
        this.intervalTextView = findViewById(R.id.value_text);
        this.checkBox = findViewById(R.id.checkbox);
    }

    /**
     * Marked as a greenrobot EventBus subscriber with main-thread, sticky delivery. Once the view
     * is registered with a bus, it receives the latest sticky TimeFrameViewModel at once and each
     * later one as it is posted. It needs init to have run, since it writes to the inflated
     * children.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void update(TimeFrameViewModel viewModel)
    {
        iconImage.setImageResource(viewModel.getIcon());
        titleTextView.setText(viewModel.getTitle());
        intervalTextView.setText(viewModel.getIntervalDescription(getContext()));
        weekDateTextView.setText(viewModel.getWeekDateText());
    }

    @Override
    public void setChecked(boolean checked)
    {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked()
    {
        return checkBox.isChecked();
    }

    @Override
    public void toggle()
    {
        // Flips the state through setChecked, so the check box remains the only holder of the
        // check state.
        setChecked(!isChecked());
    }
}
