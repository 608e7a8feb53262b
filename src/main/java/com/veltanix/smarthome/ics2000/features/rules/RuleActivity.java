/*
 * Shows one automation rule as a sectioned list of triggers, conditions and actions. The user can
 * add entries through other activities, delete or reorder them in an edit mode, and save the
 * result through RulesController. onCreate builds a working copy from the intent's rule, or a new
 * active rule, and prefers any rule kept in the saved instance state. Every change to the copy is
 * followed by updateView, which rebuilds one item list shared by the viewing and editing adapters.
 * setEditing only switches the bound adapter and the listeners on the toolbar buttons, and leaving
 * compares the copy with the original to decide whether to prompt, save or cancel.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.actions.ActionViewModelFactory;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ConditionConverter;
import com.veltanix.smarthome.commons.models.conditions.ConditionTree;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.commons.utils.loopdetection.EntityGraph;
import com.veltanix.smarthome.commons.utils.loopdetection.Loops;
import com.veltanix.smarthome.commons.utils.loopdetection.Node;
import com.veltanix.smarthome.commons.views.items.FooterViewWithImage;
import com.veltanix.smarthome.ics2000.features.actions.CreateActionActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.CreateConditionActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.CreateTriggerActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RuleActivity extends TraceableActivity implements RuleAdapter.Callback, RuleEditAdapter.Callback {

    /**
     * Request codes sent by onPress to startActivityForResult and matched again in
     * onActivityResult; they only need to differ from one another.
     */
    private static final int CREATE_TRIGGER = 16;
    private static final int CREATE_CONDITION = 18;
    private static final int CREATE_ACTION = 20;

    /**
     * Id of the current home, read once in onCreate and passed to the create screens and to
     * RulesController when saving.
     */
    long homeId;
    /**
     * Rule received in the intent, or null when a new rule is being created. It is not edited
     * here; it is only compared with rule to detect changes.
     */
    Rule original;
    /**
     * Working copy changed by every add, delete and move. It is what gets saved, and what is
     * stored across recreation.
     */
    Rule rule;

    /**
     * onPress matches headers by identity, so every rebuilt item list must reuse these same
     * instances.
     */
    private SectionHeader triggerSectionHeader = new SectionHeader(R.string.triggers);
    private SectionHeader conditionSectionHeader = new SectionHeader(R.string.conditions);
    private SectionHeader actionSectionHeader = new SectionHeader(R.string.actions);

    private ConditionConverter viewModelFactory;
    private RuleAdapter ruleAdapter;
    private RuleEditAdapter ruleEditAdapter;

    private ListView listView;

    private FooterViewWithImage footerViewWithImage;

    private ImageButton backButton;
    private ImageButton editButton;
    private ImageButton doneButton;

    /**
     * One listener per role, so setEditing can swap the back and done buttons between viewing and
     * editing behaviour without creating new objects.
     */
    private Done done = new Done();
    private Back back = new Back();
    private Edit edit = new Edit();
    private DoneEditing doneEditing = new DoneEditing();
    private Cancel cancel = new Cancel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule_details_view);

        homeId = ((ApplicationContext) getApplicationContext()).getSmartHomeContext().home.id;

        // A missing extra means a new rule, which starts active. Otherwise edits go to a copy so
        // the original stays unchanged for comparison.
        original = (Rule) getIntent().getSerializableExtra(Extras.EXTRA_RULE);
        if (original == null) {
            rule = new Rule();
            rule.active = true;
        } else {
            rule = original.copy();
        }
        // After recreation the saved working copy replaces the fresh copy, so unsaved edits
        // survive. The original is still re-read from the intent.
        if (savedInstanceState != null) {
            Rule savedRule = (Rule) savedInstanceState.getSerializable(Extras.EXTRA_RULE);
            if (savedRule != null) {
                rule = savedRule;
            }
        }

        viewModelFactory = new ConditionConverter(this);

        ruleAdapter = new RuleAdapter(this, this);
        ruleEditAdapter = new RuleEditAdapter(this, this);

        TextView ruleName = findViewById(R.id.text_view__toolbar_rule_details_title);
        ruleName.setText(rule.getName());

        listView = findViewById(R.id.list_view__rule_details);
        listView.setFooterDividersEnabled(false);
        footerViewWithImage = new FooterViewWithImage(this, R.string.more_information, R.drawable.icon_info);
        // The footer opens a usage dialog whose neutral button opens the rules manual in a browser
        // through a redirect URI.
        footerViewWithImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(RuleActivity.this)
                        .setTitle(R.string.usage_information)
                        .setMessage(R.string.rule_more_information)
                        .setPositiveButton(R.string.ok, null)
                        .setNeutralButton(R.string.online_manual, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.RULES);
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        })
                        .show();
            }
        });

        backButton = findViewById(R.id.button__toolbar_rule_details_back);
        backButton.setOnClickListener(back);

        editButton = findViewById(R.id.button__toolbar_rule_details_edit);
        editButton.setOnClickListener(edit);
        // The edit button starts hidden. onResume calls setEditing(false), which shows it only
        // once the rule is not empty.
        editButton.setVisibility(View.INVISIBLE);

        ImageButton nameButton = findViewById(R.id.button__toolbar_rule_details_name);
        nameButton.setVisibility(View.GONE);

        doneButton = findViewById(R.id.button__toolbar_rule_details_done);
        doneButton.setOnClickListener(done);
        doneButton.setVisibility(View.VISIBLE);

        updateView(rule);
    }

    /**
     * Only RESULT_OK results are used, and each branch adds the returned entries to the working
     * copy and rebuilds the list. Returned triggers are plain conditions: Condition instances are
     * flagged as triggers before being added, and other ICondition types are added unchanged.
     * Actions arrive in a separate extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            List<ICondition> conditions = (List<ICondition>) data.getSerializableExtra(Extras.EXTRA_CONDITIONS);
            switch (requestCode) {
                case CREATE_TRIGGER:
                    for (ICondition condition : conditions) {
                        if (condition instanceof Condition) {
                            Condition trigger = (Condition) condition;
                            trigger.trigger = true;
                        }
                        rule.add(condition);
                    }
                    updateView(rule);
                    break;
                case CREATE_CONDITION:
                    rule.addAll(conditions);
                    updateView(rule);
                    break;
                case CREATE_ACTION:
                    Collection<IAction> actions = (Collection<IAction>) data.getSerializableExtra(Extras.EXTRA_OBJECTS);
                    rule.getActions().addAll(actions);
                    updateView(rule);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Extras.EXTRA_RULE, rule);
    }

    /**
     * Every resume, including the return from a create screen, puts the screen back in viewing
     * mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setEditing(false);
    }

    /**
     * Both branches remove the footer first, and viewing mode adds it back, so repeated calls
     * never add it twice. Edit mode hides the edit button and rebinds back to Cancel and done to
     * DoneEditing. Viewing mode restores Back and Done and shows edit only for a non-empty rule.
     */
    private void setEditing(boolean editing) {
        if (editing) {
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
            if (!rule.isEmpty()) {
                editButton.setVisibility(View.VISIBLE);
            }
            doneButton.setOnClickListener(done);
        }

    }

    /**
     * A new rule that is still empty, or a rule equal to its original, leaves at once with
     * RESULT_CANCELED. Otherwise a dialog offers to discard or to save. Save repeats the checks of
     * Done in the same order: limits, then unchanged, then missing triggers or actions. Only after
     * those does it update through RulesController and return the rule with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (original != null || !rule.isEmpty()) {
            if (!rule.isEqualTo(original)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.save_changes)
                        .setMessage(R.string.do_you_want_to_save_changes);
                builder.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        RuleActivity.super.onBackPressed();
                    }
                });
                builder.setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When a limit is exceeded, the Done listener is used only to show its
                        // limit dialog, and the activity stays open.
                        if (rule.conditionTree.size() > 8 || rule.isExceedingMaximumActions()) {
                            done.onClick(null);
                            return;
                        }
                        if (rule.isEqualTo(original)) {
                            setResult(RESULT_CANCELED, null);
                            RuleActivity.super.onBackPressed();
                            return;
                        }
                        if (rule.getTriggers().isEmpty()) {
                            Toast.makeText(RuleActivity.this, R.string.please_add_at_least_one_action, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (rule.getActions().isEmpty()) {
                            Toast.makeText(RuleActivity.this, R.string.please_select_at_least_one_trigger, Toast.LENGTH_LONG).show();
                            return;
                        }
                        RulesController.getInstance().update(homeId, rule);
                        Intent result = getIntent();
                        result.putExtra(Extras.EXTRA_RULE, rule);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
                builder.create().show();
                return;
            }
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Tapping a section header opens the matching create screen with the home id; the trigger and
     * condition screens also receive the working rule. Adding an action is refused with a toast
     * once the action maximum is reached. If the rule already holds a notification, the
     * Notification class is passed as an entity-class extra. Outside developer mode, the rule's
     * own id is passed as an entity-id extra.
     */
    @Override
    public final void onPress(SectionHeader header) {
        if (header == triggerSectionHeader) {
            Intent intent = new Intent(this, CreateTriggerActivity.class);
            intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
            intent.putExtra(Extras.EXTRA_RULE, rule);
            startActivityForResult(intent, CREATE_TRIGGER);
        } else if (header == conditionSectionHeader) {
            Intent intent = new Intent(this, CreateConditionActivity.class);
            intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
            intent.putExtra(Extras.EXTRA_RULE, rule);
            startActivityForResult(intent, CREATE_CONDITION);
        } else if (header == actionSectionHeader) {
            if (rule.isMaximumActionsReached()) {
                Toast.makeText(this, R.string.rule_max_actions_reached, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, CreateActionActivity.class);
                intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
                if (rule.containsNotification()) {
                    intent.putExtra(Extras.EXTRA_ENTITY_CLASSES, (Serializable) Collections.singletonList(Notification.class));
                }
                if (!Debugging.isDeveloper()) {
                    intent.putExtra(Extras.EXTRA_ENTITY_IDS, (Serializable) Collections.singletonList(rule.id));
                }
                startActivityForResult(intent, CREATE_ACTION);
            }
        }
    }

    /**
     * Each condition type is removed from the place it is stored: timers and time frames from
     * their own lists, and everything else from under the root of the condition tree. If the rule
     * becomes empty, edit mode is left because nothing remains to edit.
     */
    @Override
    public final void onDelete(ConditionViewModel viewModel) {
        ICondition condition = viewModel.condition;
        if (condition instanceof Timer) {
            rule.timers.remove(condition);
        } else if (condition instanceof TimeFrame) {
            rule.timeFrames.remove(condition);
        } else {
            ConditionTree conditionTree = rule.conditionTree;
            conditionTree.removeChild(conditionTree.root, condition);
        }
        if (rule.isEmpty()) {
            setEditing(false);
        }
        updateView(rule);
    }

    @Override
    public final void onDelete(ActionViewModel viewModel) {
        rule.remove(viewModel.getAction());
        if (rule.isEmpty()) {
            setEditing(false);
        }
        updateView(rule);
    }

    /**
     * Index 0 never moves. With 2 timers, triggers at index 0 and 1 are timers and index 2 is the
     * first tree trigger. Index 3 or higher swaps with the tree entry just before it. At index 2
     * the condition is not a Timer, so nothing happens, and a tree trigger never crosses into the
     * timer list. Index 1 moves within the timer list.
     */
    @Override
    public final void onMoveUp(ConditionViewModel viewModel) {
        List<ICondition> triggers = rule.getTriggers();

        List<ICondition> conditions = new ArrayList<>();
        conditions.addAll(rule.timeFrames);
        conditions.addAll(rule.conditionTree.getConditions());

        ICondition condition = viewModel.condition;
        if (condition.isTrigger()) {
            int index = triggers.indexOf(condition);
            if (index > 0 && index < triggers.size()) {
                // Timers come first; entries after them live in the condition tree
                if (index > rule.timers.size()) {
                    ICondition replacement = triggers.get(index - 1);
                    rule.conditionTree.swap(replacement, condition);
                    updateView(rule);
                } else if (condition instanceof Timer) {
                    if (com.veltanix.smarthome.commons.utils.Collections.moveElementUp(rule.timers, (Timer) condition)) {
                        updateView(rule);
                    }
                }
            }
        } else {
            // The same rule applies to the local list, which holds the time frames and then the
            // tree conditions. The first tree condition, at index timeFrames.size(), stays put, so
            // it never swaps with a time frame.
            int index = conditions.indexOf(condition);
            if (index > 0 && index < conditions.size()) {
                // Time frames come first; entries after them live in the condition tree
                if (index > rule.timeFrames.size()) {
                    ICondition replacement = conditions.get(index - 1);
                    rule.conditionTree.swap(replacement, condition);
                    updateView(rule);
                } else if (condition instanceof TimeFrame) {
                    if (com.veltanix.smarthome.commons.utils.Collections.moveElementUp(rule.timeFrames, (TimeFrame) condition)) {
                        updateView(rule);
                    }
                }
            }
        }
    }

    /**
     * top holds the index of the last non-notification action before i, starting at 0, and
     * matching is by reference. Take [A, Notification, B] with B pressed. At i=1 the notification
     * leaves top at 0; at i=2 B matches and swaps with index 0, giving [B, Notification, A]. Index
     * 0 itself is never matched because the loop starts at 1.
     */
    @Override
    public final void onMoveUp(ActionViewModel viewModel) {
        List<IAction> actions = rule.getActions();
        // Swap with the nearest preceding action that is not a notification
        for (int top = 0, i = 1; i < actions.size(); i++) {
            if (viewModel.getAction() == actions.get(i)) {
                Collections.swap(rule.getActions(), i, top);
                updateView(rule);
                break;
            }
            if (!(actions.get(i) instanceof Notification)) {
                top = i;
            }
        }
    }

    /**
     * Items are built in the order triggers, conditions, actions, and each is told its data
     * changed before display. The same list instance goes to both adapters, so whichever one is
     * bound shows the current rule. This method only hides the edit button when the rule empties;
     * showing it again is left to setEditing.
     */
    public final void updateView(Rule rule) {
        List<Observable> items = new ArrayList<>();
        items.addAll(createTriggerSection(viewModelFactory, rule));
        items.addAll(createConditionSection(viewModelFactory, rule));
        items.addAll(createActionSection(rule));

        for (Observable observable : items) {
            observable.notifyDataChanged();
        }

        if (editButton.getVisibility() == View.VISIBLE && rule.isEmpty()) {
            editButton.setVisibility(View.INVISIBLE);
        }
        ruleAdapter.items = items;
        ruleAdapter.notifyDataSetChanged();

        ruleEditAdapter.items = items;
        ruleEditAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the header and then either an intro text, when there are no timers and no tree
     * triggers, or the timers followed by the tree triggers. Move-up is hidden on the first entry
     * of each group, because onMoveUp never moves an entry between the timer list and the tree.
     */
    private List<Observable> createTriggerSection(ConditionConverter factory, Rule rule) {
        List<Timer> timers = rule.timers;
        List<ICondition> triggers = rule.conditionTree.getTriggers();

        List<Observable> items = new ArrayList<>();
        items.add(triggerSectionHeader);
        if (timers.isEmpty() && triggers.isEmpty()) {
            items.add(new StringHolder(getString(R.string.rule_triggers_intro)));
        } else {
            boolean first = true;
            for (Timer timer : timers) {
                ConditionViewModel viewModel = factory.createConditionViewModel(timer);
                viewModel.isMoveUpVisible = !first;
                items.add(viewModel);
                first = false;
            }
            first = true;
            for (ICondition trigger : triggers) {
                ConditionViewModel viewModel = factory.createConditionViewModel(trigger);
                viewModel.isMoveUpVisible = !first;
                items.add(viewModel);
                first = false;
            }
        }
        return items;
    }

    /**
     * Mirrors the trigger section for time frames and tree conditions. Move-up is again hidden on
     * the first of each group, matching the boundary that onMoveUp enforces.
     */
    private List<Observable> createConditionSection(ConditionConverter factory, Rule rule) {
        List<TimeFrame> timeFrames = rule.timeFrames;
        List<ICondition> conditions = rule.conditionTree.getConditions();

        List<Observable> items = new ArrayList<>();
        items.add(conditionSectionHeader);
        if (timeFrames.isEmpty() && conditions.isEmpty()) {
            items.add(new StringHolder(getString(R.string.rule_conditions_intro)));
        } else {
            boolean first = true;
            for (TimeFrame timeFrame : timeFrames) {
                ConditionViewModel viewModel = factory.createConditionViewModel(timeFrame);
                viewModel.isMoveUpVisible = !first;
                items.add(viewModel);
                first = false;
            }
            first = true;
            for (ICondition condition : conditions) {
                ConditionViewModel viewModel = factory.createConditionViewModel(condition);
                viewModel.isMoveUpVisible = !first;
                items.add(viewModel);
                first = false;
            }
        }
        return items;
    }

    /**
     * The notification, if any, is always listed first with move-up hidden, and the other actions
     * follow it. Move-up is hidden only on the first of those other actions, so none of them is
     * offered a move onto the notification's position.
     */
    private List<Observable> createActionSection(Rule rule) {
        Notification notification = rule.getNotification();
        List<IAction> actions = rule.getActionsWithoutNotification();

        ActionViewModelFactory actionViewModelFactory = ActionViewModelFactory.getInstance();
        List<Observable> items = new ArrayList<>();
        items.add(actionSectionHeader);
        if (notification == null && actions.isEmpty()) {
            items.add(new StringHolder(getString(R.string.rule_actions_intro)));
        } else {
            if (notification != null) {
                ActionViewModel viewModel = actionViewModelFactory.createActionViewModel(notification);
                viewModel.setMoveUpVisible(false);
                items.add(viewModel);
            }
            Home home = ApplicationContext.getInstance().getSmartHomeContext().home;

            // Developers get actions flagged that would cause a loop when this rule plays
            Set<Object> loopers;
            // The rule is removed and then appended, so the graph is built from the edited rule.
            // The graph is cut down to what the rule's play node reaches, and Loops then returns
            // the objects that close a loop back to it. Outside developer mode, or for an empty
            // rule, the set is empty and no action is flagged.
            if (Debugging.isDeveloper() && !rule.isEmpty()) {
                List entities = new ArrayList<>(home.getEntities());
                entities.remove(rule);
                entities.add(rule);
                Node node = new Node(rule.actionFactory.play());
                EntityGraph graph = new EntityGraph(entities);
                graph.retainReachable(node);
                loopers = Loops.findIllegalObjects(graph, node);
            } else {
                loopers = Collections.emptySet();
            }
            boolean first = true;
            for (IAction action : actions) {
                ActionViewModel viewModel = actionViewModelFactory.createActionViewModel(action);
                viewModel.setMoveUpVisible(!first);
                // An action is flagged only if the loop search returned that same action object.
                viewModel.setLooper(loopers.contains(action));
                items.add(viewModel);
                first = false;
            }
        }
        return items;
    }

    /**
     * Checks run in a fixed order. A tree of more than 8 entries or too many actions shows a
     * dialog and stays, even if the rule is unchanged. An unchanged rule then leaves with
     * RESULT_CANCELED through the superclass back handler, skipping the save prompt in
     * onBackPressed. Missing triggers or actions show a toast. Only a valid changed rule is sent
     * to RulesController and returned in the intent with RESULT_OK.
     */
    private final class Done implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean tooManyConditions = rule.conditionTree.size() > 8;
            if (tooManyConditions) {
                new AlertDialog.Builder(RuleActivity.this)
                        .setTitle(R.string.maximum_reached)
                        .setMessage(R.string.rule_max_triggers_conditions_reached)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                return;
            }
            boolean tooManyActions = rule.isExceedingMaximumActions();
            if (tooManyActions) {
                new AlertDialog.Builder(RuleActivity.this)
                        .setTitle(R.string.rule_contains_too_many_actions)
                        .setMessage(R.string.rule_too_many_actions)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                return;
            }

            if (rule.isEqualTo(original)) {
                setResult(RESULT_CANCELED, null);
                RuleActivity.super.onBackPressed();
                return;
            }
            if (rule.getTriggers().isEmpty()) {
                Toast.makeText(RuleActivity.this, R.string.please_add_at_least_one_action, Toast.LENGTH_LONG).show();
                return;
            }
            if (rule.getActions().isEmpty()) {
                Toast.makeText(RuleActivity.this, R.string.please_select_at_least_one_trigger, Toast.LENGTH_LONG).show();
                return;
            }

            RulesController.getInstance().update(homeId, rule);
            Intent intent = getIntent();
            intent.putExtra(Extras.EXTRA_RULE, rule);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sends the toolbar back arrow through onBackPressed, so it shares the unsaved-changes prompt
     * with the system back key.
     */
    private final class Back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Enters edit mode, which shows the delete and move controls through the edit adapter.
     */
    private final class Edit implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setEditing(true);
        }
    }

    /**
     * Returns to viewing mode and rebuilds the list. Deletions and moves were already applied to
     * the working rule while editing.
     */
    private final class DoneEditing implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setEditing(false);
            updateView(rule);
        }
    }

    /**
     * Leaves edit mode without undoing anything: deletions and moves made while editing were
     * applied to rule directly and stay in it.
     */
    private final class Cancel implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setEditing(false);
        }
    }
}
