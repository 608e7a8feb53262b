/*
 * Shows the security system settings: a silent-alarm switch and two buttons. A loading fragment is
 * shown first. Each onResume asks SecurityController for the current home's security system. Its
 * callbacks keep or clear the system, enable or disable the switch, and replace the loading view
 * with a SettingsFragment tagged "SETTINGS_FRAGMENT". Turning the switch runs SetSilentAlarm. It
 * rebuilds rule 3, sends it to the gateway, saves it to the database and puts it back into the
 * security system. The sticky SecuritySystem event keeps the switch's checked state in step.
 */
package com.veltanix.smarthome.ics2000.features.security.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.SecuritySystemFactory;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.NotificationFactory;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.models.settings.ButtonSetting;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.models.settings.SpinnerSetting;
import com.veltanix.smarthome.commons.models.settings.SwitchSetting;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.ics2000.features.security.GetSecuritySystemTask;
import com.veltanix.smarthome.ics2000.features.security.SecurityController;
import com.veltanix.smarthome.ics2000.features.settings.SettingsFragment;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySettingsActivity extends TraceableActivity implements
        SettingsFragment.Callback, CustomActionBar.ActionBarListener,
        GetSecuritySystemTask.Callback {

    /**
     * Set only by the availability callbacks and read by SetSilentAlarm on its worker path; null
     * means no system is loaded.
     */
    private SecuritySystem securitySystem;

    private SwitchSetting silentAlarmSetting;
    private ButtonSetting recoverSecuritySetting;
    private ButtonSetting removeSecuritySetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        // setup the custom action bar
        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        // The done button closes the screen through onDonePressed; the action button is not used
        // here.
        customActionBar.showDoneButton();
        customActionBar.hideActionButton();
        customActionBar.setViewListener(this);

        FragmentManager manager = getSupportFragmentManager();
        // Placeholder until a security-system callback calls updateView, which replaces it in the
        // same container.
        manager.beginTransaction()
                .replace(R.id.content, LoadingFragment.newInstance())
                .commit();

        // The three setting objects are recreated on every onCreate, so any fragment that survives
        // recreation still points at the old ones until it gets this new list.
        silentAlarmSetting = new SwitchSetting(R.string.silent_alarm);
        silentAlarmSetting.setSummary(R.string.only_send_a_notification_on_alarm);
        silentAlarmSetting.notifyDataChanged();

        recoverSecuritySetting = new ButtonSetting(R.string.update_security_system);
        recoverSecuritySetting.notifyDataChanged();

        removeSecuritySetting = new ButtonSetting(R.string.delete_security_system);
        removeSecuritySetting.notifyDataChanged();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After recreation the FragmentManager restores the SettingsFragment by itself, so it is
        // handed the setting objects built in this onCreate.
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager manager = getSupportFragmentManager();
        SettingsFragment settingsFragment = (SettingsFragment) manager.findFragmentByTag("SETTINGS_FRAGMENT");
        if (settingsFragment != null) {
            ArrayList<Observable> settings = initSettings();
            settingsFragment.update(settings);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Request the security system of the current home through the controller.
        long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
        // Asked again on every resume, and the answer arrives through onSecuritySystemAvailable or
        // onSecuritySystemUnavailable.
        SecurityController.getInstance().getSecuritySystem(homeId, this);
    }

    @Override
    public void onSecuritySystemAvailable(SecuritySystem securitySystem) {
        // Registers as observer and then notifies, so the observer just added can receive the
        // current state without waiting for a later change.
        this.securitySystem = securitySystem;
        silentAlarmSetting.setEnabled(true);
        this.securitySystem.addObserver(this);
        this.securitySystem.notifyDataChanged();
        updateView();
    }

    @Override
    public void onSecuritySystemUnavailable(int errorCode) {
        // The error code is not used; the switch is disabled but the settings list is still shown.
        this.securitySystem = null;
        silentAlarmSetting.setEnabled(false);
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the addObserver in onSecuritySystemAvailable; the next resume requests the
        // system again and registers again.
        if (securitySystem != null) {
            securitySystem.removeObserver(this);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    // HELPERS
    //--------------------------------------------------------------------------------------------------------------------

    private void updateView() {
        SettingsFragment settingsFragment;
        FragmentManager manager = getSupportFragmentManager();
        // The first call swaps the loading fragment for the settings list, and later calls only
        // refresh it. commitAllowingStateLoss keeps a result that arrives after state was saved
        // from throwing.
        settingsFragment = (SettingsFragment) manager.findFragmentByTag("SETTINGS_FRAGMENT");

        ArrayList<Observable> settings = initSettings();
        if (settingsFragment == null) {
            manager.beginTransaction()
                    .replace(R.id.content, SettingsFragment.newInstance(settings), "SETTINGS_FRAGMENT")
                    .commitAllowingStateLoss();
        } else {
            settingsFragment.update(settings);
        }
    }

    private ArrayList<Observable> initSettings() {
        // The order added here is the order of the rows.
        ArrayList<Observable> settings = new ArrayList<>();
        settings.add(silentAlarmSetting);
        settings.add(recoverSecuritySetting);
        settings.add(removeSecuritySetting);
        return settings;
    }

    //--------------------------------------------------------------------------------------------------------------------
    // EVENTS
    //--------------------------------------------------------------------------------------------------------------------

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecuritySystem securitySystem) {
        // Sticky delivery hands over the last posted SecuritySystem as soon as this subscriber
        // registers. The switch takes the event's silent flag, not the field's.
        silentAlarmSetting.setChecked(securitySystem.isSilent());
        silentAlarmSetting.notifyDataChanged();
    }

    //--------------------------------------------------------------------------------------------------------------------
    // ACTION BAR HANDLING
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    public void onDonePressed() {
        onBackPressed();
    }

    @Override
    public void onAddPressed() {}

    @Override
    public void onEditPressed() {}

    @Override
    public void onWarningPressed() {}

    //--------------------------------------------------------------------------------------------------------------------
    // SETTING HANDLING
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    public void onSettingPressed(Setting setting) {

    }

    @Override
    public void onCheckedChanged(SwitchSetting setting, boolean isChecked) {
        // Only the silent-alarm switch causes work; both button settings have empty handlers.
        if (setting == silentAlarmSetting) {
            new SetSilentAlarm(this, isChecked).execute();
        }
    }

    @Override
    public void onButtonPressed(ButtonSetting setting) {

    }

    @Override
    public void onItemSelected(SpinnerSetting setting, int position) {

    }

    //--------------------------------------------------------------------------------------------------------------------
    // HELPER METHODS / INNER TASKS
    //--------------------------------------------------------------------------------------------------------------------

    private class SetSilentAlarm extends BaseTask<Void, Rule> {

        /**
         * Target state for rule 3: true builds the silent variant.
         */
        private boolean setSilent;

        public SetSilentAlarm(Activity activity, boolean setSilent) {
            super(activity);

            this.setSilent = setSilent;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot leave while the gateway update
            // is running.
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle(R.string.updating_rule);
            progressDialog.setMessage(getContext().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            setDialog(progressDialog);
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            if (securitySystem != null) {
                SecurityModule securityModule = securitySystem.getSecurityModule();
                Siren siren = securitySystem.getDevice(Siren.class);
                // rule 3 holds the silent alarm behaviour
                Entity currentRule = securitySystem.getRule(3);

                // Rule 3 is rebuilt from the security module and siren. Copying the current rule's
                // id and data version makes the gateway treat it as an update of the existing
                // entry.
                SecuritySystemFactory securitySystemFactory = new SecuritySystemFactory(new NotificationFactory());
                Rule newRule = securitySystemFactory.createRule3(securityModule, siren, setSilent);
                newRule.setId(currentRule.getId());
                newRule.setDataVersion(currentRule.getDataVersion());

                SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
                Home home = smartHomeContext.getHome();
                Gateway gateway = smartHomeContext.getGateway();

                Message request = new MessageFactory(gateway).update(newRule);
                // The request carries the home's current versions so the gateway can check it
                // against its state.
                request.setFrameNumber(1);
                request.setVersion(home.getVersions());

                Message response = smartHomeContext.getGatewayControl().send(request);
                // On a refusal nothing local has changed yet, so returning the error code leaves
                // the model and database as they were.
                if (!response.isAcknowledge()) {
                    return response.getErrorCode();
                }

                // The gateway's new versions go onto both the rule and the home before anything is
                // saved, so stored versions match the gateway.
                newRule.update(response.getVersions());

                home.update(newRule);
                home.update(response.getVersions());

                Database db = smartHomeContext.getDatabase().getDB();
                db.getRuleTable().update(home.getId(), newRule);
                // The rule's actions are deleted and written again, with index i saved as each
                // action's position, so the stored order follows getActions.
                db.getActionTable().delete(home.getId(), newRule);
                List<IAction> actions = newRule.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    IAction action = actions.get(i);
                    db.getActionTable().create(home.getId(), newRule, action, i);
                }
                db.getHomeTable().update(home);

                // Called directly from call, so it runs on the same thread as call, not through a
                // progress mechanism.
                onProgressUpdate(newRule);
            }

            return 200;
        }

        @Override
        protected void onProgressUpdate(Rule... values) {
            super.onProgressUpdate(values);

            Rule silentAlarm = values[0];
            // Swaps the new rule 3 into the security system.
            securitySystem.setRule(3, silentAlarm);
        }
    }
}
