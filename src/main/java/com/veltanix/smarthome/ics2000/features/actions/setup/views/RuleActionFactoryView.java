/*
 * Provides a checkable row for enabling or disabling a rule. The constructor inflates the layout
 * and maps the generic on and off buttons to enable and disable, and the two setters attach click
 * listeners. A sticky main-thread EventBus handler sets the rule's name and highlights the button
 * that matches its state. The checkbox shows only while checked.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.Rule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class RuleActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;

    private ImageButton enableButton;
    private ImageButton disableButton;

    public RuleActionFactoryView(Context context) {
        super(context);

        View.inflate(getContext(), R.layout.view_rule_action_factory, this);

        checkbox = findViewById(R.id.checkbox);
        title = findViewById(R.id.name);

        enableButton = findViewById(R.id.on_button);
        disableButton = findViewById(R.id.off_button);
    }

    public void setEnableAction(OnClickListener onClickListener) {
        enableButton.setOnClickListener(onClickListener);
    }

    public void setDisableAction(OnClickListener onClickListener) {
        disableButton.setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Rule rule) {
        title.setText(rule.getName());
        // Both buttons compare state slot 0 against their own constant; a null or unrecognised
        // value leaves both unselected.
        enableButton.setSelected(Rule.VALUE_ENABLED.equals(rule.getState(0)));
        disableButton.setSelected(Rule.VALUE_DISABLED.equals(rule.getState(0)));
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE keeps the checkbox's space, so the title does not move when the row is
        // checked.
        checkbox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
