/*
 * Shows a home's rules as editable names, lets the user rename or delete them, and saves renames
 * when leaving. It asks RulesController for the rules and subscribes. It then receives the sticky
 * sorted list on the main thread and keeps a map from each list item to its rule. Back and Done
 * both collect the changed names and pass them to updateNames before finishing. A delete shows a
 * blocking progress dialog until a DeleteSuccess or DeleteFailed event arrives.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.SingleListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RulesEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, RulesEditAdapter.Callback {
    private RulesEditAdapter rulesEditAdapter;

    private RulesController controller;

    /**
     * Insertion-ordered, so the items keep the sorted order of the posted rule list. Each key is
     * an adapter item and maps back to the rule it edits.
     */
    private Map<RulesEditAdapter.Item, Rule> map = new LinkedHashMap<>();
    /**
     * Set only when a delete starts, hence the null checks in both delete handlers.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rulesEditAdapter = new RulesEditAdapter(this);
        rulesEditAdapter.setCallback(this);
        SingleListView view = (SingleListView) View.inflate(this, R.layout.single_list_view, null);
        view.setTitle(getTitle());
        view.hideActionButton();
        view.showDoneButton();
        view.hideEditButton();
        view.showBackButton();
        view.setAdapter(rulesEditAdapter);
        view.setViewListener(this);
        setContentView(view);
        controller = RulesController.getInstance();
        // A missing extra gives -1, which is passed on to the controller unchanged.
        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        // Fetching starts before subscribing; because the list is posted sticky, it still reaches
        // onRulesAvailable once this screen registers.
        controller.getRules(homeId);
        controller.subscribe(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is a singleton, so this instance must always leave it; a recreated
        // screen subscribes again in onCreate.
        controller.unsubscribe(this);
    }

    /**
     * Sticky, so it also receives the last list posted before subscribing. It runs again whenever
     * a delete or rename publishes a new list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRulesAvailable(List<Rule> rules) {
        if (!rules.isEmpty()) {
            List<Rule> hideZwaveAndHiddenRules = new ArrayList<>();

            // Developers and the debug setting see every rule; everyone else sees only rules
            // reporting isVisible.
            if (Debugging.isDeveloper() || DebugSettings.Gateway.getShowHiddenRules()) {
                hideZwaveAndHiddenRules = rules;
            } else {
                for (Rule rule : rules)
                    if (rule.isVisible())
                        hideZwaveAndHiddenRules.add(rule);
            }

            // Items are rebuilt from the rules' stored names, so names typed but not yet saved are
            // replaced when a new list arrives.
            map.clear();

            for (Rule rule : hideZwaveAndHiddenRules) {
                RulesEditAdapter.Item item = new RulesEditAdapter.Item(rule.getName());
                map.put(item, rule);
            }

            rulesEditAdapter.update(new ArrayList<>(map.keySet()));
        } else {
            // With no rules there is nothing to edit, so the screen leaves through the same
            // save-and-finish path as Back.
            onBackPressed();
        }
    }

    @Override
    public void onAddPressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. saveRules finishes the activity itself, or keeps it open when
        // a name is empty.
        saveRules();
    }

    @Override
    public void onDonePressed() {
        saveRules();
    }

    @Override
    public void onWarningPressed() {
    }

    private void saveRules() {
        // A TreeMap orders the renames by the rules' natural order, which is the order
        // UpdateRuleNames sends them in.
        Map<Rule, String> updates = new TreeMap<>();

        for (RulesEditAdapter.Item item : map.keySet()) {
            // One empty name aborts the whole save: no rename is sent and the screen stays open.
            if (TextUtils.isEmpty(item.name)) {
                Toast.makeText(this, R.string.please_enter_a_name, Toast.LENGTH_LONG).show();
                return;
            }

            Rule rule = map.get(item);

            // Only changed names are sent. If nothing changed, no request is made and the screen
            // just closes.
            if (!rule.getName().equals(item.name)) {
                updates.put(rule, item.name);
            }
        }

        if (!updates.isEmpty()) {
            long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
            controller.updateNames(homeId, updates);
        }

        finish();
        // Zero animation ids close the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDeletePressed(RulesEditAdapter.Item name) {
        progressDialog = Dialogs.createProgressDialog(this);
        progressDialog.setTitle(R.string.deleting_rule);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        // The rule is looked up by the tapped item. The controller then posts a new list, which
        // rebuilds the items here.
        Rule rule = map.get(name);
        controller.delete(homeId, rule);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRuleDeleted(final RulesController.DeleteFailed failed) {
        if (progressDialog != null)
            progressDialog.dismiss();

        new ErrorHandler(this) {
            @Override
            protected void onShowDialog(int errorCode) {
                // Codes 53 and 65 get rule-specific dialogs; any other code falls back to
                // ErrorHandler's default dialog.
                switch (errorCode) {
                    case 53:
                        Dialogs.createAlertDialog(
                                R.string.unable_to_delete_rule,
                                R.string.rule_used_in_multiple_scenes_android,
                                RulesEditActivity.this
                        ).show();
                        break;
                    case 65:
                        Dialogs.createAlertDialog(
                                R.string.control_station_error,
                                R.string.error_rule_or_scene_too_big,
                                RulesEditActivity.this
                        ).show();
                        break;
                    default:
                        super.onShowDialog(errorCode);
                }
            }
        }.showDialog(failed.getErrorCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRuleDeleted(RulesController.DeleteSuccess deleted) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onNameChanged(RulesEditAdapter.Item item, Editable s) {
        String name = s.toString();

        int length = name.getBytes(StandardCharsets.UTF_8).length;

        // The limit counts UTF-8 bytes, not characters. "Garden" is 6 bytes and accepted, while 56
        // characters of 'é' make 112 bytes and are rejected. A rejected name leaves item.name at
        // its last accepted value.
        if (length > 111) {
            Toast.makeText(this, R.string.enter_a_valid_room_name, Toast.LENGTH_LONG).show();
        } else {
            item.name = name;
        }
    }
}
