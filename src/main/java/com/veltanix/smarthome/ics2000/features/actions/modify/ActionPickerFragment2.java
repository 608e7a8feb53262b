/*
 * Builds a multi-choice list of things a home can be told to do: a push notification, the security
 * module, the controllable entities of each visible area, visible scenes and empty rules. onCreate
 * asks a DeviceController for the areas, and the answer comes back through onAreasAvailable, which
 * builds the models and hands them to the adapter. The adapter reports presses on a row's controls
 * through the ActionPickerCallback methods. Each of these sets a state on the model, refreshes it
 * and checks its row. getSelectedActions then turns the checked rows into actions. The entity
 * field carries the model being edited in a child picker activity from startActivityForResult to
 * onActivityResult.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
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
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlindFactory;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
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
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.ics2000.features.devices.DeviceController;
import com.veltanix.smarthome.ics2000.features.devices.GetAreasTask;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerActivity;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindActionPickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are selected by pressing their controls, not by tapping the row. Several callbacks find the
 * row of a model by its index in viewModels, so they rely on the adapter showing that list in the
 * same order.
 */
public class ActionPickerFragment2 extends DebuggableListFragment
        implements GetAreasTask.Callback, ActionPickerCallback{

    /**
     * Created in onCreate with this fragment as its callback, so every control press in a row
     * lands in one of the methods below.
     */
    private ActionPickerAdapter adapter;
    /**
     * Null until onAreasAvailable runs. After that it holds the rows in display order, section
     * headers included, and is read by index and by indexOf.
     */
    private ArrayList<Observable> viewModels;

    /**
     * The entity last sent to the colour picker or motion blind picker. It is read back in
     * onActivityResult and is not cleared afterwards.
     */
    private Entity entity;


    /**
     * The bundle should carry EXTRA_HOME_ID. It may also carry EXTRA_ENTITY_IDS and
     * EXTRA_ENTITY_CLASSES to hide entities, scenes, rules or the notification section.
     */
    public static ActionPickerFragment2 newInstance(Bundle bundle) {
        ActionPickerFragment2 fragment = new ActionPickerFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before areas are requested, so onAreasAvailable only has to fill it
        // and attach it.
        adapter = new ActionPickerAdapter(getContext());
        adapter.setCallback(this);

        DeviceController controller = new DeviceController();
        // The result arrives through onAreasAvailable or onAreasNotAvailable on this fragment. The
        // home id is -1 when no id was passed.
        controller.getAreas(getHomeId(), this);
    }


    /**
     * Returns -1 when there are no arguments or they hold no home id.
     */
    private long getHomeId() {
        return getArguments() != null
                ? getArguments().getLong(Extras.EXTRA_HOME_ID, -1)
                : -1;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 113 belongs to the colour picker started in onColorPressed.
        if (requestCode == 113
                && resultCode == Activity.RESULT_OK) {
            if (entity != null) {
                // Clears these state keys before the returned action runs, so only this pick is
                // left on the entity. Other keys, such as 4 from onDimPressed(Entity), are kept.
                entity.getStates().remove(Integer.valueOf(5));
                entity.getStates().remove(Integer.valueOf(6));
                entity.getStates().remove(Integer.valueOf(7));
                entity.getStates().remove(Integer.valueOf(8));
                entity.getStates().remove(Integer.valueOf(9));
                entity.getStates().remove(Integer.valueOf(11));
                // With RESULT_OK the picker is expected to return the action in its data. A
                // missing extra would make action null here.
                EntityAction action = (EntityAction) data.getSerializableExtra(Extras.EXTRA_ACTION);
                action.setEntity(entity);
                action.execute();
                entity.notifyDataChanged();
                // Picking a colour counts as choosing an action, so the row is checked.
                check(entity);
            }
        } else if (requestCode == 114
                && resultCode == Activity.RESULT_OK) {
            if (entity != null) {
                // The cast holds because only onControlPressed starts a request with code 114, and
                // it stores a MotionBlind in entity first.
                MotionBlind motionBlind = (MotionBlind) entity;
                // For a double blind both extras are applied, one per blind of the pair. The
                // bottom action goes to whichever of the two is the bottom one, and the top action
                // goes to the other. The partner is looked up in the same area.
                if (motionBlind.isDoubleBlind()) {
                    // This blind is the bottom one: it gets the bottom action and its partner gets
                    // the top action.
                    if (motionBlind.isBottom()) {
                        EntityAction bottomAction = (EntityAction)
                                data.getSerializableExtra(Extras.EXTRA_BLIND_BOTTOM_ACTION);
                        bottomAction.setEntity(motionBlind);
                        bottomAction.execute();
                        EntityAction topAction = (EntityAction)
                                data.getSerializableExtra(Extras.EXTRA_BLIND_TOP_ACTION);
                        topAction.setEntity(motionBlind.getPairedBlind(motionBlind.getArea()));
                        topAction.execute();
                    } else {
                        EntityAction bottomAction = (EntityAction)
                                data.getSerializableExtra(Extras.EXTRA_BLIND_BOTTOM_ACTION);
                        bottomAction.setEntity(motionBlind.getPairedBlind(motionBlind.getArea()));
                        bottomAction.execute();
                        EntityAction topAction = (EntityAction)
                                data.getSerializableExtra(Extras.EXTRA_BLIND_TOP_ACTION);
                        topAction.setEntity(motionBlind);
                        topAction.execute();
                    }
                } else {
                    // A single blind only uses the bottom action extra.
                    EntityAction action = (EntityAction)
                            data.getSerializableExtra(Extras.EXTRA_BLIND_BOTTOM_ACTION);
                    action.setEntity(motionBlind);
                    action.execute();
                }
                // Only the picked blind is refreshed and checked. The partner blind's action is
                // still applied to it.
                entity.notifyDataChanged();
                check(entity);
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Multiple choice lets several rows be checked at once. getCheckedItemPositions in
        // getSelectedActions depends on this mode.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }


    /**
     * Returns the actions of the checked items, or an empty list when not visible.
     */
    public List<IAction> getSelectedActions() {
        if (isVisible()) {

            // The array can hold false entries for rows that were checked and then unchecked, so
            // each value is tested and not only its key.
            SparseBooleanArray checked = getListView().getCheckedItemPositions();
            List<IAction> list = new ArrayList<>();

            for (int i = 0; i < checked.size(); i++) {
                int key = checked.keyAt(i);
                if (checked.get(key)) {
                    Object o = adapter.getItem(key);
                    // One row can yield several actions. ActionPickerFragment.Mapper decides what
                    // each kind of model contributes.
                    list.addAll(ActionPickerFragment.Mapper.extractFrom(o));
                }
            }
            return list;
        }
        return Collections.emptyList();
    }


    @Override
    public void onAreasAvailable(List<Area> areas) {
        // The area request may answer after the activity has gone or is closing. In that case
        // nothing is built or shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hidden areas are dropped before the models are built. The result is then passed through
        // MotionBlindFactory.removeHiddenPairedBlinds.
        viewModels = createViewModels(findVisibleAreas(areas));
        viewModels = MotionBlindFactory.removeHiddenPairedBlinds(viewModels);

        // createViewModels cleared the states of the entities, so each model is refreshed once
        // before its view is bound.
        for (Observable observable : viewModels) {
            observable.notifyDataChanged();
        }

        // The adapter is filled first and only then attached, so the list is never given an empty
        // adapter.
        adapter.update(viewModels);
        setListAdapter(adapter);
    }


    @Override
    public void onAreasNotAvailable(int error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The error code from the area request is turned into a dialog by ErrorHandler.
        new ErrorHandler(getActivity()).showDialog(error);
    }


    /**
     * Keeps the order of the input and returns a new list, so the caller's list is not changed.
     */
    private List<Area> findVisibleAreas(List<Area> areas) {
        List<Area> list = new ArrayList<>();
        for (Area area : areas) {
            if (area.isVisible()) {
                list.add(area);
            }
        }
        return list;
    }


    /**
     * Sections appear in this order: notification, security, areas, scenes, rules. A header is
     * added only when its section has at least one row. For example, an area with three entities,
     * only one of them controllable, adds its header and that one entity.
     */
    private ArrayList<Observable> createViewModels(List<Area> areas) {
        List<Long> ignoredEntities = getEntityIdsToIgnore();
        List<Class> ignoredClasses = getEntityTypesToIgnore();

        long homeId = getHomeId();
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController homeDataController = new HomeDataController(database, homeId);

        ArrayList<Observable> list = new ArrayList<>();

        // The notification section is left out when the Notification class is matched by the
        // classes to ignore.
        if (!Classes.isAssignableFrom(Notification.class, ignoredClasses)) {
            list.add(new SectionHeader(R.string.send_a_push_notification));
            list.add(new NotificationViewModel(new Notification()));
        }

        // The security section is shown when the home has any security device. Its row is a new
        // SecurityModule, not one of those devices.
        if (homeDataController.getSecurityDevices().size() > 0) {
            list.add(new SectionHeader(R.string.security));
            list.add(new SecurityModule());
        }

        for (Area area : areas) {
            List<Entity> entities = area.getEntities();
            // The return values are not used, so both calls change the area's own entity list.
            EntityContainer.filter(entities, ignoredEntities);
            com.veltanix.smarthome.commons.utils.Collections.exclude(entities, ignoredClasses);
            // Keep only the controllable entities, with their states cleared
            List<Entity> controllableEntities = new ArrayList<>();
            for (Entity entity : entities) {
                if (entity.isControllable()) {
                    // Clearing the states means a new selection starts with nothing chosen. A
                    // state set later by a control then describes the action to run.
                    entity.clearStates();
                    controllableEntities.add(entity);
                }
            }
            if (!controllableEntities.isEmpty()) {
                list.add(new SectionHeader(area.getName()));
                list.addAll(controllableEntities);
            }
        }

        List<Scene> scenes = database.getSceneTable().getVisibleScenes(homeId);
        EntityContainer.filter(scenes, ignoredEntities);
        com.veltanix.smarthome.commons.utils.Collections.exclude(scenes, ignoredClasses);

        EntityContainer.filter(scenes, ignoredEntities);
        if (!scenes.isEmpty()) {
            list.add(new SectionHeader(R.string.scenes));
            list.addAll(scenes);
        }

        // Only the empty rules of this home are offered, filtered by the same ids and classes as
        // entities and scenes.
        List<Rule> rules = database.getRuleTable().getEmptyRules(homeId);
        EntityContainer.filter(rules, ignoredEntities);
        com.veltanix.smarthome.commons.utils.Collections.exclude(rules, ignoredClasses);

        if (!rules.isEmpty()) {
            list.add(new SectionHeader(R.string.rules));
            list.addAll(rules);
        }

        return list;
    }


    /**
     * Returns the ids of entities, scenes and rules to hide, or an empty list when the argument is
     * missing.
     */
    private List<Long> getEntityIdsToIgnore() {
        if (getArguments() != null) {
            @SuppressWarnings("unchecked")
            List<Long> value = (List<Long>)
                    getArguments().getSerializable(Extras.EXTRA_ENTITY_IDS);
            if (value != null) {
                return value;
            }
        }
        return Collections.emptyList();
    }


    /**
     * Returns the classes to hide, or an empty list when none were passed.
     */
    private List<Class> getEntityTypesToIgnore() {
        if (getArguments() != null) {
            @SuppressWarnings("unchecked")
            List<Class> value = (List<Class>)
                    getArguments().getSerializable(Extras.EXTRA_ENTITY_CLASSES);
            if (value != null) {
                return value;
            }
        }
        return Collections.emptyList();
    }


    /**
     * ListView has already flipped the row's checked state when this runs. If the tap unchecked a
     * row, the entity's chosen states are dropped. If the tap checked it, it is unchecked again,
     * so a row is only checked by pressing one of its controls.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (!listView.isItemChecked(position)) {
            // Section headers and non-entity rows keep their data when unchecked. Only Entity rows
            // have their states cleared.
            Object object = viewModels.get(position);
            if (object instanceof Entity) {
                Entity entity = ((Entity) object);
                entity.getStates().clear();
                entity.notifyDataChanged();
            }
        } else {
            uncheck(position);
        }
    }


    /**
     * Finds the row through indexOf on viewModels, so the model must be the same object that was
     * put in the list.
     */
    private void check(Observable observable) {
        check(viewModels.indexOf(observable));
    }


    private void check(int position) {
        getListView().setItemChecked(position, true);
    }


    private void uncheck(Observable observable) {
        uncheck(viewModels.indexOf(observable));
    }


    private void uncheck(int position) {
        getListView().setItemChecked(position, false);
    }


    /**
     * Edits the notification in a dialog. OK keeps a non-empty notification and checks its row. OK
     * with empty text, Cancel, or dismissing the dialog unchecks the row.
     */
    @Override
    public void onNotificationPressed(Notification notification, final int position) {
        String title = notification.getTitle();
        String message = notification.getMessage();

        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.notification_dialog_view, null);

        final TextView warningText = view.findViewById(R.id.warning);
        final EditText titleText = view.findViewById(R.id.title);
        final EditText messageText = view.findViewById(R.id.message);

        // Keep the user from typing the separator character
        List<InputFilter> temp = new ArrayList<>(Arrays.asList(titleText.getFilters()));
        // The title field's existing filters get two more: one blocking the '|' character and a
        // 63-character limit.
        temp.add(new CharacterInputFilter('|'));
        temp.add(new InputFilter.LengthFilter(63));
        InputFilter[] filters = temp.toArray(new InputFilter[temp.size()]);

        titleText.setFilters(filters);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            // Places the cursor after the prefilled text.
            titleText.setSelection(title.length());
        }
        // The message field gets the same filter array as the title, so its own earlier filters
        // are replaced by the title's.
        messageText.setFilters(filters);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            messageText.setSelection(message.length());
        }

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_a_notification)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = titleText.getText().toString();
                        String message = messageText.getText().toString();
                        notification.setTitle(title);
                        notification.setMessage(message);
                        // isEmpty is checked after both fields are stored, so clearing them and
                        // pressing OK leaves the row unchecked.
                        if (notification.isEmpty()) {
                            uncheck(position);
                        } else {
                            check(position);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uncheck(position);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        uncheck(position);
                    }
                })
                .show();

        // OK starts disabled when the notification has no content yet. The watchers below turn it
        // on as text is typed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!notification.isEmpty());

        // Records for each field whether it is empty. The keys are compared by identity, so two
        // fields holding the same text stay two separate keys.
        final Map<Editable, Boolean> map = new IdentityHashMap<>(2);
        map.put(titleText.getText(), titleText.length() == 0);
        map.put(messageText.getText(), messageText.length() == 0);

        EmptyTextWatcher emptyTitleListener = new EmptyTextWatcher(titleText.getText());
        EmptyTextWatcher emptyMessageListener = new EmptyTextWatcher(messageText.getText());

        EmptyTextWatcher.Callback emptyListener = new EmptyTextWatcher.Callback() {
            @Override
            public void onEditTextChanged(Editable editable, boolean isEmpty) {
                // OK is enabled only while no field is empty. For example, title "Door" with an
                // empty message gives one true value, so the button stays disabled.
                map.put(editable, isEmpty);
                boolean disabled = false;
                for (Boolean b : map.values()) {
                    disabled |= b;
                }
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!disabled);
            }
        };

        emptyTitleListener.setCallback(emptyListener);
        emptyMessageListener.setCallback(emptyListener);

        // Current UTF-8 byte size of each field
        final Map<Spannable, Integer> sizeMap = new IdentityHashMap<>(2);
        sizeMap.put(titleText.getText(),
                titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        sizeMap.put(messageText.getText(),
                messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);

        // The limit counts bytes, while the filter counts characters. For example, 40 two-byte
        // accented letters pass the 63-character filter but make 80 bytes, which is over 62.
        int maximumByteLength = 62;

        MaximumByteLengthTextWatcher sizeTitleListener =
                new MaximumByteLengthTextWatcher(titleText, sizeMap, maximumByteLength);
        MaximumByteLengthTextWatcher sizeMessageListener =
                new MaximumByteLengthTextWatcher(messageText, sizeMap, maximumByteLength);

        MaximumByteLengthTextWatcher.Callback sizeListener =
                new MaximumByteLengthTextWatcher.Callback() {
                    @Override
                    public void onSizeChanged(boolean exceeded) {
                        // INVISIBLE keeps the warning's space in the layout, so the dialog does
                        // not jump when the warning appears.
                        warningText.setVisibility(exceeded ? View.VISIBLE : View.INVISIBLE);
                    }
                };

        sizeTitleListener.setCallback(sizeListener);
        sizeMessageListener.setCallback(sizeListener);

        // Each watcher is registered together with its own field. The one container is then
        // attached to both fields.
        TextWatcherContainer container = new TextWatcherContainer();
        container.add(titleText, emptyTitleListener);
        container.add(titleText, sizeTitleListener);
        container.add(messageText, emptyMessageListener);
        container.add(messageText, sizeMessageListener);

        titleText.addTextChangedListener(container);
        messageText.addTextChangedListener(container);
    }


    /**
     * Shows the alarm states by name. The chosen index becomes the action's value, so the order of
     * SecurityState.getValues matters.
     */
    @Override
    public void onAlarmStatePressed(final int position) {
        SecurityState[] values = SecurityState.getValues();
        CharSequence[] valueNames = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            valueNames[i] = values[i].toString();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.select_alarm_state)
                .setItems(valueNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row at this position must hold an Action. Choosing a state applies
                        // it and checks the row, and cancelling unchecks it.
                        Action action = (Action) adapter.getItem(position);
                        action.setValue(which);
                        action.execute();
                        check(position);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        uncheck(position);
                    }
                })
                .show();
    }


    @Override
    public void onPlayPressed(Scene scene) {
        // A scene's play, pause and stop each apply to the scene model and then check its row.
        scene.play();
        scene.notifyDataChanged();
        check(scene);
    }


    @Override
    public void onPausePressed(Scene scene) {
        scene.pause();
        scene.notifyDataChanged();
        check(scene);
    }


    @Override
    public void onStopPressed(Scene scene) {
        scene.stop();
        scene.notifyDataChanged();
        check(scene);
    }


    @Override
    public void onRuleEnabled(Rule rule) {
        // Enabling or disabling a rule applies the change and checks its row.
        rule.enable();
        rule.notifyDataChanged();
        check(rule);
    }


    @Override
    public void onRuleDisabled(Rule rule) {
        rule.disable();
        rule.notifyDataChanged();
        check(rule);
    }


    @Override
    public void onOnPressed(Entity actuator) {
        // Only entities with a SwitchComponent change their state. The row is checked either way.
        if (actuator.has(SwitchComponent.class)) {
            actuator.get(SwitchComponent.class).turnOn().execute();
            actuator.notifyDataChanged();
        }
        check(actuator);
    }


    @Override
    public void onOffPressed(Entity actuator) {
        if (actuator.has(SwitchComponent.class)) {
            actuator.get(SwitchComponent.class).turnOff().execute();
            actuator.notifyDataChanged();
        }
        check(actuator);
    }


    @Override
    public void onDimPressed(Dimmer dimmer, int value) {
        // The dimmer is turned on before the level is set, so the chosen action holds both on and
        // the level.
        dimmer.turnOnNow();
        dimmer.dimNow(value);
        dimmer.notifyDataChanged();
        check(dimmer);
    }


    @Override
    public void onDimReset(Dimmer dimmer) {
        // A reset clears the states and leaves "off" as the chosen action. The row stays checked.
        dimmer.getStates().clear();
        dimmer.turnOffNow();
        dimmer.notifyDataChanged();
        check(dimmer);
    }


    @Override
    public void onDimPressed(ActuatorWithSlider actuator, int value) {
        // Unlike the Dimmer case, only the level is set here. Any states set earlier are kept.
        actuator.dimNow(value);
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onDimReset(ActuatorWithSlider actuator) {
        // Clears the states and leaves "off" as the chosen action, just as for a Dimmer.
        actuator.getStates().clear();
        actuator.turnOffNow();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onDimPressed(Entity entity, int value) {
        // Any other entity stores its slider value under state key 4.
        entity.setState(4, value);
        check(entity);
    }


    @Override
    public void onDimReset(Entity entity) {
        // Removing key 4 unchecks the row only when no other state is left. For example, a colour
        // chosen earlier keeps the row checked.
        entity.getStates().remove(Integer.valueOf(4));
        if (entity.getStates().isEmpty()) {
            uncheck(entity);
        }
    }


    @Override
    public void onColorPressed(Entity actuator) {
        // Stored so onActivityResult can apply the colour picker's result to this entity.
        entity = actuator;
        Intent intent = ColorPickerActivity.newIntent(getContext(), entity);
        startActivityForResult(intent, 113);
    }


    @Override
    public void onActuatorOpenPressed(Actuator actuator) {
        // States are cleared first, so open, close and stop replace each other instead of piling
        // up.
        actuator.getStates().clear();
        actuator.open();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorClosePressed(Actuator actuator) {
        actuator.getStates().clear();
        actuator.close();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorStopPressed(Actuator actuator) {
        actuator.getStates().clear();
        actuator.stop();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorOpenPressed(BrelActuator actuator) {
        // The Brel open, close, stop and favourite presses follow the same clear-then-apply
        // pattern.
        actuator.getStates().clear();
        actuator.open();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorClosePressed(BrelActuator actuator) {
        actuator.getStates().clear();
        actuator.close();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorStopPressed(BrelActuator actuator) {
        actuator.getStates().clear();
        actuator.stop();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorFavouritePressed(BrelActuator actuator) {
        actuator.getStates().clear();
        actuator.favourite();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorOpenPressed(SomfyActuator actuator) {
        // The Somfy open and close presses also clear the states first.
        actuator.getStates().clear();
        actuator.open();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorClosePressed(SomfyActuator actuator) {
        actuator.getStates().clear();
        actuator.close();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onActuatorMyPressed(SomfyActuator actuator) {
        actuator.getStates().clear();
        // The My press stores a stop on the actuator.
        actuator.stop();
        actuator.notifyDataChanged();
        check(actuator);
    }


    @Override
    public void onControlPressed(MotionBlind entity) {
        // Stored so onActivityResult can apply the blind picker's result to this blind and, for a
        // double blind, to its partner.
        this.entity = entity;
        Intent intent = MotionBlindActionPickerActivity.newIntent(
                getContext(),
                entity,
                entity.getArea());
        startActivityForResult(intent, 114);
    }


    @Override
    public void onRingPressed(Chime chime) {
        // Ringing is stored on the chime, and its row is checked.
        chime.ring();
        chime.notifyDataChanged();
        check(chime);
    }


    @Override
    public void onArmPressed(SecurityModule securityDevice) {
        // States are cleared first, so arm and disarm replace each other.
        securityDevice.getStates().clear();
        securityDevice.armNow();
        securityDevice.notifyDataChanged();
        check(securityDevice);
    }


    @Override
    public void onDisarmPressed(SecurityModule securityDevice) {
        securityDevice.getStates().clear();
        securityDevice.disarmNow();
        securityDevice.notifyDataChanged();
        check(securityDevice);
    }


    @Override
    public void onArmPressed(SecurityDevice securityDevice) {
        // Security devices follow the same clear-then-apply pattern as the security module.
        securityDevice.getStates().clear();
        securityDevice.armNow();
        securityDevice.notifyDataChanged();
        check(securityDevice);
    }


    @Override
    public void onDisarmPressed(SecurityDevice securityDevice) {
        securityDevice.getStates().clear();
        securityDevice.disarmNow();
        securityDevice.notifyDataChanged();
        check(securityDevice);
    }


    @Override
    public void onPanicPressed(Siren siren) {
        // Unlike arm and disarm, siren states are not cleared first, so earlier siren choices stay
        // as they are.
        siren.panicNow();
        siren.notifyDataChanged();
        check(siren);
    }


    @Override
    public void onArmErrorPressed(Siren siren) {
        // Stores an arm error on the siren and checks its row.
        siren.armErrorNow();
        siren.notifyDataChanged();
        check(siren);
    }


    @Override
    public void onActivatePressed(Siren siren) {
        // Stores an alarm activation on the siren and checks its row.
        siren.activateAlarmNow();
        siren.notifyDataChanged();
        check(siren);
    }
}
