/*
 * Renders the alarm system panel: an arm/disarm switch, panic and calm buttons, a status text with
 * an optional description, resolve and delete buttons, and a walkout progress bar. Callers inject
 * actions through the set...Action methods. State arrives through two sticky main-thread EventBus
 * handlers, one for the SecurityControlViewModel snapshot and one for walkout progress. The
 * arm/disarm listener is stored so the snapshot handler can detach it while writing the switch and
 * then reattach it. Panic and calm each stop the other's animation after the injected action runs.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;
import com.veltanix.smarthome.ics2000.features.security.SecurityControlViewModel;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySystemView extends RelativeLayout {
    /**
     * Kept so the snapshot handler can restore the same listener after setting the switch in code.
     * It stays null until setArmDisarmAction is called.
     */
    private CompoundButton.OnCheckedChangeListener onCheck;
    private SwitchCompat armDisarmSwitch;
    private ImageButtonWithCooldown panicButton;
    private ImageButtonWithCooldown calmButton;
    private TextView securityState;
    private TextView securityStateDescription;
    private Button resolveButton;
    private RelativeLayout deleteButton;
    private ProgressBar walkoutProgressBar;

    public SecuritySystemView(Context context) {
        super(context);
        inflate(context, R.layout.alarm_system_view, this);
        armDisarmSwitch = findViewById(R.id.arm_disarm_switch);
        panicButton = findViewById(R.id.panic_button);
        calmButton = findViewById(R.id.calm_button);
        securityState = findViewById(R.id.status);
        securityStateDescription = findViewById(R.id.status_description);
        resolveButton = findViewById(R.id.resolve);
        deleteButton = findViewById(R.id.delete);
        walkoutProgressBar = findViewById(R.id.walkout_progress_bar);
        // The panic controls are hidden only when the user is not a developer and the debug
        // setting is off; otherwise they show. This is evaluated once in the constructor, so a
        // later change to the setting takes effect only in a newly built view.
        findViewById(R.id.panic_controls).setVisibility(!Debugging.isDeveloper() && !DebugSettings.SecuritySystem.getPanicControlsVisible() ? GONE : VISIBLE);
    }

    public void setArmDisarmAction(CompoundButton.OnCheckedChangeListener onCheck) {
        this.onCheck = onCheck;
        armDisarmSwitch.setOnCheckedChangeListener(onCheck);
    }

    public void setPanicAction(final OnClickListener onClick) {
        panicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs first, and only then is the calm button's animation
                // stopped.
                onClick.onClick(v);
                calmButton.stopAnimation();
            }
        });
    }

    public void setCalmAction(final OnClickListener onClick) {
        calmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick(v);
                panicButton.stopAnimation();
            }
        });
    }

    public void setResolveAction(OnClickListener listener) {
        resolveButton.setOnClickListener(listener);
    }

    public void setDeleteAction(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecurityControlViewModel viewModel) {
        // Detaching first stops the state pushed from the view model from reaching onCheck as if
        // the user had flipped the switch. The stored listener is put back right after setChecked.
        armDisarmSwitch.setOnCheckedChangeListener(null);
        armDisarmSwitch.setChecked(viewModel.isArmed());
        armDisarmSwitch.setOnCheckedChangeListener(onCheck);
        securityState.setText(viewModel.getStatus());

        String description = viewModel.getStatusDescription();
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the description
        // line.
        securityStateDescription.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        securityStateDescription.setText(description);
        resolveButton.setVisibility(viewModel.isResolveButtonVisible() ? VISIBLE : GONE);
        walkoutProgressBar.setVisibility(viewModel.isProgressBarVisible() ? VISIBLE : GONE);
        // The bar's position comes separately from WalkoutTimeChangedEvent. In indeterminate mode
        // that progress value is not displayed.
        walkoutProgressBar.setIndeterminate(viewModel.isProgressBarIndeterminate());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecurityControlViewModel.WalkoutTimeChangedEvent walkoutTimeChangedEvent) {
        // This event is sticky as well, so a newly registered view shows the last walkout progress
        // immediately. The value is visible only while the bar is shown and determinate.
        walkoutProgressBar.setProgress(walkoutTimeChangedEvent.getProgress());
    }
}
