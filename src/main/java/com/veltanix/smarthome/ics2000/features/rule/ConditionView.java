/*
 * A list row for a rule condition. It inflates the condition_item layout into itself, fills the
 * icon, title, subtitle and value text from a ConditionViewModel, and exposes its checkbox as the
 * row's checked state. update is an EventBus subscriber for sticky events delivered on the main
 * thread, so a registered view receives the latest posted view model. The subtitle and description
 * rows hide when their value is null.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConditionView extends RelativeLayout implements Checkable {

    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView descriptionText;
    private CheckBox checkBox;

    public ConditionView(Context context) {
        super(context);
        init();
    }

    /**
     * This constructor skips init; for views inflated from XML, the child views are built in
     * onFinishInflate instead.
     */
    public ConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.condition_item, this);
        setBackgroundColor(Color.WHITE);
        iconImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.subtitle);
        descriptionText = findViewById(R.id.value_text);
        checkBox = findViewById(R.id.checkbox);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden checkbox frees its space in the layout.
     */
    public void setCheckBoxVisible(boolean visible) {
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionViewModel viewModel) {
        iconImage.setImageResource(viewModel.getIcon());

        titleText.setText(viewModel.getTitle());

        String subTitle = viewModel.getSubtitle();
        subTitleText.setText(subTitle);
        // Null hides the row, but an empty string leaves it visible and blank.
        subTitleText.setVisibility(subTitle == null ? GONE : VISIBLE);

        CharSequence description = viewModel.getDescription();
        descriptionText.setText(description);
        descriptionText.setVisibility(description == null ? GONE : VISIBLE);
    }

    public void hideDescriptionText() {
        descriptionText.setVisibility(GONE);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Checked state lives only in the checkbox, so the row and the box always agree.
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
