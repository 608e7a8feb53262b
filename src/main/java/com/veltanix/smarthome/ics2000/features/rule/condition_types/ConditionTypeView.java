package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row of a condition type list; a disabled type is shown faded.
 */
public class ConditionTypeView extends LinearLayout {

    private static final float DISABLED_ALPHA = 0.4f;

    private TextView itemNameView;

    public ConditionTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemNameView = findViewById(R.id.item_name_view);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionTypeViewModel viewModel) {
        itemNameView.setText(viewModel.getTitle());
        itemNameView.setAlpha(viewModel.isDisabled() ? DISABLED_ALPHA : 1f);
    }
}
