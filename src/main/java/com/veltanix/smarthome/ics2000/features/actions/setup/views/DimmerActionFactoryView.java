/*
 * Shows a checkable row for a dimmer action with on and off buttons, a level seek bar and a
 * percentage label. Three sticky main-thread EventBus handlers each refresh their own part. The
 * Entity handler sets the icon and name, the Switch handler selects on or off, and the Dimmer
 * handler converts the level to a 0–100 progress shown on both the bar and the label.
 * setPercentText is public, so a caller can update the label in the same format.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DimmerActionFactoryView extends RelativeLayout implements Checkable {

    private ImageView iconImageView;
    private CheckBox checkBox;
    private TextView title;
    private TextView percentText;

    private ImageButton onButton;
    private ImageButton offButton;
    private SeekBar seekBar;

    public DimmerActionFactoryView(Context context) {
        super(context);

        inflate(context, R.layout.view_dimmer_action_factory, this);

        iconImageView = findViewById(R.id.icon);

        checkBox = findViewById(R.id.checkbox);

        title = findViewById(R.id.name);
        percentText = findViewById(R.id.percent);
        // The label is forced visible whatever the layout's default is.
        percentText.setVisibility(VISIBLE);

        onButton = findViewById(R.id.on_button);
        offButton = findViewById(R.id.off_button);
        seekBar = findViewById(R.id.level);
    }

    public void setOnAction(OnClickListener onClickListener){
        onButton.setOnClickListener(onClickListener);
    }

    public void setOffAction(OnClickListener onClickListener){
        offButton.setOnClickListener(onClickListener);
    }

    public void setDimAction(SeekBar.OnSeekBarChangeListener listener){
        seekBar.setOnSeekBarChangeListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity entity) {
        iconImageView.setImageResource(entity.getIcon());
        title.setText(entity.getName());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch aSwitch){
        onButton.setSelected(aSwitch.isOn());
        offButton.setSelected(aSwitch.isOff());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Dimmer dimmer) {
        int progress = 0;
        // Without state slot 1 the level is treated as unset, and the bar and label stay at 0.
        if (dimmer.hasState(1)) {
            // Level plus one times 6.25 scales sixteen steps to percent: level 0 gives round(6.25)
            // = 6, level 7 gives 50 and level 15 gives 100.
            progress = Math.round((dimmer.getLevel() + 1) * 6.25f);
        }
        seekBar.setProgress(progress);
        setPercentText(progress);
    }

    public void setPercentText(int progress) {
        // Formatting the int with %s and a literal %% renders, for example, 50 as "50%".
        percentText.setText(String.format("%s%%", progress));
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        checkBox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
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
