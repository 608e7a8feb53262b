package com.veltanix.smarthome.ics2000.features.rule.editing;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.rule.ConditionViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A condition row of the rule edit list, with delete and move-up buttons.
 */
public class ConditionEditView extends RelativeLayout {

    private ImageButton deleteButton;
    private ImageButton upButton;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView valueText;

    public ConditionEditView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.condition_edit_item, this);
        setBackgroundColor(Color.WHITE);
        deleteButton = findViewById(R.id.delete_button);
        upButton = findViewById(R.id.up_button);
        iconImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.subtitle);
        valueText = findViewById(R.id.value_text);
        // The row shows no checkbox in edit mode.
        findViewById(R.id.checkbox).setVisibility(GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionViewModel viewModel) {
        iconImage.setImageResource(viewModel.getIcon());
        titleText.setText(viewModel.getTitle());

        String subtitle = viewModel.getSubtitle();
        subTitleText.setText(subtitle);
        subTitleText.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

        CharSequence value = viewModel.getDescription();
        valueText.setText(value);
        valueText.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);

        // INVISIBLE keeps the button's space, so the rows line up.
        upButton.setVisibility(viewModel.isMoveUpVisible() ? VISIBLE : INVISIBLE);
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setOnMoveUpClickListener(OnClickListener listener) {
        upButton.setOnClickListener(listener);
    }
}
