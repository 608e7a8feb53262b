/*
 * Builds a checkable row for a siren action with arm, disarm, panic, arm-error and
 * timed-activation buttons. The constructor inflates the layout and caches the views, and each
 * setter hands a click listener to one button. A sticky main-thread EventBus handler fills in the
 * icon and name and sets the arm and disarm highlights. Checking the row shows the checkbox, and
 * unchecking hides it.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices.security.Siren;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SirenActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private ImageView iconImage;
    private TextView title;

    private ImageButton armButton;
    private ImageButton disarmButton;
    private ImageButton panicButton;
    private ImageButton armErrorButton;
    private ImageButton activateButton;

    public SirenActionFactoryView(Context context) {
        super(context);

        View.inflate(context, R.layout.view_siren_action_factory, this);

        checkBox = findViewById(R.id.checkbox);
        iconImage = findViewById(R.id.icon);
        title = findViewById(R.id.name);

        armButton = findViewById(R.id.on_button);
        disarmButton = findViewById(R.id.off_button);
        panicButton = findViewById(R.id.panic_button);
        armErrorButton = findViewById(R.id.error_arm_button);
        activateButton = findViewById(R.id.on_with_timer_button);
    }

    public void setArmAction(OnClickListener onClickListener) {
        armButton.setOnClickListener(onClickListener);
    }

    public void setDisarmAction(OnClickListener onClickListener) {
        disarmButton.setOnClickListener(onClickListener);
    }

    public void setPanicAction(OnClickListener onClickListener) {
        panicButton.setOnClickListener(onClickListener);
    }


    /**
     * Like the other setters, this replaces any earlier listener on its button, since a view holds
     * only one click listener.
     */
    public void setArmErrorAction(OnClickListener onClickListener) {
        armErrorButton.setOnClickListener(onClickListener);
    }

    public void setActivateAction(OnClickListener onClickListener) {
        activateButton.setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Siren siren) {
        iconImage.setImageResource(siren.getIcon());
        title.setText(siren.getName());
        // Only arm and disarm reflect the siren's state; panic, arm-error and activate are never
        // marked selected here, so their highlight stays whatever the layout or a listener sets.
        armButton.setSelected(siren.isArmed());
        disarmButton.setSelected(siren.isDisarmed());
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // INVISIBLE rather than GONE keeps the row's layout steady when the checkbox appears.
        checkBox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        // toggle inverts the checkbox's current value through setChecked, so its visibility
        // changes with it.
        setChecked(!isChecked());
    }
}
