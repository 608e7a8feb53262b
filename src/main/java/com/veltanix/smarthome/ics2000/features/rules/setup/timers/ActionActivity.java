/*
 * Lets the user pick the actions of a timed rule, then either creates the rule at once or passes
 * everything on to SecondaryTimeTypeActivity. The activity's intent is the shared state: onCreate
 * fills in the selectable items and the current actions when they are absent, and the picker
 * fragment shows them. Back, done and saved-state handling all write the latest items and
 * selection back into that same intent. Done asks whether a second time should be added: yes
 * forwards the intent, while no builds a Rule from the name, time, week date and actions extras,
 * creates it and returns it.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.timers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.devices.IActuator;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.models.devices.ISwitch;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.time.Date;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Actions;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.actions.setup.ActionPickerFragment;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_ACTIONS;
import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_BUNDLE;
import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_NAME;
import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_OBJECTS;
import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_RULES;
import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_TIME;
import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_WEEK_DATE;

public class ActionActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    /**
     * Serves both as the request code for SecondaryTimeTypeActivity and as the result code on back
     * press; 3 is not RESULT_OK, so a caller handling results like onActivityResult below adopts
     * the returned intent instead of finishing.
     */
    private static final int SECONDARY_TYPE_REQUEST_CODE = 3;

    /**
     * The selectable list shown by the picker, taken from EXTRA_OBJECTS and written back on back
     * and done so the next screen sees the same list.
     */
    private ArrayList<Observable> items;
    private ActionPickerFragment actionPickerFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed result from the next step finishes this screen with that result, passing it
        // straight up; any other result replaces this activity's intent with the returned one,
        // whose extras are then the state used here.
        if (requestCode == SECONDARY_TYPE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                setIntent(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);
        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.showDoneButton();
        customActionBar.setViewListener(this);

        Intent intent = getIntent();

        // After recreation the extras saved in onSaveInstanceState are merged back into the intent
        // first, so the checks below find EXTRA_OBJECTS and EXTRA_ACTIONS and reuse them instead
        // of rebuilding.
        if (savedInstanceState != null) {
            Bundle b = savedInstanceState.getBundle(EXTRA_BUNDLE);
            if (b != null) {
                intent.putExtras(b);
            }
        }

        // The item list is built once per intent: a security header and one SecurityModule when
        // the home has any security device, then each visible area's dimmers, switches and
        // actuators under that area's name, then visible scenes and the rules from getEmptyRules.
        // Each section appears only when non-empty; for example, a visible area with no dimmer,
        // switch or actuator adds nothing, not even its header.
        if (!intent.hasExtra(EXTRA_OBJECTS)) {
            long homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);
            ArrayList<Observable> items = new ArrayList<>();
            ApplicationContext applicationContext = (ApplicationContext) getApplicationContext();
            Database database = applicationContext.database;
            HomeDataController homeDataController = new HomeDataController(database, homeId);
            List<SecurityDevice> securityDevices = homeDataController.getSecurityDevices();

            // Add security system if exists
            if (securityDevices.size() > 0) {
                items.add(new SectionHeader(R.string.security));
                items.add(new SecurityModule());
            }

            // Add areas
            List<Area> areas = homeDataController.getAreas();
            for (Area area : areas) {
                // Check visibility
                if (!area.isVisible()) {
                    continue;
                }
                // Add entities
                List<Entity> newAreaEntities = new ArrayList<>();
                List<Entity> entities = area.entities;
                for (Entity entity : entities) {
                    if (entity instanceof IDimmer || entity instanceof ISwitch || entity instanceof IActuator) {
                        entity.clearStates();
                        newAreaEntities.add(entity);
                    }
                }
                if (!newAreaEntities.isEmpty()) {
                    items.add(new SectionHeader(area.getName()));

                    items.addAll(newAreaEntities);
                }
            }

            // Scenes
            List<Scene> scenes = database.sceneDao.getVisibleScenes(homeId);
            if (!scenes.isEmpty()) {
                items.add(new SectionHeader(R.string.scenes));
                items.addAll(scenes);
            }

            // Rules
            List<Rule> rules = database.ruleDao.getEmptyRules(homeId);
            if (!rules.isEmpty()) {
                items.add(new SectionHeader(R.string.rules));
                items.addAll(rules);
            }

            intent.putExtra(EXTRA_OBJECTS, items);
        }

        items = (ArrayList<Observable>) getIntent().getSerializableExtra(EXTRA_OBJECTS);

        // A missing actions extra becomes an empty list, so the loop below always has a list to
        // walk.
        if (!intent.hasExtra(EXTRA_ACTIONS)) {
            ArrayList<IAction> actions = new ArrayList<>();
            intent.putExtra(EXTRA_ACTIONS, actions);
        }

        ArrayList<IAction> actions = (ArrayList<IAction>) getIntent().getSerializableExtra(EXTRA_ACTIONS);
        HashSet<Object> itemsToSelect = new HashSet<>();
        // The pre-selection set holds the entity of each EntityAction and the action object itself
        // otherwise, so a saved action on a switch marks that switch in the picker. Membership
        // relies on equals and hashCode of those objects.
        for (IAction action : actions) {
            if (action instanceof EntityAction) {
                EntityAction entityAction = (EntityAction) action;
                itemsToSelect.add(entityAction.entity);
            } else {
                itemsToSelect.add(action);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored by the FragmentManager after recreation is kept as is; a new one is
        // added only when none exists, so the items and selection are not pushed onto a restored
        // picker again.
        actionPickerFragment = (ActionPickerFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        if (actionPickerFragment == null) {
            actionPickerFragment = ActionPickerFragment.newInstance(items, itemsToSelect);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, actionPickerFragment);
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every intent extra, including items and actions written by back or done, as one
        // bundle that onCreate merges back.
        outState.putBundle(EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Writes the current picker selection and the items into the intent and returns it with
        // result code 3, so the previous screen receives the selection.
        List<IAction> selectedActions = actionPickerFragment.getSelectedActions();
        Intent returnData = getIntent();
        returnData.putExtra(EXTRA_OBJECTS, items);
        returnData.putExtra(EXTRA_ACTIONS, (Serializable) selectedActions);
        setResult(SECONDARY_TYPE_REQUEST_CODE, returnData);
        super.onBackPressed();
    }

    @Override
    public final void onDonePressed() {
        final List<IAction> selectedActions = actionPickerFragment.getSelectedActions();
        // An empty selection shows a toast and keeps the user on this screen; nothing is written
        // to the intent.
        if (selectedActions.isEmpty()) {
            Toast.makeText(this, "Select at least one action", Toast.LENGTH_LONG).show();
            return;
        }
        getIntent().putExtra(EXTRA_OBJECTS, items);
        getIntent().putExtra(EXTRA_ACTIONS, (Serializable) selectedActions);
        // When the selection contains a light-off action the dialog offers turning on later,
        // otherwise turning off later; items and actions were stored just above so both buttons
        // read the same extras.
        boolean lightOffFound = Actions.containsLightOffAction(selectedActions);
        int title = !lightOffFound ? R.string.turn_off_at_a_later_time : R.string.turn_on_at_a_later_time;
        int message = !lightOffFound ? R.string.rule_add_stop_time_off : R.string.rule_add_stop_time_on;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The whole intent, with name, time, week date, items and actions, is retargeted
                // to SecondaryTimeTypeActivity; its confirmed result is forwarded by
                // onActivityResult.
                Intent i = getIntent();
                i.setClass(ActionActivity.this, SecondaryTimeTypeActivity.class);
                startActivityForResult(i, SECONDARY_TYPE_REQUEST_CODE);
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = getIntent();
                // Without a second time the rule is finished here from one Timer built from the
                // time and week date extras, the name, the selected actions and an active flag.
                // The home id comes from the current smart home context rather than EXTRA_HOME_ID,
                // and the caller gets the new rule as a one-element list under EXTRA_RULES.
                Timer timer = new Timer();
                timer.time = (Time) i.getSerializableExtra(EXTRA_TIME);
                timer.date = (Date) i.getSerializableExtra(EXTRA_WEEK_DATE);
                Rule rule = new Rule();
                rule.active = true;
                rule.setName(i.getStringExtra(EXTRA_NAME));
                rule.add(timer);
                rule.addActions((Collection) i.getSerializableExtra(EXTRA_ACTIONS));
                long homeId = ApplicationContext.getInstance().getSmartHomeContext().home.id;
                RulesController.getInstance().create(homeId, rule);
                Intent returnData = new Intent();
                returnData.putExtra(EXTRA_RULES, (Serializable) Collections.singletonList(rule));
                setResult(RESULT_OK, returnData);
                finish();
            }
        });
        // Dismissing the dialog leaves the user on this screen with the selection already stored
        // in the intent.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

    @Override
    public final void onEditPressed() {
    }

    @Override
    public final void onAddPressed() {
    }

    @Override
    public final void onWarningPressed() {
    }
}
