/*
 * Shows one rule as a white row built from the rule_item layout, with a name label and an on/off
 * switch. Both event handlers accept either a Rule or a RuleViewModel, so the row follows
 * whichever of the two is posted once the caller registers it with an EventBus. Because the
 * handlers are sticky, registering replays the last posted event of each type straight away. The
 * switch's listener is wired separately through setOnCheckChangedListener.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.views.widgets.ExtendedSwitch;
import com.veltanix.smarthome.ics2000.features.rules.RuleViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuleView extends RelativeLayout {
    private TextView nameView;
    private ExtendedSwitch toggleButton;

    public RuleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.rule_item, this);
        setBackgroundColor(Color.WHITE);
        nameView = findViewById(R.id.name);
        toggleButton = findViewById(R.id.toggle_button);
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Delivery on the main thread is what lets the handler write the views directly. A Rule and a
     * RuleViewModel posted one after the other simply overwrite each other's name and switch
     * state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Rule rule) {
        nameView.setText(rule.getName());
        toggleButton.setChecked(rule.isActive(), true);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RuleViewModel rule) {
        nameView.setText(rule.getName());
        toggleButton.setChecked(rule.isEnabled(), true);
    }
}
