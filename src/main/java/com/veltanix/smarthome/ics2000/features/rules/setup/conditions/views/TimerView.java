/*
 * Shows a timer condition as a checkable row, and the inner CheckBox holds the checked state that
 * the Checkable methods read and write. init inflates item_timer and caches the icon, the text
 * views and the checkbox, and it must run before update or any Checkable call. update copies a
 * ConditionViewModel's icon and texts onto the row, so any model subtype, TimerViewModel included,
 * can drive it.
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

public class TimerView extends RelativeLayout implements Checkable {
    private CheckBox checkBox;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView descriptionText;

    public TimerView(Context context) {
        super(context);
        init();
    }

    /**
     * A view inflated from XML through this constructor gets its children later, in
     * onFinishInflate.
     */
    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_timer, this);

        iconImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.subtitle);
        descriptionText = findViewById(R.id.value_text);
        checkBox = findViewById(R.id.checkbox);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionViewModel model) {
        iconImage.setImageResource(model.getIcon());
        titleText.setText(model.getTitle());

        CharSequence subtitle = model.getSubtitle();
        subTitleText.setText(subtitle);
        // The subtitle and the description are hidden only when null; an empty string still shows
        // an empty view.
        subTitleText.setVisibility(subtitle == null ? GONE : VISIBLE);

        CharSequence description = model.getDescription();
        descriptionText.setText(description);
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
        setChecked(!isChecked());
    }
}
