/*
 * Shows a list of scenes, rules, devices, notifications and other items, and lets the user build a
 * set of actions by pressing controls on each row. The adapter reports each press through the
 * ActionPickerCallback methods, which change the item's state right away (play a scene, dim a
 * light, clear and re-set an actuator), notify its observers and then check that row. Dialogs for
 * notifications and alarm states, and the color picker activity, follow the same pattern once the
 * user answers. The ListView's checked positions are the selection: getSelectedActions walks them
 * and lets Mapper turn each checked item's current state into IAction objects. The item list and
 * any preselected set come in through the arguments built by newInstance.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.CharacterInputFilter;
import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@Deprecated
public class ActionPickerFragment extends DebuggableListFragment implements ActionPickerCallback {

    public static final String TAG = "ACTION_PICKER_FRAGMENT";

    /**
     * Items shown in the list, in adapter order; row positions index into this list, so
     * check(Object) and uncheck(Object) find rows with indexOf.
     */
    private List<Observable> objects;
    /**
     * Items to pre-check when the view is created; null when the fragment was built without an
     * actions set.
     */
    private Set<Object> selected;
    private ActionPickerAdapter adapter;
    /**
     * Holds the entity whose color picker is open, so onActivityResult can apply the returned
     * action to it; it is not kept in the saved instance state.
     */
    private Entity entity;
    /**
     * Defaults to multiple choice, so any number of rows can be checked at once; a value restored
     * in onCreate replaces it.
     */
    private @ChoiceMode
    int choiceMode = ListView.CHOICE_MODE_MULTIPLE;

    /**
     * Builds the fragment with no preselection; selected stays null, so onViewCreated checks no
     * rows.
     */
    public static ActionPickerFragment newInstance(ArrayList<Observable> objects) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.EXTRA_OBJECTS, objects);

        ActionPickerFragment fragment = new ActionPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The collections are concrete ArrayList and HashSet types because putSerializable needs
     * Serializable values; each object in actions whose equals matches a list item gets its row
     * checked.
     */
    public static ActionPickerFragment newInstance(ArrayList<Observable> objects, HashSet<Object> actions) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.EXTRA_OBJECTS, objects);
        bundle.putSerializable(Extras.EXTRA_ACTIONS, actions);

        ActionPickerFragment fragment = new ActionPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Before the fragment is added only the field changes; onViewCreated later applies the stored
     * mode to the list.
     */
    public void setChoiceMode(@ChoiceMode int choiceMode) {
        this.choiceMode = choiceMode;

        if (isAdded()) {
            getListView().setChoiceMode(choiceMode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Both extras are read as Serializable; a missing EXTRA_ACTIONS leaves selected null, and
        // a missing EXTRA_OBJECTS leaves objects null, which the adapter then receives as is.
        if (args != null) {
            //noinspection unchecked
            selected = (Set<Object>) args.getSerializable(Extras.EXTRA_ACTIONS);
            //noinspection unchecked
            objects = (List) args.getSerializable(Extras.EXTRA_OBJECTS);

            if (objects != null) {
                // Each object notifies its observers before the adapter is built and filled.
                for (Observable object : objects) {
                    object.notifyDataChanged();
                }
            }
        }

        // A mode saved by onSaveInstanceState takes precedence over the default and over any mode
        // passed before recreation.
        if (savedInstanceState != null) {
            choiceMode = savedInstanceState.getInt("choice_mode");
        }

        adapter = new ActionPickerAdapter(getContext());
        adapter.update(objects);
        adapter.setCallback(this);

        setListAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("choice_mode", choiceMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 113: {
                if (resultCode == Activity.RESULT_OK && entity != null) {
                    // Remove the current color states.
                    entity.getStates().remove(Integer.valueOf(5));
                    entity.getStates().remove(Integer.valueOf(6));
                    entity.getStates().remove(Integer.valueOf(7));
                    entity.getStates().remove(Integer.valueOf(8));
                    entity.getStates().remove(Integer.valueOf(9));
                    entity.getStates().remove(Integer.valueOf(11));

                    // Get the new action.
                    EntityAction action = (EntityAction) data.getSerializableExtra(Extras.EXTRA_ACTION);
                    action.setEntity(entity);
                    action.execute();

                    entity.notifyDataChanged();

                    // Checks the row found by indexOf of the stored entity, making the new color
                    // part of the selection.
                    check(entity);
                }
                break;
            }
            case 114: {
                if (resultCode == Activity.RESULT_OK && entity != null) {
                    // Get the new action.
                    EntityAction action = (EntityAction) data.getSerializableExtra(Extras.EXTRA_ACTION);
                    // Unlike request 113, this branch keeps the existing states and does not
                    // rebind the action to the stored entity before executing it.
                    action.execute();

                    entity.notifyDataChanged();

                    check(entity);
                }
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView list = getListView();

        list.setChoiceMode(choiceMode);

        // Compares each adapter item with the preselected set through contains, so pre-checking
        // depends on the items' equals and hashCode matching the set's objects.
        if (selected != null) {
            for (int position = 0; position < adapter.getCount(); position++) {
                Object object = adapter.getItem(position);

                if (selected.contains(object)) {
                    list.setItemChecked(position, true);
                }
            }
        }
    }

    /**
     * Returns the flattened actions of every checked row in ascending position order; rows with no
     * derivable action add nothing.
     */
    public List<IAction> getSelectedActions() {
        SparseBooleanArray positions = getListView().getCheckedItemPositions();

        List<IAction> actions = new ArrayList<>();

        // The sparse array can hold positions mapped to false after a row was unchecked, so only
        // entries whose value is true are mapped.
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.keyAt(i);

            if (positions.get(position)) {
                // Mapper turns one item into zero or more actions, for example a checked
                // ZigbeeLight that is on with states 1 and 4 yields turnOn followed by two
                // Actions.
                actions.addAll(Mapper.extractFrom(adapter.getItem(position)));
            }
        }

        return actions;
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
        if (!list.isItemChecked(position)) {
            Object object = objects.get(position);

            if (object instanceof Entity) {
                ((Entity) object).getStates().clear();
                ((Entity) object).notifyDataChanged();
            }
        } else {
            uncheck(position);
        }
    }

    /**
     * Looks up the row by the object's position in objects, so the object must be the same
     * (equals) instance held in that list.
     */
    private void check(Object object) {
        check(objects.indexOf(object));
    }

    private void check(int position) {
        getListView().setItemChecked(position, true);
    }

    private void uncheck(Object object) {
        uncheck(objects.indexOf(object));
    }

    private void uncheck(int position) {
        getListView().setItemChecked(position, false);
    }

    @Override
    public void onNotificationPressed(final Notification notification, final int position) {
        String oldTitle = notification.getTitle();
        String oldMessage = notification.getMessage();

        final View dialogView = View.inflate(getContext(), R.layout.notification_dialog_view, null);

        final TextView warningText = dialogView.findViewById(R.id.warning);

        final EditText titleText = dialogView.findViewById(R.id.title);
        final EditText messageText = dialogView.findViewById(R.id.message);

        // Keeps the title field's existing filters and adds a filter for the '|' character plus a
        // 63-character cap; the same array is then given to the message field as well.
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(titleText.getFilters()));
        filterList.add(new CharacterInputFilter('|'));
        filterList.add(new InputFilter.LengthFilter(63));

        InputFilter[] filters = filterList.toArray(new InputFilter[filterList.size()]);

        titleText.setFilters(filters);

        if (!TextUtils.isEmpty(oldTitle)) {
            titleText.setText(oldTitle);
            // Places the cursor after the prefilled text.
            titleText.setSelection(oldTitle.length());
        }

        messageText.setFilters(filters);

        if (!TextUtils.isEmpty(oldMessage)) {
            messageText.setText(oldMessage);
            messageText.setSelection(oldMessage.length());
        }

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_a_notification)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = titleText.getText().toString();
                        String message = messageText.getText().toString();

                        notification.setTitle(title);
                        notification.setMessage(message);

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

        // The OK button's first state follows the notification's own emptiness; after that, the
        // text watchers decide it from the two fields.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(!notification.isEmpty());

        // Tracks, per field, whether it is empty; an identity map keeps one entry per Editable
        // even when both fields hold equal text.
        final Map<Editable, Boolean> map = new IdentityHashMap<>(2);
        map.put(titleText.getText(), titleText.length() == 0);
        map.put(messageText.getText(), messageText.length() == 0);

        EmptyTextWatcher titleTextWatcher = new EmptyTextWatcher(titleText.getText());
        EmptyTextWatcher messageTextWatcher = new EmptyTextWatcher(messageText.getText());

        EmptyTextWatcher.Callback emptyTextWatcherCallback = new EmptyTextWatcher.Callback() {
            @Override
            public void onEditTextChanged(Editable editable, boolean empty) {
                // Records the changed field, then enables OK only if neither field is empty, for
                // example a title with text and an empty message keeps OK disabled.
                map.put(editable, empty);

                boolean hasEmptyEditTexts = false;

                for (boolean isEmpty : map.values()) {
                    hasEmptyEditTexts |= isEmpty;
                }

                dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(!hasEmptyEditTexts);
            }
        };

        titleTextWatcher.setCallback(emptyTextWatcherCallback);
        messageTextWatcher.setCallback(emptyTextWatcherCallback);

        // Starts each field at its current UTF-8 byte length; both length watchers share this map.
        Map<Spannable, Integer> editMap = new IdentityHashMap<>(2);
        editMap.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        editMap.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);

        // Byte limit of 62 works alongside the 63-character filter: 40 characters of 'é' take 80
        // bytes in UTF-8, so they pass the character cap but exceed this limit.
        MaximumByteLengthTextWatcher titleLengthWatcher = new MaximumByteLengthTextWatcher(titleText, editMap, 62);
        MaximumByteLengthTextWatcher messageLengthWatcher = new MaximumByteLengthTextWatcher(messageText, editMap, 62);

        MaximumByteLengthTextWatcher.Callback maximumTextWatcherCallback = new MaximumByteLengthTextWatcher.Callback() {
            @Override
            public void onSizeChanged(boolean isTooBig) {
                // Shows the warning while the watcher reports the text as too big and hides it
                // again, keeping its space in the layout, when it fits.
                warningText.setVisibility(isTooBig ? View.VISIBLE : View.INVISIBLE);
            }
        };

        titleLengthWatcher.setCallback(maximumTextWatcherCallback);
        messageLengthWatcher.setCallback(maximumTextWatcherCallback);

        // One container carries the watchers of both fields, each registered against its own
        // EditText, and the same container is attached to both fields.
        TextWatcherContainer textWatcherContainer = new TextWatcherContainer();
        textWatcherContainer.add(titleText, titleTextWatcher);
        textWatcherContainer.add(titleText, titleLengthWatcher);
        textWatcherContainer.add(messageText, messageTextWatcher);
        textWatcherContainer.add(messageText, messageLengthWatcher);

        titleText.addTextChangedListener(textWatcherContainer);
        messageText.addTextChangedListener(textWatcherContainer);
    }

    @Override
    public void onAlarmStatePressed(final int position) {
        // Offers one option per SecurityState, labelled with its toString; the chosen index is
        // used as the action value.
        SecurityState[] states = SecurityState.getValues();
        CharSequence[] options = new CharSequence[states.length];

        for (int i = 0; i < states.length; i++) {
            options[i] = states[i].toString();
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.select_alarm_state)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row's item must be an Action here; choosing the third option, for
                        // example, sets value 2 and executes it before the row is checked.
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
    public void onOnPressed(Entity entity) {
        // Entities without a SwitchComponent get no state change but their row is still checked.
        if (entity.has(SwitchComponent.class)) {
            SwitchComponent component = entity.get(SwitchComponent.class);
            EntityAction action = component.turnOn();

            action.execute();
            entity.notifyDataChanged();
        }

        check(entity);
    }

    @Override
    public void onOffPressed(Entity entity) {
        if (entity.has(SwitchComponent.class)) {
            SwitchComponent component = entity.get(SwitchComponent.class);
            EntityAction action = component.turnOff();

            action.execute();
            entity.notifyDataChanged();
        }

        check(entity);
    }

    @Override
    public void onDimPressed(Dimmer dimmer, int value) {
        // Switches the dimmer on before setting the level, so the state reads as on at that level.
        dimmer.turnOnNow();
        dimmer.dimNow(value);
        dimmer.notifyDataChanged();

        check(dimmer);
    }

    @Override
    public void onDimReset(Dimmer dimmer) {
        // Resetting clears every state and leaves the dimmer off; the row stays checked, so it is
        // selected as a turn-off action.
        dimmer.getStates().clear();
        dimmer.turnOffNow();
        dimmer.notifyDataChanged();

        check(dimmer);
    }

    @Override
    public void onDimPressed(ActuatorWithSlider actuator, int value) {
        actuator.dimNow(value);
        actuator.notifyDataChanged();

        check(actuator);
    }

    @Override
    public void onDimReset(ActuatorWithSlider actuator) {
        actuator.getStates().clear();
        actuator.turnOffNow();
        actuator.notifyDataChanged();

        check(actuator);
    }

    @Override
    public void onDimPressed(Entity entity, int value) {
        // Sets state key 4 directly without notifying observers; the generic Entity mapping later
        // turns it into an Action.
        entity.setState(4, value);
        check(entity);
    }

    @Override
    public void onDimReset(Entity entity) {
        // Removing key 4 only unchecks the row when no other state is left, so an entity with
        // other states stays selected.
        entity.getStates().remove(Integer.valueOf(4));

        if (entity.getStates().isEmpty()) {
            uncheck(entity);
        }
    }


    @Override
    public void onColorPressed(final Entity entity) {
        // Stored for onActivityResult, which applies the picker's result to this entity under
        // request code 113.
        this.entity = entity;

        Intent intent = ColorPickerActivity.newIntent(getContext(), entity);
        // Asks the color picker to return an action instead of applying the color itself.
        intent.putExtra(Extras.EXTRA_ACTION, true);

        startActivityForResult(intent, 113);
    }

    @Override
    public void onActuatorOpenPressed(Actuator actuator) {
        // Each actuator command clears older states first, so only the latest command's state is
        // mapped into an action.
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
        actuator.stop();
        actuator.notifyDataChanged();

        check(actuator);
    }

    @Override
    public void onRingPressed(Chime chime) {
        chime.ring();
        chime.notifyDataChanged();

        check(chime);
    }

    @Override
    public void onArmPressed(SecurityModule module) {
        // Arm and disarm clear all states first, so the module keeps only the new arm state that
        // Mapper reads back.
        module.getStates().clear();
        module.armNow();
        module.notifyDataChanged();

        check(module);
    }

    @Override
    public void onDisarmPressed(SecurityModule module) {
        module.getStates().clear();
        module.disarmNow();
        module.notifyDataChanged();

        check(module);
    }

    @Override
    public void onArmPressed(SecurityDevice device) {
        device.getStates().clear();
        device.armNow();
        device.notifyDataChanged();

        check(device);
    }

    @Override
    public void onDisarmPressed(SecurityDevice device) {
        device.getStates().clear();
        device.disarmNow();
        device.notifyDataChanged();

        check(device);
    }

    @Override
    public void onPanicPressed(Siren siren) {
        // Siren commands add their state without clearing earlier ones.
        siren.panicNow();
        siren.notifyDataChanged();

        check(siren);
    }

    @Override
    public void onArmErrorPressed(Siren siren) {
        siren.armErrorNow();
        siren.notifyDataChanged();

        check(siren);
    }

    @Override
    public void onActivatePressed(Siren siren) {
        siren.activateAlarmNow();
        siren.notifyDataChanged();

        check(siren);
    }

    @Override
    public void onControlPressed(MotionBlind blind) {

    }

    /**
     * Converts list items into the actions they stand for, based on each item's current state.
     */
    public static class Mapper {

        /**
         * Branches run in order and the first matching type wins, so an item matching several
         * branches is handled by the earliest one; unknown types yield an empty list.
         */
        static List<IAction> extractFrom(Object object) {
            if (object instanceof MotionBlind) {
                MotionBlind motionBlind = (MotionBlind) object;

                return extractFrom(motionBlind);
            } else if (object instanceof ZigbeeLight) {
                ZigbeeLight light = (ZigbeeLight) object;

                return extractFrom(light);
            } else if (object instanceof ZigbeeBuiltInDimmer) {
                ZigbeeBuiltInDimmer dimmer = (ZigbeeBuiltInDimmer) object;

                return extractFrom(dimmer);
            } else if (object instanceof ZigbeeLightGroup) {
                ZigbeeLightGroup light = (ZigbeeLightGroup) object;

                return extractFrom(light);
            } else if (object instanceof Dimmer) {
                Dimmer dimmer = (Dimmer) object;

                return extractFrom(dimmer);
            } else if (object instanceof SecurityModule) {
                SecurityModule screen = (SecurityModule) object;

                return extractFrom(screen);
            } else if (object instanceof Entity) {
                Entity entity = (Entity) object;

                return extractFrom(entity);
            } else if (object instanceof ActionSequence) {
                ActionSequence sequence = (ActionSequence) object;

                List<IAction> actions = new ArrayList<>();

                // Copies the sequence's actions into a new list, leaving the sequence's own list
                // out of the result.
                actions.addAll(sequence.getActions());

                return actions;
            } else if (object instanceof NotificationViewModel) {
                Notification notification = ((NotificationViewModel) object).getNotification();

                // Notification rows are view models, so the wrapped Notification is returned as
                // the action.
                return Collections.<IAction>singletonList(notification);
            } else if (object instanceof IAction) {
                return Collections.singletonList((IAction) object);
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Collects this blind's state actions, then appends those of the paired blind when it is a
         * double blind.
         */
        private static List<IAction> extractFrom(MotionBlind blind) {
            List<IAction> actions = new ArrayList<>();

            extractFrom(blind, actions);

            if (blind.isDoubleBlind()) {
                MotionBlind paired = blind.getPairedBlind(blind.getArea());

                extractFrom(paired, actions);
            }

            return actions;
        }

        private static void extractFrom(MotionBlind blind, List<IAction> actions) {
            // One Action per state key, carrying that key's current value.
            for (int state : blind.getStates().keySet()) {
                actions.add(new Action(blind, state, blind.getState(state)));
            }
        }

        private static List<IAction> extractFrom(ZigbeeBuiltInDimmer light) {
            // State keys that are turned into actions
            List<Integer> states = new ArrayList<>();
            states.add(1);
            states.add(4);

            // A TreeSet sorts the kept keys in ascending order, so actions come out as key 1 then
            // key 4 whatever the map order.
            Set<Integer> stateKeys = new TreeSet<>(light.getStates().keySet());
            stateKeys.retainAll(states);

            List<IAction> actions = new ArrayList<>();

            // A turn-on action goes before the state actions and a turn-off after them; if the
            // light is neither on nor off, only the state actions are returned.
            if (light.isOn()) {
                actions.add(light.actions().turnOn());
            }

            for (int state : stateKeys) {
                actions.add(new Action(light, state, light.getState(state)));
            }

            if (light.isOff()) {
                actions.add(light.actions().turnOff());
            }

            return actions;
        }

        private static List<IAction> extractFrom(ZigbeeLight light) {
            // State keys that are turned into actions
            List<Integer> states = new ArrayList<>();
            states.add(1);
            states.add(4);
            states.add(5);
            states.add(8);
            states.add(9);
            states.add(11);

            Set<Integer> stateKeys = new TreeSet<>(light.getStates().keySet());
            stateKeys.retainAll(states);

            List<IAction> actions = new ArrayList<>();

            if (light.isOn()) {
                actions.add(light.actions().turnOn());
            }

            for (int state : stateKeys) {
                actions.add(new Action(light, state, light.getState(state)));
            }

            if (light.isOff()) {
                actions.add(light.actions().turnOff());
            }

            return actions;
        }

        private static List<IAction> extractFrom(ZigbeeLightGroup group) {
            // State keys that are turned into actions
            List<Integer> states = new ArrayList<>();
            states.add(1);
            states.add(4);
            states.add(5);
            states.add(8);
            states.add(9);
            states.add(11);

            Set<Integer> stateKeys = new TreeSet<>(group.getStates().keySet());
            stateKeys.retainAll(states);

            List<IAction> actions = new ArrayList<>();

            if (group.isOn()) {
                actions.add(group.actions().turnOn());
            }

            for (int state : stateKeys) {
                actions.add(new GroupAction(group, state, group.getState(state), true));
            }

            if (group.isOff()) {
                actions.add(group.actions().turnOff());
            }

            return actions;
        }

        /**
         * Exactly one action is returned, chosen in this order: off wins over any level, a set
         * level gives a dim to that level, and otherwise a plain turn-on.
         */
        private static List<IAction> extractFrom(Dimmer dimmer) {
            if (dimmer.isOff()) {
                return Collections.<IAction>singletonList(dimmer.actions().turnOff());
            } else if (dimmer.hasLevel()) {
                int level = dimmer.getLevel();

                return Collections.<IAction>singletonList(dimmer.actions().dim(level));
            } else {
                return Collections.<IAction>singletonList(dimmer.actions().turnOn());
            }
        }

        /**
         * Returns a single arm or disarm action matching the module's current armed flag.
         */
        private static List<IAction> extractFrom(SecurityModule screen) {
            boolean isArmed = screen.isArmed();

            SecurityModule.ActionFactory actionFactory = screen.actions();

            return Collections.singletonList(isArmed ? actionFactory.arm() : actionFactory.disarm());
        }

        /**
         * One Action per state entry in the map's iteration order; an entity with no states yields
         * an empty list.
         */
        private static List<IAction> extractFrom(Entity entity) {
            List<IAction> actions = new ArrayList<>();

            for (Map.Entry<Integer, Long> entry : entity.getStates().entrySet()) {
                actions.add(new Action(entity, entry.getKey(), entry.getValue()));
            }

            return actions;
        }

    }

    /**
     * Source-only marker placed on choice mode values; it lists no allowed values, so nothing
     * checks the ints passed in.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ChoiceMode {
    }
}
