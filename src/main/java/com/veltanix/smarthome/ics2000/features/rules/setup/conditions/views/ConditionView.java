/*
 * Shows one condition as a checkable row with an icon, a title, an optional subtitle and
 * description, and a checkbox that holds the checked state. init inflates condition_item and
 * caches the children used by update, setCheckBoxVisible, hideDescriptionText and the Checkable
 * methods, so it must run first. The inner CheckBox alone answers Checkable: setChecked, isChecked
 * and toggle all read or write it. This lets a list treat the whole row as the checkable item.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views;

import android.content.Context;
import android.graphics.Color;
import com.veltanix.smarthome.R;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConditionView extends RelativeLayout implements Checkable {
    private CheckBox checkBox;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView descriptionText;

    public ConditionView(Context context) {
        super(context);
        init();
    }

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
        inflate(getContext(), R.layout.condition_item, this);
        setBackgroundColor(Color.WHITE);

        iconImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.subtitle);
        descriptionText = findViewById(R.id.value_text);
        checkBox = findViewById(R.id.checkbox);
    }

    public void setCheckBoxVisible(boolean visible) {
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * EventBus delivers models here on the main thread, and with sticky set, the last model posted
     * arrives as soon as the view registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionViewModel model) {
        iconImage.setImageResource(model.getIcon());
        titleText.setText(model.getTitle());

        CharSequence subtitle = model.getSubtitle();
        subTitleText.setText(subtitle);
        // Only null hides the subtitle; an empty string leaves the view visible but blank.
        subTitleText.setVisibility(subtitle == null ? GONE : VISIBLE);

        CharSequence description = model.getDescription();
        descriptionText.setText(description);
        descriptionText.setVisibility(description == null ? GONE : VISIBLE);
    }

    /**
     * Hides the description until the next update, which shows it again if the model's description
     * is not null.
     */
    public final void hideDescriptionText() {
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

    @Override
    public void toggle() {
        // Flips the checkbox through setChecked, so an override of setChecked also sees toggles.
        setChecked(!isChecked());
    }
}
