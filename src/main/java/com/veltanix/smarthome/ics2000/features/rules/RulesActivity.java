/*
 * Lists the rules of one home and lets the user add, open, switch on or off, edit and refresh
 * them, all through the RulesController singleton. The controller is subscribed in onResume, which
 * also asks for the rules, and unsubscribed in onPause. Results arrive as EventBus events on the
 * main thread: the rule list, a controller state that drives a blocking progress dialog, and
 * refresh-finished or control-failed events. The add, edit and refresh handlers read the stored
 * rule list, so they rely on a list having arrived first.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.fragments.TextFragment;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.features.rule.RuleActivity;
import com.veltanix.smarthome.ics2000.features.rule.RuleTypesActivity;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RulesActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener,
        RulesAdapter.Callback,
        SwipeRefreshLayout.OnRefreshListener {

    private CustomActionBar actionBar;
    private RulesController controller;
    /**
     * Only one progress dialog is kept; a new ADDING or UPDATING state dismisses the previous
     * dialog before showing another.
     */
    private ProgressDialog progressDialog;
    /**
     * Home whose rules are shown; it is -1 when the intent carries no home id.
     */
    private long homeId;
    /**
     * Rules as last displayed, after hidden rules have been filtered out.
     */
    private List<Rule> rules;
    private RulesFragment rulesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        // Set up actionBar
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Hide the back button if this activity is added to the tabbed activity
        if (getParent() != null && getParent().getClass() == MainTabbedActivity.class) {
            actionBar.hideBackButton();
        }

        // Show loading spinner
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, LoadingFragment.newInstance())
                .commit();
        homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        controller = RulesController.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The singleton is cleaned up only on a real exit; during a configuration change it keeps
        // its state for the recreated activity.
        if (!isChangingConfigurations()) {
            controller.cleanUp();
            controller = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing first lets the reply to getRules reach this activity. Because the handlers
        // are sticky, any sticky state or list posted earlier is delivered on subscribing as well.
        controller.subscribe(this);
        controller.getRules(homeId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, non-sticky events are missed; sticky ones arrive again on the next resume.
        controller.unsubscribe(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStateChanged(RulesController.State state) {
        // ADDING and UPDATING show a non-cancellable spinner that blocks input until a later IDLE
        // state dismisses it. Other states leave any dialog as it is.
        switch (state) {
            case ADDING:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = Dialogs.createProgressDialog(this);
                progressDialog.setTitle(R.string.adding_rule);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                break;
            case IDLE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case UPDATING:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = Dialogs.createProgressDialog(this);
                // rules may not be set by onRulesAvailable yet; the singular title is used then.
                progressDialog.setTitle(rules != null && rules.size() > 1 ? R.string.updating_rules : R.string.updating_rule);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRulesAvailable(List<Rule> rules) {
        // Hidden rules are dropped unless the user is a developer or the debug setting to show
        // hidden rules is on.
        if (!Debugging.isDeveloper() && !DebugSettings.Gateway.getShowHiddenRules()) {
            final List<Rule> visibleRules = new ArrayList<Rule>();
            for (Rule rule : rules) {
                if (rule.isVisible()) {
                    visibleRules.add(rule);
                }
            }
            this.rules = visibleRules;
        } else {
            this.rules = rules;
        }

        FragmentManager fm = getSupportFragmentManager();
        // With no visible rules, an intro text replaces the list and the edit button is hidden.
        if (this.rules.isEmpty()) {
            // commitAllowingStateLoss lets a delivery that lands after the state is saved go
            // through instead of throwing.
            fm.beginTransaction().replace(R.id.content, TextFragment.newInstance(R.string.rules_intro)).commitAllowingStateLoss();
            actionBar.showActionButton();
            actionBar.hideEditButton();
        } else {
            // The tag lets later deliveries update the existing list fragment in place rather than
            // replacing it.
            rulesFragment = (RulesFragment)fm.findFragmentByTag("RULE_LIST_FRAGMENT");
            if (rulesFragment == null) {
                rulesFragment = RulesFragment.newInstance(this.rules);
                fm.beginTransaction().replace(R.id.content, rulesFragment, "RULE_LIST_FRAGMENT").commitAllowingStateLoss();
            } else {
                rulesFragment.updateView(this.rules);
            }
            actionBar.showActionButton();
            actionBar.showEditButton();
        }
    }

    @Override
    public void onEditPressed() {
        // Editing opens only when at least one visible rule exists; otherwise a toast says there
        // is nothing to edit.
        if (rules.size() > 0) {
            Intent intent = new Intent(this, RulesEditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.there_is_nothing_to_edit, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAddPressed() {
        // New rules are offered only while fewer than 128 visible rules are listed; at 128 or more
        // a maximum-reached toast appears instead.
        if (rules.size() < 128) {
            Intent intent = new Intent(this, RuleTypesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 32);
        } else {
            Toast.makeText(this, R.string.ics1000_timers_maximum_reached, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRulePressed(Rule rule) {
        Intent intent = new Intent(this, RuleActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
        intent.putExtra(Extras.EXTRA_RULE, rule);
        startActivityForResult(intent, 33);
    }

    @Override
    public void onRuleCheckChanged(Rule rule, boolean isChecked) {
        // The shared Rule is flipped in place and then sent to the controller for this home.
        rule.setActive(isChecked);
        controller.update(homeId, rule);
    }

    @Override
    public void onRefresh() {
        // Asks the controller to refresh the states of the rules shown; the pull-to-refresh
        // spinner stops when UpdateFinishedEvent arrives.
        controller.updateStates(homeId, rules);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinished(final RulesController.UpdateFinishedEvent event) {
        // The list fragment exists only after a non-empty list has been shown, hence the null
        // check.
        if (rulesFragment != null) {
            rulesFragment.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinished(final RulesController.ControlFailedEvent event) {
        // No toast appears once the activity is finishing. Error 48 gets the unknown-rule text and
        // any other code gets the generic error text; both append the code, so 48 shows the
        // unknown-rule text followed by (48). Locale.US keeps the digits ASCII.
        if (!isFinishing()) {
            switch (event.errorCode) {
                case 48:
                    Toast.makeText(this, String.format(Locale.US, "%s (%d)", getString(R.string.unknown_rule), event.errorCode), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(this, String.format(Locale.US, "%s (%d)", getString(R.string.control_station_error), event.errorCode), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDonePressed() {}
    @Override
    public void onWarningPressed() {}
}
