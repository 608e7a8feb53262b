/*
 * Shows one chime row with a checkbox, a name and a ring button. A sticky Chime event from
 * EventBus fills in only the name. A sticky ChimeActionEdit also hides the checkbox, shows whether
 * the ring action is chosen and sends ring presses to the view model, replacing any listener set
 * with setRingAction.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.doorbells;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices._433.Chime;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChimeActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;
    private ImageButton ringButton;

    public ChimeActionPickerView(final Context context) {
        super(context);
        View view = inflate(context, R.layout.action_chime_view, this);
        checkbox = view.findViewById(R.id.checkbox);
        title = view.findViewById(R.id.name);
        // The ring button is looked up by the on id in the layout.
        ringButton = view.findViewById(R.id.on);
    }

    public void setRingAction(final OnClickListener listener) {
        ringButton.setOnClickListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Chime chime) {
        title.setText(chime.getName());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ChimeActionEdit viewModel) {
        checkbox.setVisibility(GONE);
        title.setText(viewModel.getName());
        ringButton.setSelected(viewModel.isRinging());
        ringButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                viewModel.onRingClicked();
            }
        });
    }

    /**
     * Checking the row also selects the ring button, so the button follows the check state.
     */
    @Override
    public void setChecked(final boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE rather than GONE keeps the row's layout space when the row is unchecked.
        checkbox.setVisibility(checked ? VISIBLE : INVISIBLE);
        ringButton.setSelected(checked);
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
