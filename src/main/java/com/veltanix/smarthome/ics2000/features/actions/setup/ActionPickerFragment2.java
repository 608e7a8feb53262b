/*
 * Lets the user build a set of actions by using the controls on a multiple-choice list of a home's
 * items. onCreate asks for the home's areas in the background, and onAreasAvailable then builds
 * the rows and hands them to the adapter. The rows are a notification entry, a security entry,
 * each visible area's controllable entities, scenes and rules, each group under a section header.
 * Each adapter callback changes the state of one row's model, posts it and checks that row, while
 * cancelling or clearing unchecks it. The shared viewModels list supplies the list positions, and
 * colour changes go through a separate picker activity while the target entity is held in a field.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityContainer;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.CharacterInputFilter;
import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;
import com.veltanix.smarthome.ics2000.features.devices.DeviceController;
import com.veltanix.smarthome.ics2000.features.devices.GetAreasTask;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class ActionPickerFragment2 extends DebuggableListFragment implements
        ActionCallback,
        GetAreasTask.Callback {
    /**
     * Request code that ties the colour picker result in onActivityResult back to onColorPressed.
     */
    private static final int REQUEST_CODE_COLOR_PICKER = 113;

    /**
     * Entity whose colour is being picked; set in onColorPressed, read when the picker result
     * arrives, and left set afterwards.
     */
    private Entity entity;
    public ActionPickerAdapter adapter;
    /**
     * Row models in display order, section headers included; check and uncheck use indexes into
     * this list as list positions, so it must keep the adapter's row order. Null until the areas
     * have loaded.
     */
    private ArrayList<Observable> viewModels;

    /**
     * The arguments may carry the home id, the entity ids and the entity classes read by
     * createViewModels; without them the home id is -1 and both lists are empty.
     */
    public static ActionPickerFragment2 newInstance(Bundle arguments) {
        ActionPickerFragment2 fragment = new ActionPickerFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and its callback are set up before any data exists, but the adapter only
        // becomes the list adapter once the areas arrive, so the list stays empty until then.
        adapter = new ActionPickerAdapter(getContext());
        adapter.callback = this;
        // The result comes back through onAreasAvailable or onAreasNotAvailable on this fragment.
        new DeviceController().getAreas(getHomeId(), this);
    }

    /**
     * Returns -1 when there are no arguments or they hold no home id.
     */
    private long getHomeId() {
        if (getArguments() == null) {
            return -1L;
        }

        return getArguments().getLong(Extras.EXTRA_HOME_ID, -1L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_COLOR_PICKER:
                // A cancelled picker leaves the entity untouched; on success state ids 5 to 9 and
                // 11 are dropped first so that earlier values under those ids do not linger beside
                // the states the returned action sets.
                if (resultCode == Activity.RESULT_OK && entity != null) {
                    entity.states.remove(Integer.valueOf(5));
                    entity.states.remove(Integer.valueOf(6));
                    entity.states.remove(Integer.valueOf(7));
                    entity.states.remove(Integer.valueOf(8));
                    entity.states.remove(Integer.valueOf(9));
                    entity.states.remove(Integer.valueOf(11));

                    // The action comes back through the intent, so it is pointed at the entity
                    // held in the field before execute applies it.
                    EntityAction action = (EntityAction) data.getSerializableExtra(Extras.EXTRA_ACTION);
                    action.entity = entity;
                    action.execute();
                    entity.post(entity);

                    // Checked
                    check(entity);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Multiple choice lets several rows stay checked at once, one per chosen action.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onAreasAvailable(List<Area> areas) {
        // The task can finish after the activity has gone; the rows are then not built.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Hidden areas are dropped before rows are built, so their entities never appear.
        List<Area> visibleAreas = new ArrayList<>();

        for (Area area : areas) {
            if (area.isVisible()) {
                visibleAreas.add(area);
            }
        }

        // Create view models
        viewModels = createViewModels(visibleAreas);

        // Bind to model
        for (Observable observable : viewModels) {
            observable.notifyDataChanged();
        }

        // Update adapter
        adapter.update(viewModels);
        setListAdapter(adapter);
    }

    @Override
    public void onAreasNotAvailable(int error) {
        // Same guard as onAreasAvailable, since the error dialog needs a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Handle error
        new ErrorHandler(getActivity()).showDialog(error);
    }

    /**
     * Builds rows in the order notification, security, areas, scenes, rules; each group is
     * preceded by its SectionHeader and left out entirely when it has nothing to show.
     */
    private ArrayList<Observable> createViewModels(List<Area> areas) {
        // Parse entity ids from arguments
        List<Long> entityIds;
        // A missing arguments bundle or a missing extra both fall back to an empty list, so the
        // filters below get a non-null list.
        if (getArguments() == null || (entityIds = (List<Long>) getArguments().getSerializable(
                Extras.EXTRA_ENTITY_IDS
        )) == null) {
            entityIds = Collections.emptyList();
        }

        // Parse entity classes from arguments
        List<Class<? extends Entity>> entityClasses;
        if (getArguments() == null || (entityClasses = (List<Class<? extends Entity>>) getArguments()
                .getSerializable(Extras.EXTRA_ENTITY_CLASSES)) == null) {
            entityClasses = Collections.emptyList();
        }

        long homeId = getHomeId();
        Database database = ApplicationContext.getInstance().database;
        HomeDataController controller = new HomeDataController(database, homeId);
        ArrayList<Observable> viewModels = new ArrayList<>();

        // The notification row is left out when the class check matches Notification against the
        // classes list from the arguments.
        if (!Classes.isAssignableFrom(Notification.class, entityClasses)) {
            viewModels.add(new SectionHeader(R.string.send_a_push_notification));
            viewModels.add(new NotificationViewModel(new Notification()));
        }

        // The security row is a single new SecurityModule, added only when the home has at least
        // one security device.
        List<SecurityDevice> securityDevices = controller.getSecurityDevices();
        if (securityDevices.size() > 0) {
            viewModels.add(new SectionHeader(R.string.security));
            viewModels.add(new SecurityModule());
        }

        for (Area area : areas) {
            // Get entities
            List<Entity> entities = area.entities;

            // Filter entities
            EntityContainer.filter(entities, entityIds);
            com.veltanix.smarthome.commons.utils.Collections.exclude(entities, entityClasses);

            // (Re)initialize entities
            List<Entity> filteredEntities = new ArrayList<>();
            for (Entity entity : entities) {
                // Only controllable entities get rows; their states are cleared so each starts
                // with no chosen action, and an area left with none gets no header.
                if (entity.isControllable()) {
                    entity.clearStates();
                    filteredEntities.add(entity);
                }
            }

            if (!filteredEntities.isEmpty()) {
                viewModels.add(new SectionHeader(area.getName()));
                viewModels.addAll(filteredEntities);
            }
        }

        // Get scenes
        List<Scene> scenes = database.sceneDao.getVisibleScenes(homeId);

        // Filter scenes
        EntityContainer.filter(scenes, entityIds);
        com.veltanix.smarthome.commons.utils.Collections.exclude(scenes, entityClasses);
        EntityContainer.filter(scenes, entityIds);

        // Add scenes
        if (!scenes.isEmpty()) {
            viewModels.add(new SectionHeader(R.string.scenes));
            viewModels.addAll(scenes);
        }

        // Get rules
        List<Rule> rules = database.ruleDao.getEmptyRules(homeId);

        EntityContainer.filter(rules, entityIds);
        com.veltanix.smarthome.commons.utils.Collections.exclude(rules, entityClasses);

        if (!rules.isEmpty()) {
            viewModels.add(new SectionHeader(R.string.rules));
            viewModels.addAll(rules);
        }

        return viewModels;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // In multiple choice mode the list view flips a row's checked state before this runs. A
        // tap that has just checked the row is undone at once, so checking comes from the control
        // callbacks rather than the tap itself. A tap that has just unchecked an entity row clears
        // that entity's chosen states and posts it, so nothing of the old choice remains.
        if (!listView.isItemChecked(position)) {
            Object item = viewModels.get(position);
            if (item instanceof Entity) {
                Entity entity = (Entity) item;

                // Clear states to avoid residual states
                entity.states.clear();
                entity.post(entity);
            }
        } else {
            uncheck(position);
        }
    }

    /**
     * Finds the row by the model's index in viewModels.
     */
    private void check(Observable observable) {
        check(viewModels.indexOf(observable));
    }

    private void check(int position) {
        getListView().setItemChecked(position, true);
    }

    private void uncheck(int position) {
        getListView().setItemChecked(position, false);
    }

    /**
     * Opens a dialog to edit the notification's title and message. OK saves both and checks the
     * row unless the notification is then empty, while Cancel or dismissing unchecks it even if it
     * held text before.
     */
    @Override
    public void onNotificationPressed(final Notification notification, final int position) {
        String title = notification.title;
        String message = notification.message;

        // Inflate layout
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.notification_dialog_view, null);
        final TextView warningText = view.findViewById(R.id.warning);
        final EditText titleText = view.findViewById(R.id.title);
        final EditText messageText = view.findViewById(R.id.message);

        // Define input filters
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(titleText.getFilters()));
        filters.add(new CharacterInputFilter('|'));
        filters.add(new InputFilter.LengthFilter(63));
        InputFilter[] filterArray = filters.toArray(new InputFilter[filters.size()]);

        // Bind data
        titleText.setFilters(filterArray);
        // Existing text is filled in with the cursor placed at its end.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setSelection(title.length());
        }
        messageText.setFilters(filterArray);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            messageText.setSelection(message.length());
        }

        // Create dialog
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_a_notification)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save data
                        String title = titleText.getText().toString();
                        String message = messageText.getText().toString();
                        notification.title = title;
                        notification.message = message;

                        if (notification.isEmpty()) {
                            // Unchecked
                            uncheck(position);
                        } else {
                            // Checked
                            check(position);
                        }
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecked
                        uncheck(position);
                    }

                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Unchecked
                        uncheck(position);
                    }

                })
                .show();

        // Toggle positive button
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!notification.isEmpty());
        // OK starts enabled only if the notification already has content and then follows the
        // watchers below. This map tracks whether each field is empty; it compares keys by
        // identity, so the two Editables stay separate entries even when their text is equal.
        final Map<Spannable, Boolean> booleanMap = new IdentityHashMap<>(2);
        booleanMap.put(titleText.getText(), titleText.length() == 0);
        booleanMap.put(messageText.getText(), messageText.length() == 0);
        EmptyTextWatcher emptyWatcherTitle = new EmptyTextWatcher(titleText.getText());
        EmptyTextWatcher emptyWatcherMessage = new EmptyTextWatcher(messageText.getText());
        // One callback serves both fields: it records the changed field, then ORs every entry, so
        // the flag is true if any field is empty and OK is enabled only when both have text.
        // Example: title "Hi" and an empty message give false | true = true, so OK is disabled.
        emptyWatcherTitle.callback = emptyWatcherMessage.callback = new EmptyTextWatcher.Callback() {

            @Override
            public void onEditTextChanged(Editable editable, boolean isEmpty) {
                booleanMap.put(editable, isEmpty);

                boolean enabled = false;

                // Disabled as soon as any field is empty
                for (boolean bol : booleanMap.values()) {
                    enabled |= bol;
                }

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!enabled);
            }

        };

        // Display warning
        Map<Spannable, Integer> lengths = new IdentityHashMap<>(2);
        // Starting UTF-8 byte counts of both fields, keyed by identity like the empty map; both
        // limit watchers get this one map and the limit 62. Bytes differ from characters: "é" is
        // one character but two bytes.
        lengths.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        lengths.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        MaximumByteLengthTextWatcher limitWatcherTitle = new MaximumByteLengthTextWatcher(
                titleText,
                lengths,
                62
        );
        MaximumByteLengthTextWatcher limitWatcherMessage = new MaximumByteLengthTextWatcher(
                messageText,
                lengths,
                62
        );
        // Both watchers share one callback that shows the warning when there is too much data and
        // hides it otherwise; INVISIBLE keeps the warning's space so the layout does not shift.
        limitWatcherMessage.callback = limitWatcherTitle.callback = new MaximumByteLengthTextWatcher.Callback() {

            @Override
            public void onSizeChanged(boolean tooMuchData) {
                warningText.setVisibility(tooMuchData ? View.VISIBLE : View.INVISIBLE);
            }

        };

        // Add watchers
        TextWatcherContainer watcher = new TextWatcherContainer();
        // One container holds the watchers of both fields, each registered under its own field,
        // and is added as the listener of both fields.
        watcher.add(titleText, emptyWatcherTitle);
        watcher.add(titleText, limitWatcherTitle);
        watcher.add(messageText, emptyWatcherMessage);
        watcher.add(messageText, limitWatcherMessage);
        titleText.addTextChangedListener(watcher);
        messageText.addTextChangedListener(watcher);
    }

    /**
     * Scene and rule callbacks follow one pattern: apply the command to the model, post it, then
     * check its row.
     */
    @Override
    public void onPlayPressed(Scene scene) {
        // Play scene
        scene.play();
        scene.post(scene);

        // Checked
        check(scene);
    }

    @Override
    public void onPausePressed(Scene scene) {
        // Pause scene
        scene.pause();
        scene.post(scene);

        // Checked
        check(scene);
    }

    @Override
    public void onStopPressed(Scene scene) {
        // Stop scene
        scene.stop();
        scene.post(scene);

        // Checked
        check(scene);
    }

    @Override
    public void onRuleEnabled(Rule rule) {
        // Enable rule
        rule.enable();
        rule.post(rule);

        // Checked
        check(rule);
    }

    @Override
    public void onRuleDisabled(Rule rule) {
        // Disable rule
        rule.disable();
        rule.post(rule);

        // Checked
        check(rule);
    }

    /**
     * The row is checked even when the entity has no SwitchComponent, in which case nothing is
     * changed or posted.
     */
    @Override
    public void onOnPressed(Entity entity) {
        if (entity.has(SwitchComponent.class)) {
            // Switch on
            SwitchComponent component = entity.get(SwitchComponent.class);
            component.turnOn().execute();
            entity.post(entity);
        }

        // Checked
        check(entity);
    }

    @Override
    public void onOffPressed(Entity entity) {
        if (entity.has(SwitchComponent.class)) {
            // Switch off
            SwitchComponent component = entity.get(SwitchComponent.class);
            component.turnOff().execute();
            entity.post(entity);
        }

        // Checked
        check(entity);
    }

    /**
     * The dimmer is turned on and then given the level under state id 1, which is the state
     * Actions.extractFrom tests to produce a dim action instead of a plain on action.
     */
    @Override
    public void onDimPressed(Dimmer dimmer, int level) {
        // Brute force dim
        dimmer.turnOnNow();
        dimmer.setState(1, level);
        dimmer.post(dimmer);

        // Checked
        check(dimmer);
    }

    /**
     * Reset does not uncheck the row: the dimmer is cleared and turned off, so the row stays
     * checked with an off choice.
     */
    @Override
    public void onDimReset(Dimmer dimmer) {
        // Clear states
        dimmer.states.clear();
        dimmer.turnOffNow();
        dimmer.post(dimmer);

        // Checked
        check(dimmer);
    }

    /**
     * For other dimmable entities the level is only stored under state id 4 and nothing is posted.
     */
    @Override
    public void onDimPressed(Entity entity, int level) {
        // Only set the state
        entity.setState(4, level);

        // Checked
        check(entity);
    }

    /**
     * Only state 4 is removed, and the row is unchecked only when no other chosen state is left on
     * the entity.
     */
    @Override
    public void onDimReset(Entity entity) {
        // Clear state
        entity.states.remove(Integer.valueOf(4));

        if (entity.states.isEmpty()) {
            // Unchecked
            uncheck(viewModels.indexOf(entity));
        }
    }

    /**
     * The entity is kept so that onActivityResult knows which one to update.
     */
    @Override
    public void onColorPressed(Entity entity) {
        this.entity = entity;

        // Start color picker
        Intent intent = ColorPickerActivity.newIntent(getContext(), entity);
        startActivityForResult(intent, REQUEST_CODE_COLOR_PICKER);
    }

    /**
     * The actuator, security module and security device callbacks clear the states before the
     * command, so only the latest command stays chosen; the chime and siren callbacks apply theirs
     * without clearing first.
     */
    @Override
    public void onActuatorOpenPressed(Actuator actuator) {
        // Open actuator
        actuator.states.clear();
        actuator.open();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorClosePressed(Actuator actuator) {
        // Close actuator
        actuator.states.clear();
        actuator.close();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorStopPressed(Actuator actuator) {
        // Stop actuator
        actuator.states.clear();
        actuator.stop();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorOpenPressed(BrelActuator actuator) {
        // Open actuator
        actuator.states.clear();
        actuator.open();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorClosePressed(BrelActuator actuator) {
        // Close actuator
        actuator.states.clear();
        actuator.close();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorStopPressed(BrelActuator actuator) {
        // Stop actuator
        actuator.states.clear();
        actuator.stop();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorFavouritePressed(BrelActuator actuator) {
        actuator.states.clear();
        actuator.favourite();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorOpenPressed(SomfyActuator actuator) {
        // Open actuator
        actuator.states.clear();
        actuator.open();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorClosePressed(SomfyActuator actuator) {
        // Close actuator
        actuator.states.clear();
        actuator.close();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onActuatorMyPressed(SomfyActuator actuator) {
        // My actuator
        actuator.states.clear();
        actuator.stop();
        actuator.post(actuator);

        // Checked
        check(actuator);
    }

    @Override
    public void onRingPressed(Chime chime) {
        // Ring bellllllsssss
        chime.ring();
        chime.post(chime);

        // Checked
        check(chime);
    }

    @Override
    public void onArmPressed(SecurityModule module) {
        // Arm
        module.states.clear();
        module.armNow();
        module.post(module);

        // Checked
        check(module);
    }

    @Override
    public void onDisarmPressed(SecurityModule module) {
        // Disarm
        module.states.clear();
        module.disarmNow();
        module.post(module);

        // Checked
        check(module);
    }

    @Override
    public void onArmPressed(SecurityDevice device) {
        // Arm
        device.states.clear();
        device.armNow();
        device.post(device);

        // Checked
        check(device);
    }

    @Override
    public void onDisarmPressed(SecurityDevice device) {
        // Disarm
        device.states.clear();
        device.disarmNow();
        device.post(device);

        // Checked
        check(device);
    }

    @Override
    public void onPanicPressed(Siren siren) {
        // Panic
        siren.panicNow();
        siren.post(siren);

        // Checked
        check(siren);
    }

    @Override
    public void onArmErrorPressed(Siren siren) {
        // Arm error
        siren.armErrorNow();
        siren.post(siren);

        // Checked
        check(siren);
    }

    @Override
    public void onActivatePressed(Siren siren) {
        // Activate
        siren.activateAlarmNow();
        siren.post(siren);

        // Checked
        check(siren);
    }

}
