/*
 * Picks a rule action from a checkable row with a name label and enable and disable buttons. It
 * works in two modes, each fed by a sticky main-thread EventBus event. A Rule event only mirrors
 * the rule's current state onto the buttons. A RuleActionEdit event hides the checkbox and binds
 * both buttons to the edit model. In pick mode the caller supplies button listeners through
 * setEnableAction and setDisableAction and drives the check state through the Checkable methods.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.rule;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Rule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuleActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;
    private ImageButton enableButton;
    private ImageButton disableButton;

    public RuleActionPickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs once from the constructor and assigns every widget field, so every other method depends
     * on it having run.
     */
    private void init() {
        inflate(getContext(), R.layout.action_rule_view, this);

        checkbox = findViewById(R.id.checkbox);
        title = findViewById(R.id.name);
        enableButton = findViewById(R.id.on);
        disableButton = findViewById(R.id.off);
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // An unchecked row uses INVISIBLE rather than GONE, so the checkbox keeps its space in the
        // layout.
        checkbox.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public void setEnableAction(OnClickListener onClick) {
        enableButton.setOnClickListener(onClick);
    }

    public void setDisableAction(OnClickListener onClick) {
        disableButton.setOnClickListener(onClick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Rule rule) {
        // Only the shown state is updated; any listeners the caller set stay in place.
        title.setText(rule.getName());
        enableButton.setSelected(rule.isEnabled());
        disableButton.setSelected(rule.isDisabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final RuleActionEdit viewModel) {
        // Edit mode removes the checkbox from the layout; a later setChecked call would show it
        // again, because that call sets VISIBLE or INVISIBLE.
        checkbox.setVisibility(GONE);
        title.setText(viewModel.getName());
        enableButton.setSelected(viewModel.isEnabled());
        // These listeners replace any set through setEnableAction or setDisableAction. A tap only
        // changes the model's action, so the selected flags here change only when another event is
        // delivered.
        enableButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onEnable();
            }
        });
        disableButton.setSelected(viewModel.isDisabled());
        disableButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onDisable();
            }
        });
    }
}
