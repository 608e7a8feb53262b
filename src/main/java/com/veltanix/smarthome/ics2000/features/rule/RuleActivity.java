/*
 * Edits one automation rule on a single screen. The rule from the launching intent is copied, or a
 * new active rule is created, and it is shown as three list sections: triggers, conditions and
 * actions. Tapping a section header opens a picker, and tapping an item opens an editor chosen by
 * the item's type. Each editor's result comes back through onActivityResult, which changes the
 * working rule and rebuilds the list with updateView. Edit mode swaps in a second adapter for
 * deleting and moving items and rewires the back and done buttons. Done checks limits and required
 * parts, then hands the rule to RulesController and returns it as the result.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionViewModelFactory;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.commons.utils.loopdetection.Loops;
import com.veltanix.smarthome.commons.views.items.FooterViewWithImage;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionPickerActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorLoopEffectEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorTemperatureEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.DiscoEffectEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.NotificationEditActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions.ConditionsActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.triggers.TriggersActivity;
import com.veltanix.smarthome.ics2000.features.rule.editing.RuleEditAdapter;
import com.veltanix.smarthome.ics2000.features.rule.modify.BatteryEditActivity;
import com.veltanix.smarthome.ics2000.features.rule.modify.ConditionEditActivity;
import com.veltanix.smarthome.ics2000.features.rule.modify.HumidityEditActivity;
import com.veltanix.smarthome.ics2000.features.rule.modify.RemoteEditActivity;
import com.veltanix.smarthome.ics2000.features.rule.modify.SecurityStateEditActivity;
import com.veltanix.smarthome.ics2000.features.rule.modify.TemperatureEditActivity;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RuleActivity extends TraceableActivity implements RuleAdapter.Callback, RuleEditAdapter.Callback, AbsListView.OnScrollListener {

    /**
     * REQUEST_EDIT_CONDITIONS is for editors whose result is a list under EXTRA_CONDITIONS.
     * REQUEST_EDIT_CONDITION is for editors whose result is a single condition under "condition".
     */
    private static final int REQUEST_EDIT_CONDITION = 10;
    private static final int REQUEST_EDIT_CONDITIONS = 11;
    private static final int REQUEST_EDIT_ACTION = 12;
    private static final int REQUEST_ADD_TRIGGERS = 16;
    private static final int REQUEST_ADD_CONDITIONS = 18;
    private static final int REQUEST_ADD_ACTIONS = 20;

    /**
     * onItemPressed(SectionHeader) compares headers by identity, so the create*Section methods
     * must put these same instances into the list.
     */
    private SectionHeader triggerSectionHeader = new SectionHeader(R.string.triggers);
    private SectionHeader conditionSectionHeader = new SectionHeader(R.string.conditions);
    private SectionHeader actionSectionHeader = new SectionHeader(R.string.actions);

    /**
     * Listeners are kept as fields so setEditing can swap them on the back and done buttons; the
     * discard dialog's save button also calls done directly.
     */
    private Done done = new Done();
    private Back back = new Back();
    private DoneEditing doneEditing = new DoneEditing();
    private Cancel cancel = new Cancel();

    /**
     * original holds the rule from the intent, or null for a new rule, and is only used to detect
     * unsaved changes; rule is the working object that every edit changes.
     */
    private Rule original;
    private Rule rule;
    private ConditionViewModelFactory viewModelFactory;
    private ListView listView;
    private ImageButton backButton;
    private ImageButton editButton;
    private ImageButton doneButton;
    private RuleAdapter ruleAdapter;
    private RuleEditAdapter ruleEditAdapter;
    private FooterViewWithImage footerViewWithImage;
    /**
     * actionEditIndex is the position in rule.getActions() of the action handed to an editor, and
     * conditionToReplace is the condition handed to an editor; both are read when that editor's
     * result arrives.
     */
    private int actionEditIndex;
    private ICondition conditionToReplace;
    /**
     * Scroll position recorded by onScroll and restored in onResume: index is the first visible
     * row, and top is that row's pixel offset.
     */
    private int top;
    private int index;
    private long homeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule_view);
        // The current home's id is read once and later passed to the pickers and to
        // RulesController.update.
        homeId = ((ApplicationContext) getApplicationContext()).getSmartHomeContext().getHome().getId();
        Intent intent = getIntent();
        original = (Rule) intent.getSerializableExtra(Extras.EXTRA_RULE);
        // With no rule in the intent, a new rule is made active; otherwise edits go to the result
        // of copy(), and original is left for isEqualTo comparisons.
        if (original == null) {
            rule = new Rule();
            rule.setActive(true);
        } else {
            rule = original.copy();
        }
        // A rule saved in onSaveInstanceState takes precedence over the intent, so a recreated
        // activity keeps its unsaved edits.
        if (savedInstanceState != null) {
            Rule savedRule = (Rule) savedInstanceState.getSerializable(Extras.EXTRA_RULE);
            if (savedRule != null) {
                rule = savedRule;
            }
        }
        viewModelFactory = new ConditionViewModelFactory(this);
        ruleAdapter = new RuleAdapter(this, this);
        ruleEditAdapter = new RuleEditAdapter(this, this);
        TextView screenTitle = findViewById(R.id.screen_title);
        // The title is set once from the rule's name at creation and is not refreshed by later
        // edits.
        screenTitle.setText(rule.getName());
        listView = findViewById(R.id.list);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        footerViewWithImage = new FooterViewWithImage(this, R.string.more_information, R.drawable.icon_info);
        footerViewWithImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInformationDialog();
            }
        });
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(back);
        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new Edit());
        // The edit button starts hidden; setEditing(false), called from onResume, shows it only
        // when the rule is not empty.
        editButton.setVisibility(View.INVISIBLE);
        ImageButton homeButton = findViewById(R.id.action_button);
        homeButton.setVisibility(View.GONE);
        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(done);
        doneButton.setVisibility(View.VISIBLE);
        // This fills both adapters before onResume attaches one of them to the list.
        updateView(rule);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied, so a cancelled editor leaves rule untouched. Both
        // extras are read for every request code, but each case uses only the one it needs.
        if (resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked") List<ICondition> conditions = (List<ICondition>) data.getSerializableExtra(Extras.EXTRA_CONDITIONS);
            @SuppressWarnings("unchecked") Collection<IAction> actions = (Collection<IAction>) data.getSerializableExtra(Extras.EXTRA_OBJECTS);
            switch (requestCode) {
                case REQUEST_ADD_TRIGGERS:
                    // Picked items that are Condition instances are flagged as triggers before
                    // being added; other ICondition types are added unchanged.
                    for (ICondition condition : conditions) {
                        if (condition instanceof Condition) {
                            ((Condition) condition).setTrigger(true);
                        }
                        rule.add(condition);
                    }
                    updateView(rule);
                    break;
                case REQUEST_ADD_CONDITIONS:
                    rule.addAll(conditions);
                    updateView(rule);
                    break;
                case REQUEST_ADD_ACTIONS:
                    rule.getActions().addAll(actions);
                    updateView(rule);
                    break;
                case REQUEST_EDIT_CONDITION:
                    // conditionToReplace is set when the editor is launched, or restored after
                    // recreation; the single returned condition replaces it in the rule.
                    if (conditionToReplace != null) {
                        ICondition newCondition = (ICondition) data.getSerializableExtra("condition");
                        rule.replace(conditionToReplace, newCondition);
                        updateView(rule);
                    }
                    break;
                case REQUEST_EDIT_CONDITIONS:
                    if (conditionToReplace != null) {
                        // The replaced condition may give way to several conditions, because list
                        // editors return a whole list.
                        rule.replace(conditionToReplace, conditions);
                        updateView(rule);
                    }
                    break;
                case REQUEST_EDIT_ACTION:
                    // An index outside the action list skips the edit. Removing and then inserting
                    // at the same index keeps the action's place: with [A, B, C], index 1 and
                    // result B', the list becomes [A, B', C].
                    if (actionEditIndex >= 0 && actionEditIndex < rule.getActions().size()) {
                        IAction newAction = (IAction) data.getSerializableExtra("action");
                        rule.getActions().remove(actionEditIndex);
                        rule.getActions().add(actionEditIndex, newAction);
                        updateView(rule);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The rule is restored in onCreate, and the edit targets and scroll position are restored
        // in onRestoreInstanceState.
        outState.putSerializable(Extras.EXTRA_RULE, rule);
        outState.putInt("action_edit_index", actionEditIndex);
        outState.putSerializable("condition", conditionToReplace);
        outState.putInt(Extras.EXTRA_TOP, top);
        outState.putInt(Extras.EXTRA_INDEX, index);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing action index reads as 0, and a missing condition reads as null, which makes a
        // later REQUEST_EDIT_CONDITION(S) result be ignored.
        actionEditIndex = savedInstanceState.getInt("action_edit_index");
        conditionToReplace = (ICondition) savedInstanceState.getSerializable("condition");
        top = savedInstanceState.getInt(Extras.EXTRA_TOP, 0);
        index = savedInstanceState.getInt(Extras.EXTRA_INDEX, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from an editor or picker, drops back to normal mode
        // before the scroll position is restored.
        setEditing(false);
        listView.setSelectionFromTop(index, top);
    }

    /**
     * In edit mode, the footer is removed, back becomes Cancel, and done becomes DoneEditing.
     * Outside edit mode, the footer is removed before it is added again, so repeated calls never
     * attach it twice.
     */
    private void setEditing(boolean edit) {
        if (edit) {
            listView.setAdapter(ruleEditAdapter);
            listView.removeFooterView(footerViewWithImage);
            backButton.setOnClickListener(cancel);
            editButton.setVisibility(View.INVISIBLE);
            doneButton.setOnClickListener(doneEditing);
        } else {
            listView.setAdapter(ruleAdapter);
            listView.removeFooterView(footerViewWithImage);
            listView.addFooterView(footerViewWithImage);
            backButton.setOnClickListener(back);
            // The edit button is only shown here, never hidden; updateView hides it once the rule
            // becomes empty.
            if (!rule.isEmpty()) {
                editButton.setVisibility(View.VISIBLE);
            }
            doneButton.setOnClickListener(done);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without a prompt when nothing would be lost: a new rule that is still empty,
        // or a working rule equal to original. Anything else asks whether to discard.
        if ((original == null && rule.isEmpty()) || rule.isEqualTo(original)) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            displayDiscardChangesDialog();
        }
    }

    @Override
    public void onItemPressed(SectionHeader sectionHeader) {
        // Identity checks work because the list holds these exact header instances.
        if (sectionHeader == triggerSectionHeader) {
            onAddTriggerPressed();
        } else if (sectionHeader == conditionSectionHeader) {
            onAddConditionPressed();
        } else if (sectionHeader == actionSectionHeader) {
            onAddActionPressed();
        }
    }

    @Override
    public void onItemPressed(ConditionViewModel viewModel) {
        ICondition condition = viewModel.getCondition();
        ConditionType conditionType = ConditionType.of(condition);
        // An unknown condition type only logs a warning; no editor opens and conditionToReplace
        // keeps its previous value.
        if (conditionType == null) {
            Log.w("Cannot edit " + condition);
            return;
        }
        switch (conditionType) {
            // Remote and wall-switch editors, like the temperature, humidity and battery editors,
            // use REQUEST_EDIT_CONDITIONS, so their result may replace the condition with several.
            case TRIGGER_REMOTE_CONTROL_PRESSED:
            case TRIGGER_WALL_SWITCH_PRESSED:
                navigateToRemoteEditActivity(condition);
                break;
            case TRIGGER_SECURITY_STATE_CHANGED:
            case CONDITION_SECURITY_STATE_CHANGED:
                navigateToSecurityStateEditActivity(condition);
                break;
            case TRIGGER_SECURITY_SYSTEM_ACTIVATED:
                // The security-system-activated trigger opens the security-state editor only in
                // developer mode; otherwise it opens the generic condition editor.
                if (Debugging.isDeveloper()) {
                    navigateToSecurityStateEditActivity(condition);
                } else {
                    navigateToConditionEditActivity(condition);
                }
                break;
            case TRIGGER_TEMPERATURE_BECOMES_GREATER_THAN:
            case TRIGGER_TEMPERATURE_BECOMES_LESS_THAN:
            case CONDITION_TEMPERATURE_IS_GREATER_THAN:
            case CONDITION_TEMPERATURE_IS_LESS_THAN:
                navigateToTemperatureEditActivity(condition);
                break;
            case TRIGGER_HUMIDITY_BECOMES_GREATER_THAN:
            case TRIGGER_HUMIDITY_BECOMES_LESS_THAN:
            case CONDITION_HUMIDITY_IS_GREATER_THAN:
            case CONDITION_HUMIDITY_IS_LESS_THAN:
                navigateToHumidityEditActivity(condition);
                break;
            case TRIGGER_BATTERY_BECOMES_GREATER_THAN:
            case TRIGGER_BATTERY_BECOMES_LESS_THAN:
            case CONDITION_BATTERY_IS_GREATER_THAN:
            case CONDITION_BATTERY_IS_LESS_THAN:
                navigateToBatteryEditActivity(condition);
                break;
            default:
                navigateToConditionEditActivity(condition);
                break;
        }
        // This is set after the launch but before the result can arrive, so onActivityResult sees
        // the condition that was handed out.
        conditionToReplace = condition;
    }

    private void navigateToRemoteEditActivity(ICondition condition) {
        Intent intent = new Intent(this, RemoteEditActivity.class);
        // The remote editor gets a single condition under "condition", yet its result is read as a
        // list under EXTRA_CONDITIONS.
        intent.putExtra("condition", condition);
        startActivityForResult(intent, REQUEST_EDIT_CONDITIONS);
    }

    private void navigateToSecurityStateEditActivity(ICondition condition) {
        Intent intent = new Intent(this, SecurityStateEditActivity.class);
        intent.putExtra("condition", condition);
        startActivityForResult(intent, REQUEST_EDIT_CONDITION);
    }

    private void navigateToConditionEditActivity(ICondition condition) {
        Intent intent = new Intent(this, ConditionEditActivity.class);
        intent.putExtra("condition", condition);
        startActivityForResult(intent, REQUEST_EDIT_CONDITION);
    }

    private void navigateToTemperatureEditActivity(ICondition condition) {
        Intent intent = new Intent(this, TemperatureEditActivity.class);
        // The condition is wrapped in a one-element list because this editor takes and returns a
        // list under EXTRA_CONDITIONS.
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));
        startActivityForResult(intent, REQUEST_EDIT_CONDITIONS);
    }

    private void navigateToHumidityEditActivity(ICondition condition) {
        Intent intent = new Intent(this, HumidityEditActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));
        startActivityForResult(intent, REQUEST_EDIT_CONDITIONS);
    }

    private void navigateToBatteryEditActivity(ICondition condition) {
        Intent intent = new Intent(this, BatteryEditActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));
        startActivityForResult(intent, REQUEST_EDIT_CONDITIONS);
    }

    @Override
    public void onItemPressed(ActionViewModel viewModel) {
        // The action's position is recorded before launch so the edited action can be put back in
        // the same place.
        actionEditIndex = rule.getIndexOfAction(viewModel.getAction());
        Intent intent = new Intent(this, ActionEditActivity.class);
        intent.putExtra("action", viewModel.getAction());
        startActivityForResult(intent, REQUEST_EDIT_ACTION);
    }

    @Override
    public void onItemPressed(NotificationViewModel viewModel) {
        actionEditIndex = rule.getIndexOfAction(viewModel.getNotification());
        Notification notification = viewModel.getNotification();
        Intent intent = new Intent(this, NotificationEditActivity.class);
        // The notification editor gets only the title and message strings; its result still
        // returns under "action" and replaces the entry at actionEditIndex.
        intent.putExtra("title", notification.getTitle());
        intent.putExtra("message", notification.getMessage());
        startActivityForResult(intent, REQUEST_EDIT_ACTION);
    }

    @Override
    public void onItemPressed(ColorEffectActionViewModel viewModel) {
        actionEditIndex = rule.getIndexOfAction(viewModel.getAction());
        // The disco effect type opens the disco editor, and every other effect type opens the
        // colour-loop editor.
        Intent intent = new Intent(this, viewModel.getEffectType() == ColorEffectValue.Type.DISCO
                ? DiscoEffectEditActivity.class : ColorLoopEffectEditActivity.class);
        intent.putExtra("action", viewModel.getAction());
        startActivityForResult(intent, REQUEST_EDIT_ACTION);
    }

    @Override
    public void onItemPressed(ColorActionViewModel viewModel) {
        actionEditIndex = rule.getIndexOfAction(viewModel.getAction());
        Class activity = isRgbAction(viewModel.getAction()) ?
                ColorEditActivity.class : ColorTemperatureEditActivity.class;
        Intent intent = new Intent(this, activity);
        intent.putExtra("action", viewModel.getAction());
        startActivityForResult(intent, REQUEST_EDIT_ACTION);
    }

    /**
     * An action counts as RGB only if it is an Action whose entity has a ColorControlComponent;
     * any other IAction goes to the colour-temperature editor.
     */
    private boolean isRgbAction(IAction action) {
        return action instanceof Action &&
                ((Action) action).getEntity().has(ColorControlComponent.class);
    }

    @Override
    public void onDelete(ConditionViewModel viewModel) {
        rule.remove(viewModel.getCondition());
        // Deleting the last item leaves edit mode; updateView then hides the edit button because
        // the rule is empty.
        if (rule.isEmpty()) {
            setEditing(false);
        }
        updateView(rule);
    }

    @Override
    public void onDelete(ActionViewModel viewModel) {
        rule.remove(viewModel.getAction());
        if (rule.isEmpty()) {
            setEditing(false);
        }
        updateView(rule);
    }

    @Override
    public void onMoveUp(ConditionViewModel viewModel) {
        // The checks treat the first getTimers().size() positions of getTriggers() as timers. With
        // 2 timers and 3 other triggers, index 3 is above 2, so it swaps with index 2 in the
        // condition tree, and index 1 moves up within the timer list. Index 2, the first
        // non-timer, falls through both branches and nothing happens, which matches the hidden
        // move-up arrow for the first item of each group.
        List<ICondition> triggers = rule.getTriggers();
        List<ICondition> conditions = rule.getConditions();
        ICondition condition = viewModel.getCondition();
        if (condition.isTrigger()) {
            int index = triggers.indexOf(condition);
            if (index > 0 && index < triggers.size()) {
                if (index > rule.getTimers().size()) {
                    ICondition sibling = triggers.get(index - 1);
                    rule.getConditionTree().swap(sibling, condition);
                    updateView(rule);
                } else {
                    if (condition instanceof Timer) {
                        if (com.veltanix.smarthome.commons.utils.Collections.moveElementUp(rule.getTimers(), (Timer) condition)) {
                            updateView(rule);
                        }
                    }
                }
            }
        } else {
            // Conditions follow the same scheme, with time frames taking the place of timers.
            int index = conditions.indexOf(condition);
            if (index > 0 && index < conditions.size()) {
                if (index > rule.getTimeFrames().size()) {
                    ICondition sibling = conditions.get(index - 1);
                    rule.getConditionTree().swap(sibling, condition);
                    updateView(rule);
                } else {
                    if (condition instanceof TimeFrame) {
                        if (com.veltanix.smarthome.commons.utils.Collections.moveElementUp(rule.getTimeFrames(), (TimeFrame) condition)) {
                            updateView(rule);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMoveUp(ActionViewModel viewModel) {
        // The pressed action, matched by identity, swaps with the most recent earlier entry that
        // is not a Notification, starting from position 0. For [N, A, B], pressing B swaps it with
        // A to give [N, B, A]. The loop starts at 1, so the entry at position 0 never moves.
        List<IAction> actions = rule.getActions();
        int previous = 0;
        for (int index = 1; index < actions.size(); index++) {
            if (viewModel.getAction() == actions.get(index)) {
                Collections.swap(rule.getActions(), index, previous);
                updateView(rule);
                break;
            }
            if (!(actions.get(index) instanceof Notification)) {
                previous = index;
            }
        }
    }

    private class Done implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The condition limit is checked before the action limit, and each shows its own
            // dialog instead of saving.
            if (rule.isExceedingMaximumConditions()) {
                showMaximumConditionsReachedDialog();
            } else if (rule.isExceedingMaximumActions()) {
                showMaximumActionsReachedDialog();
            } else {
                commitChangesAndFinish();
            }
        }
    }

    private class Back implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    private class Edit implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            setEditing(true);
        }
    }

    /**
     * Ending edit mode rebuilds the list so that move-up arrows reflect the new order.
     */
    private class DoneEditing implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            setEditing(false);
            updateView(rule);
        }
    }

    private class Cancel implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Cancel only leaves edit mode; deletions and moves already made stay in rule.
            setEditing(false);
        }
    }

    private void showMaximumConditionsReachedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.maximum_reached)
                .setMessage(R.string.rule_max_triggers_conditions_reached)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void showMaximumActionsReachedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rule_contains_too_many_actions)
                .setMessage(R.string.rule_too_many_actions)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void commitChangesAndFinish() {
        // An unchanged rule leaves with RESULT_CANCELED. A changed rule needs at least one trigger
        // from getTriggers() and at least one action, or a toast is shown and the screen stays
        // open.
        if (rule.isEqualTo(original)) {
            setResult(RESULT_CANCELED, null);
            super.onBackPressed();
        } else if (rule.getTriggers().isEmpty()) {
            Toast.makeText(this, R.string.please_select_at_least_one_trigger, Toast.LENGTH_LONG).show();
        } else if (rule.getActions().isEmpty()) {
            Toast.makeText(this, R.string.please_add_at_least_one_action, Toast.LENGTH_LONG).show();
        } else {
            // The rule is passed to RulesController, then returned in the launching intent itself
            // as the RESULT_OK data.
            RulesController.getInstance().update(homeId, rule);
            Intent result = getIntent();
            result.putExtra(Extras.EXTRA_RULE, rule);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Discard leaves with RESULT_CANCELED through RuleActivity.super.onBackPressed, which skips
     * this class's override that would otherwise show the dialog again. Save runs the same checks
     * as the done button, so it may show a limit dialog or toast instead of finishing.
     */
    private void displayDiscardChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.save_changes)
                .setMessage(R.string.do_you_want_to_save_changes);
        builder.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                setResult(RESULT_CANCELED);
                RuleActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                done.onClick(null);
            }
        });
        builder.create().show();
    }

    /**
     * The whole item list is rebuilt from the rule each time. Every item is notified, and both
     * adapters get the same list, so switching modes needs no rebuild.
     */
    public void updateView(Rule rule) {
        List<Observable> items = new ArrayList<>();
        items.addAll(createTriggerSection(viewModelFactory, rule));
        items.addAll(createConditionSection(viewModelFactory, rule));
        items.addAll(createActionSection(rule));
        for (Observable item : items) {
            item.notifyDataChanged();
        }
        if (editButton.getVisibility() == View.VISIBLE && rule.isEmpty()) {
            editButton.setVisibility(View.INVISIBLE);
        }
        ruleAdapter.update(items);
        ruleEditAdapter.update(items);
    }

    /**
     * Builds the header, then either the intro text when there are no timers and no tree triggers,
     * or timers followed by the other triggers. Each group hides the move-up arrow on its own
     * first item, because items only move within their group.
     */
    private List<Observable> createTriggerSection(ConditionViewModelFactory viewModelFactory, Rule rule) {
        List<Timer> timers = rule.getTimers();
        List<ICondition> conditions = rule.getConditionTree().getTriggers();
        List<Observable> items = new ArrayList<>();
        items.add(triggerSectionHeader);
        if (timers.isEmpty() && conditions.isEmpty()) {
            items.add(new StringHolder(getString(R.string.rule_triggers_intro)));
        } else {
            boolean first = true;
            for (Timer timer : timers) {
                ConditionViewModel viewModel = viewModelFactory.createConditionViewModel(timer);
                viewModel.setMoveUpVisible(!first);
                items.add(viewModel);
                first = false;
            }
            first = true;
            for (ICondition condition : conditions) {
                ConditionViewModel viewModel = viewModelFactory.createConditionViewModel(condition);
                viewModel.setMoveUpVisible(!first);
                items.add(viewModel);
                first = false;
            }
        }
        return items;
    }

    /**
     * Mirrors the trigger section, using time frames and the tree's conditions.
     */
    private List<Observable> createConditionSection(ConditionViewModelFactory viewModelFactory, Rule rule) {
        List<TimeFrame> timeFrames = rule.getTimeFrames();
        List<ICondition> conditions = rule.getConditionTree().getConditions();
        List<Observable> items = new ArrayList<>();
        items.add(conditionSectionHeader);
        if (timeFrames.isEmpty() && conditions.isEmpty()) {
            items.add(new StringHolder(getString(R.string.rule_conditions_intro)));
        } else {
            boolean first = true;
            for (TimeFrame timeFrame : timeFrames) {
                ConditionViewModel viewModel = viewModelFactory.createConditionViewModel(timeFrame);
                viewModel.setMoveUpVisible(!first);
                items.add(viewModel);
                first = false;
            }
            first = true;
            for (ICondition condition : conditions) {
                ConditionViewModel viewModel = viewModelFactory.createConditionViewModel(condition);
                viewModel.setMoveUpVisible(!first);
                items.add(viewModel);
                first = false;
            }
        }
        return items;
    }

    /**
     * The notification, if any, comes first and never shows a move-up arrow. Loop detection runs
     * only in developer mode on a non-empty rule; otherwise the empty set flags no action as a
     * looper.
     */
    private List<Observable> createActionSection(Rule rule) {
        Notification notification = rule.getNotification();
        List<IAction> actions = rule.getActionsWithoutNotification();
        ActionViewModelFactory viewModelFactory = ActionViewModelFactory.getInstance();
        List<Observable> items = new ArrayList<>();
        items.add(actionSectionHeader);
        if (notification == null && actions.isEmpty()) {
            items.add(new StringHolder(getString(R.string.rule_actions_intro)));
        } else {
            if (notification != null) {
                ActionViewModel viewModel = viewModelFactory.createActionViewModel(notification);
                viewModel.setMoveUpVisible(false);
                items.add(viewModel);
            }
            Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
            Set loopers = Debugging.isDeveloper() && !rule.isEmpty() ? Loops.findLoops(rule, home) : Collections.emptySet();
            boolean first = true;
            for (IAction action : actions) {
                ActionViewModel viewModel = viewModelFactory.createActionViewModel(action);
                viewModel.setMoveUpVisible(!first);
                viewModel.setLooper(loopers.contains(action));
                items.add(viewModel);
                first = false;
            }
        }
        return items;
    }

    private void showInformationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.usage_information)
                .setMessage(R.string.rule_more_information)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.online_manual, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        navigateToManual();
                    }
                })
                .show();
    }

    private void showRemoveRecursiveActionsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.failed_to_save_rule)
                .setMessage(R.string.rule_causes_a_loop)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The manual's address comes from HttpFactory and opens in whatever app handles ACTION_VIEW
     * for that URI.
     */
    private void navigateToManual() {
        Uri manual = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.RULES);
        startActivity(new Intent(Intent.ACTION_VIEW, manual));
    }

    /**
     * The trigger and condition pickers receive the home id and the current working rule.
     */
    private void onAddTriggerPressed() {
        Intent intent = new Intent(this, TriggersActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
        intent.putExtra(Extras.EXTRA_RULE, rule);
        startActivityForResult(intent, REQUEST_ADD_TRIGGERS);
    }

    private void onAddConditionPressed() {
        Intent intent = new Intent(this, ConditionsActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
        intent.putExtra(Extras.EXTRA_RULE, rule);
        startActivityForResult(intent, REQUEST_ADD_CONDITIONS);
    }

    private void onAddActionPressed() {
        // The action limit is checked before the picker opens. When the rule already holds a
        // notification, Notification.class is passed under EXTRA_ENTITY_CLASSES.
        if (rule.isMaximumActionsReached()) {
            Toast.makeText(this, R.string.rule_max_actions_reached, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ActionPickerActivity.class);
            intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
            if (rule.containsNotification()) {
                intent.putExtra(Extras.EXTRA_ENTITY_CLASSES, (Serializable) Collections.singletonList(Notification.class));
            }
            startActivityForResult(intent, REQUEST_ADD_ACTIONS);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The offset is measured from the list's top padding: a first child at top 40 with padding
        // 16 stores 24, which setSelectionFromTop restores in onResume.
        index = listView.getFirstVisiblePosition();
        View topView = listView.getChildAt(0);
        top = topView != null ? topView.getTop() - listView.getPaddingTop() : 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
