/*
 * Shows a time-frame condition as a checkable row whose checked state lives in the inner CheckBox.
 * init inflates item_time_frame and caches its children, and it must run before update or any
 * Checkable method. update fills the row from a TimeFrameViewModel. It sets a fixed clock icon,
 * the title, the interval text built with this view's own context, and the week or date text in
 * the subtitle slot.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeFrameView extends RelativeLayout implements Checkable {
    private CheckBox checkBox;
    private ImageView iconImage;
    private TextView   titleTextView;
    private TextView weekDateTextView;
    private TextView intervalTextView;

    public TimeFrameView(Context context) {
        super(context);
        init();
    }

    public TimeFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_time_frame, this);

        iconImage = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.title);
        weekDateTextView = findViewById(R.id.subtitle);
        intervalTextView = findViewById(R.id.value_text);
        checkBox = findViewById(R.id.checkbox);
    }

    /**
     * EventBus delivers models here on the main thread, and with sticky set, the last
     * TimeFrameViewModel posted arrives as soon as the view registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(TimeFrameViewModel model) {
        iconImage.setImageResource(R.drawable.icon_clock);
        titleTextView.setText(model.getTitle());
        intervalTextView.setText(model.getIntervalDescription(getContext()));
        // Unlike the other rows, this row hides none of its texts; every view is set even when its
        // text is blank.
        weekDateTextView.setText(model.getWeekDateText());
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
