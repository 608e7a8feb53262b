/*
 * List row for a condition, filled by update from a ConditionViewModel posted as a sticky
 * main-thread EventBus event. Its views come from item_timer, inflated into the row. Checkable is
 * delegated to the inner checkbox, so whoever checks the row checks that box.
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

/**
 * A row for a timer trigger, filled from its view model; the checked state is the inner checkbox's.
 */
public class TimerView extends RelativeLayout implements Checkable {

    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView descriptionText;
    private CheckBox checkBox;

    public TimerView(Context context) {
        super(context);
        // Built in code, the row inflates its layout right away; built from XML it waits for
        // onFinishInflate instead.
        init();
    }

    public TimerView(Context context, AttributeSet attrs) {
        // No init here, so the layout is inflated only once, in onFinishInflate.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Adds item_timer's views as children of this row, so the lookups below search them.
        inflate(getContext(), R.layout.item_timer, this);
        iconImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.subtitle);
        descriptionText = findViewById(R.id.value_text);
        checkBox = findViewById(R.id.checkbox);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionViewModel viewModel) {
        iconImage.setImageResource(viewModel.getIcon());
        titleText.setText(viewModel.getTitle());

        String subtitle = viewModel.getSubtitle();
        subTitleText.setText(subtitle);
        // A null subtitle hides the line, so no empty text view takes up space.
        subTitleText.setVisibility(subtitle == null ? GONE : VISIBLE);

        CharSequence description = viewModel.getDescription();
        descriptionText.setText(description);
        // A null description is hidden the same way.
        descriptionText.setVisibility(description == null ? GONE : VISIBLE);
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
        // Goes through setChecked, so the change lands on the checkbox.
        setChecked(!isChecked());
    }
}
