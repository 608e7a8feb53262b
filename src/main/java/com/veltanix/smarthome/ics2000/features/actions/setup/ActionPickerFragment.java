/*
 * Lets the user choose actions for a list of scenes, rules, devices and notifications passed in
 * through the fragment arguments, and turns the checked rows into IAction objects. Each row's
 * controls call back into the ActionCallback methods here; these change the object's state, post
 * it, and check its row. getSelectedActions then expands every checked row through
 * Actions.extractFrom. The objects list serves both as the adapter data and as the index source
 * for checking rows, and the entity field carries the entity from onColorPressed to
 * onActivityResult under request code 113.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup;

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
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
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
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.CharacterInputFilter;
import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActionPickerFragment extends DebuggableListFragment implements ActionCallback {

    /**
     * Items chosen earlier, read from the arguments; used only in onViewCreated to pre-check rows
     * whose item the set contains.
     */
    private Set<Object> selected;
    private ActionPickerAdapter adapter;
    /**
     * Row data from the arguments; positions and indexOf results on this list are used directly as
     * list view positions.
     */
    private List<Observable> objects;
    /**
     * Entity waiting for a colour picker result; set by onColorPressed and read when request 113
     * returns.
     */
    private Entity entity;

    /**
     * Both collections go into the arguments as Serializable, which is why concrete ArrayList and
     * HashSet types are required.
     */
    public static ActionPickerFragment newInstance(ArrayList<Observable> objects, HashSet<Object> actions) {
        final Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_OBJECTS, objects);
        args.putSerializable(Extras.EXTRA_ACTIONS, actions);

        final ActionPickerFragment fragment = new ActionPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // The arguments are read on every creation, including recreation, so selected and objects
        // are set whenever arguments exist.
        if (args != null) {
            //noinspection unchecked
            selected = (Set<Object>) args.getSerializable(Extras.EXTRA_ACTIONS);
            //noinspection unchecked
            objects = (List<Observable>) args.getSerializable(Extras.EXTRA_OBJECTS);
            // Each object gets notifyDataChanged before the adapter is filled from the list.
            if (objects != null) {
                for (Observable object : objects) {
                    object.notifyDataChanged();
                }
            }
        } else {
            Log.w("Missing arguments");
        }

        adapter = new ActionPickerAdapter(getContext());
        adapter.update(objects);
        // Routes every row control to the ActionCallback methods of this fragment.
        adapter.callback = this;
        setListAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the request code used by onColorPressed; other results are ignored.
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK && entity != null) {
                // Drop the previous colour-related states before applying the picked action
                entity.states.remove(Integer.valueOf(5));
                entity.states.remove(Integer.valueOf(6));
                entity.states.remove(Integer.valueOf(7));
                entity.states.remove(Integer.valueOf(8));
                entity.states.remove(Integer.valueOf(9));
                entity.states.remove(Integer.valueOf(11));

                // The picker returns an EntityAction; it is bound to the remembered entity and
                // executed, so the entity's states hold the chosen colour before it is posted and
                // its row checked.
                final EntityAction action = (EntityAction) data.getSerializableExtra(Extras.EXTRA_ACTION);
                action.entity = entity;
                action.execute();

                entity.post(entity);

                check(entity);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = getListView();
        // Multiple choice mode lets several rows be checked at once; getSelectedActions reads
        // these checked positions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Restores earlier choices by checking each row whose item is in selected, matched with
        // the set's contains.
        if (selected != null) {
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                final Observable observable = adapter.getItem(i);
                if (selected.contains(observable)) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    /**
     * Walks the sparse array of checked positions, whose entries can also hold false for rows that
     * were checked and then unchecked. For example, {0: true, 2: false, 3: true} yields the
     * actions of items 0 and 3 only, each expanded through Actions.extractFrom.
     */
    public List<IAction> getSelectedActions() {
        final SparseBooleanArray checkedItemPositions = getListView().getCheckedItemPositions();
        final List<IAction> result = new ArrayList<>();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            final int key = checkedItemPositions.keyAt(i);
            final boolean checked = checkedItemPositions.get(key);
            if (checked) {
                final Observable item = adapter.getItem(key);
                result.addAll(Actions.extractFrom(item));
            }
        }
        return result;
    }

    /**
     * In multiple choice mode the list view toggles the row before this runs. A row that is now
     * unchecked was just unchecked by the user, so an entity's states are cleared and posted. A
     * row that the tap just checked is unchecked again, so rows become checked only through their
     * action controls.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (!l.isItemChecked(position)) {
            // The click position indexes objects directly, which relies on the adapter keeping the
            // list's order.
            final Object object = objects.get(position);
            if (object instanceof Entity) {
                final Entity entity = (Entity) object;
                entity.states.clear();
                entity.post(entity);
            }
        } else {
            uncheck(position);
        }
    }

    /**
     * Finds the row with indexOf, which compares with equals; the warning suppression covers
     * passing an Object to a List<Observable>.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    private void check(Object object) {
        check(objects.indexOf(object));
    }

    private void check(int index) {
        getListView().setItemChecked(index, true);
    }

    private void uncheck(int index) {
        getListView().setItemChecked(index, false);
    }

    /**
     * Shows a dialog for editing a notification's title and message. OK writes both back and
     * checks the row unless the notification is then empty; Cancel and dismissing the dialog
     * uncheck the row.
     */
    @Override
    public void onNotificationPressed(final Notification notification, final int position) {
        final String title = notification.title;
        final String message = notification.message;

        final View view = View.inflate(getContext(), R.layout.notification_dialog_view, null);

        final TextView warningText = view.findViewById(R.id.warning);
        final EditText titleText = view.findViewById(R.id.title);
        final EditText messageText = view.findViewById(R.id.message);

        // Keeps the field's existing filters and adds a CharacterInputFilter for '|' and a
        // 63-character LengthFilter; the same array is used for both fields.
        final List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(titleText.getFilters()));
        inputFilters.add(new CharacterInputFilter('|'));
        inputFilters.add(new InputFilter.LengthFilter(63));
        final InputFilter[] filters = inputFilters.toArray(new InputFilter[inputFilters.size()]);

        titleText.setFilters(filters);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setSelection(title.length());
        }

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
                        // The edited text goes back into the same Notification object that the row
                        // holds, so the change is visible to getSelectedActions.
                        final String title = titleText.getText().toString();
                        final String message = messageText.getText().toString();
                        notification.title = title;
                        notification.message = message;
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

        // The button is fetched after show(), because AlertDialog creates its buttons only when
        // shown; it starts disabled for an empty notification.
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(!notification.isEmpty());

        // The positive button is only enabled while neither field is empty
        final Map<Spannable, Boolean> empty = new IdentityHashMap<>(2);
        // Keyed by each field's Editable in an IdentityHashMap, so the two entries stay separate
        // whatever the text, and both watchers share one map.
        empty.put(titleText.getText(), titleText.length() == 0);
        empty.put(messageText.getText(), messageText.length() == 0);
        final EmptyTextWatcher titleEmptyWatcher = new EmptyTextWatcher(titleText.getText());
        final EmptyTextWatcher messageEmptyWatcher = new EmptyTextWatcher(messageText.getText());
        messageEmptyWatcher.callback = titleEmptyWatcher.callback = new EmptyTextWatcher.Callback() {
            @Override
            public void onEditTextChanged(Editable target, boolean isEmpty) {
                // Records this field's state, then disables OK if any field is empty; for example,
                // a filled title with an empty message gives isAnyEmpty true.
                empty.put(target, isEmpty);
                boolean isAnyEmpty = false;
                for (boolean value : empty.values()) {
                    isAnyEmpty |= value;
                }
                final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(!isAnyEmpty);
            }
        };

        // Starts each field's UTF-8 byte count; both watchers share this map and a 62-byte limit.
        // The 63-character filter alone does not bound bytes: 40 "é" characters take 80 bytes,
        // which shows the warning.
        final Map<Spannable, Integer> sizeBytes = new IdentityHashMap<>(2);
        sizeBytes.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        sizeBytes.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        final MaximumByteLengthTextWatcher titleSizeWatcher = new MaximumByteLengthTextWatcher(titleText, sizeBytes, 62);
        final MaximumByteLengthTextWatcher messageSizeWatcher = new MaximumByteLengthTextWatcher(messageText, sizeBytes, 62);
        messageSizeWatcher.callback = titleSizeWatcher.callback = new MaximumByteLengthTextWatcher.Callback() {
            @Override
            public void onSizeChanged(boolean greaterThanMaxSize) {
                warningText.setVisibility(greaterThanMaxSize ? View.VISIBLE : View.INVISIBLE);
            }
        };

        // Both fields register the same container, with the empty and size watchers added for each
        // field.
        final TextWatcherContainer container = new TextWatcherContainer();
        container.add(titleText, titleEmptyWatcher);
        container.add(titleText, titleSizeWatcher);
        container.add(messageText, messageEmptyWatcher);
        container.add(messageText, messageSizeWatcher);
        titleText.addTextChangedListener(container);
        messageText.addTextChangedListener(container);
    }

    /**
     * Scene callbacks change the scene's play state, post the scene, then check its row so the
     * choice is kept.
     */
    @Override
    public void onPlayPressed(Scene scene) {
        scene.play();
        scene.post(scene);
        check(scene);
    }

    @Override
    public void onPausePressed(Scene scene) {
        scene.pause();
        scene.post(scene);
        check(scene);
    }

    @Override
    public void onStopPressed(Scene scene) {
        scene.stop();
        scene.post(scene);
        check(scene);
    }

    /**
     * Rule callbacks follow the same order: change, post, check.
     */
    @Override
    public void onRuleEnabled(Rule rule) {
        rule.enable();
        rule.post(rule);
        check(rule);
    }

    @Override
    public void onRuleDisabled(Rule rule) {
        rule.disable();
        rule.post(rule);
        check(rule);
    }

    /**
     * Turns on and posts only when the entity has a SwitchComponent; the row is checked in either
     * case.
     */
    @Override
    public void onOnPressed(Entity entity) {
        if (entity.has(SwitchComponent.class)) {
            entity.get(SwitchComponent.class).turnOn().execute();
            entity.post(entity);
        }
        check(entity);
    }

    /**
     * Same as onOnPressed but turns off; again the row is checked even without a SwitchComponent.
     */
    @Override
    public void onOffPressed(Entity entity) {
        if (entity.has(SwitchComponent.class)) {
            entity.get(SwitchComponent.class).turnOff().execute();
            entity.post(entity);
        }
        check(entity);
    }

    /**
     * A 433 dimmer is turned on and given the level in state 1 before it is posted.
     */
    @Override
    public void onDimPressed(Dimmer entity, int level) {
        entity.turnOnNow();
        entity.setState(1, level);
        entity.post(entity);
        check(entity);
    }

    /**
     * Resetting a dimmer clears all states and turns it off, yet still checks the row so the off
     * action is chosen.
     */
    @Override
    public void onDimReset(Dimmer entity) {
        entity.states.clear();
        entity.turnOffNow();
        entity.post(entity);
        check(entity);
    }

    /**
     * For other entities the level goes into state 4 without posting the entity.
     */
    @Override
    public void onDimPressed(Entity entity, int level) {
        entity.setState(4, level);
        check(entity);
    }

    @Override
    public void onDimReset(Entity entity) {
        entity.states.remove(Integer.valueOf(4));
        if (entity.states.isEmpty()) {
            uncheck(objects.indexOf(entity));
        }
    }

    /**
     * Remembers the entity for the result and marks the intent with EXTRA_ACTION so the picker
     * returns an action; the result arrives in onActivityResult.
     */
    @Override
    public void onColorPressed(Entity entity) {
        this.entity = entity;
        final Intent intent = ColorPickerActivity.newIntent(getContext(), entity);
        intent.putExtra(Extras.EXTRA_ACTION, true);
        startActivityForResult(intent, 113);
    }

    /**
     * Actuator commands clear earlier states first, so only the latest command remains before
     * posting and checking.
     */
    @Override
    public void onActuatorOpenPressed(Actuator entity) {
        entity.states.clear();
        entity.open();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onActuatorClosePressed(Actuator entity) {
        entity.states.clear();
        entity.close();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onActuatorStopPressed(Actuator entity) {
        entity.states.clear();
        entity.stop();
        entity.post(entity);
        check(entity);
    }

    /**
     * Brel actuators follow the same order of clearing, commanding, posting and checking.
     */
    @Override
    public void onActuatorOpenPressed(BrelActuator entity) {
        entity.states.clear();
        entity.open();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onActuatorClosePressed(BrelActuator entity) {
        entity.states.clear();
        entity.close();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onActuatorStopPressed(BrelActuator entity) {
        entity.states.clear();
        entity.stop();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onActuatorFavouritePressed(BrelActuator entity) {
        entity.states.clear();
        entity.favourite();
        entity.post(entity);
        check(entity);
    }

    /**
     * Somfy actuators follow the same order.
     */
    @Override
    public void onActuatorOpenPressed(SomfyActuator entity) {
        entity.states.clear();
        entity.open();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onActuatorClosePressed(SomfyActuator entity) {
        entity.states.clear();
        entity.close();
        entity.post(entity);
        check(entity);
    }

    /**
     * The My button calls stop on the Somfy actuator.
     */
    @Override
    public void onActuatorMyPressed(SomfyActuator entity) {
        entity.states.clear();
        entity.stop();
        entity.post(entity);
        check(entity);
    }

    /**
     * Ringing does not clear the chime's states before posting.
     */
    @Override
    public void onRingPressed(Chime entity) {
        entity.ring();
        entity.post(entity);
        check(entity);
    }

    /**
     * The security module clears its states before arming or disarming, so only one of the two is
     * kept.
     */
    @Override
    public void onArmPressed(SecurityModule module) {
        module.states.clear();
        module.armNow();
        module.post(module);
        check(module);
    }

    @Override
    public void onDisarmPressed(SecurityModule module) {
        module.states.clear();
        module.disarmNow();
        module.post(module);
        check(module);
    }

    /**
     * Security devices follow the same clear, arm or disarm, post and check order.
     */
    @Override
    public void onArmPressed(SecurityDevice entity) {
        entity.states.clear();
        entity.armNow();
        entity.post(entity);
        check(entity);
    }

    @Override
    public void onDisarmPressed(SecurityDevice entity) {
        entity.states.clear();
        entity.disarmNow();
        entity.post(entity);
        check(entity);
    }

    /**
     * Siren commands add to the existing states without clearing them, then post and check.
     */
    @Override
    public void onPanicPressed(Siren siren) {
        siren.panicNow();
        siren.post(siren);
        check(siren);
    }

    @Override
    public void onArmErrorPressed(Siren siren) {
        siren.armErrorNow();
        siren.post(siren);
        check(siren);
    }

    @Override
    public void onActivatePressed(Siren siren) {
        siren.activateAlarmNow();
        siren.post(siren);
        check(siren);
    }

}
