/*
 * Shows a SwitchSetting as a title, an optional summary and a switch. The listener given to
 * setOnCheckChangedListener is kept in a field. Each sticky SwitchSetting event then updates the
 * switch with that listener detached and attaches it again afterwards.
 */
package com.veltanix.smarthome.commons.views.items;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.SwitchSetting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchSettingView extends RelativeLayout {
    private TextView title;
    private TextView summary;
    private SwitchCompat switchButton;
    /**
     * This stays null until setOnCheckChangedListener is called; until then, events leave the
     * switch with no listener.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchSettingView(Context context) {
        super(context);
        inflate(context, R.layout.setting_switch_view, this);

        title = findViewById(R.id.title);
        summary = findViewById(R.id.summary);
        switchButton = findViewById(R.id.switch_button);
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        switchButton.setOnCheckedChangeListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchSetting setting) {
        title.setText(setting.getTitle());

        String summaryText = setting.getSummary(getContext());
        summary.setText(summaryText);
        summary.setEnabled(setting.isEnabled());
        summary.setVisibility(TextUtils.isEmpty(summaryText) ? GONE : VISIBLE);

        // Detaching first stops setChecked from calling the listener, so state replayed from an
        // event is not reported as a user toggle.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(setting.isChecked());
        switchButton.setOnCheckedChangeListener(listener);
        switchButton.setEnabled(setting.isEnabled());
    }
}
