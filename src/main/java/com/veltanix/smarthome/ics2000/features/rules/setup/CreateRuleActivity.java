/*
 * Offers a sectioned list of ways to start a new rule and routes each choice to its next step. A
 * timer or plain-rule choice stores a name-checking strategy in callback and opens a name dialog.
 * The activity forwards that dialog's events to the strategy, which then launches the timer wizard
 * (request 3) or the rule editor (request 1). The notification choice launches the trigger screen
 * (request 5), and the developer samples build a rule and hand it to RulesController directly.
 * onActivityResult passes successful results back to the caller and closes this screen.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup;

import com.veltanix.smarthome.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.SectionAdapter;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.rules.RuleActivity;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.ics2000.features.rules.setup.notifications.TriggerActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.timers.PrimaryTimeTypeActivity;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.io.Serializable;
import java.util.Collections;

public class CreateRuleActivity extends TraceableActivity implements NameDialogFragment.Callback {

    /**
     * Strategy chosen by the last list click; it receives the name dialog events. It is null until
     * a timer or rule row is tapped, and again after onDestroy, so the forwarding methods drop
     * events at those times.
     */
    private NameDialogFragment.Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_list_view);

        String[] fastCreate = new String[]{
                getString(R.string.timer_wizard), getString(R.string.notification_wizard)
        };
        String[] empty = new String[]{
                getString(R.string.rule)
        };
        String[] developer = new String[]{
                getString(R.string.segmentation), "Rule 01 test"
        };
        // The click handler's positions assume each section header takes one row: 0 easy header, 1
        // timer wizard, 2 notification wizard, 3 advanced header, 4 rule, 5 samples header, 6
        // segmentation, 7 the rule test.
        SectionAdapter adapter = new SectionAdapter();
        adapter.addSection(new SectionHeaderView(this).setTitle(R.string.easy),
                new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, fastCreate));
        adapter.addSection(new SectionHeaderView(this).setTitle(R.string.advanced),
                new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, empty));
        // Rows 5 to 7 exist only for developers, so positions 6 and 7 can be clicked only then.
        if (Debugging.isDeveloper()) {
            adapter.addSection(new SectionHeaderView(this).setTitle(R.string.samples),
                    new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, developer));
        }
        TextView titleTextView = findViewById(R.id.screen_title);
        titleTextView.setText(getTitle());

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CreateRule());

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton infoButton = findViewById(R.id.action_button);
        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        infoButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onBackPressed() {
        // Hands the launching intent back as a cancelled result; the timer strategy may have
        // changed that intent before this runs.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed step leaves this screen open so another option can be picked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Rule editor result: its single EXTRA_RULE is wrapped into a one-element EXTRA_RULES
            // list on the same intent, which is then returned.
            case 1: {
                Rule rule = (Rule) data.getSerializableExtra(Extras.EXTRA_RULE);
                data.putExtra(Extras.EXTRA_RULES, (Serializable) Collections.singletonList(rule));
                setResult(RESULT_OK, data);
                finish();
                break;
            }
            // Trigger flow: this screen closes without setting a result of its own.
            case 5: {
                finish();
                break;
            }
            // Timer wizard: its result intent is returned unchanged.
            case 3: {
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launch extras under EXTRA_BUNDLE so they are kept across recreation.
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public final void onNameEntered(final String name) {
        // Forwards to the current strategy, so the same dialog checks names differently for timers
        // and rules.
        if (callback != null) {
            callback.onNameEntered(name);
        }
    }

    @Override
    public final void onNameChanged(EditText editText, Editable editable) {
        if (callback != null) {
            callback.onNameChanged(editText, editable);
        }
    }

    private final class CreateRule implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows (0, 3 and 5) have no case and do nothing when clicked.
            switch (position) {
                case 1: {
                    callback = new CreateTimerStrategy();
                    NameDialogFragment dialogFragment = NameDialogFragment.newInstance(
                            getString(R.string.add_timer), getString(R.string.name),
                            "", getString(R.string.next),
                            getString(R.string.cancel));
                    dialogFragment.show(getSupportFragmentManager(), "NAME_DIALOG");
                    break;
                }
                case 2: {
                    Intent triggerIntent = new Intent(CreateRuleActivity.this, TriggerActivity.class);
                    triggerIntent.putExtra(Extras.EXTRA_HOME_ID,
                            ApplicationContext.getInstance().getSmartHomeContext().home.id);
                    // Request 5 makes onActivityResult close this screen once the trigger flow
                    // succeeds.
                    startActivityForResult(triggerIntent, 5);
                    break;
                }
                case 4: {
                    callback = new CreateRuleStrategy();
                    NameDialogFragment dialogFragment = NameDialogFragment.newInstance(
                            getString(R.string.add_rule), getString(R.string.name),
                            "", getString(R.string.add),
                            getString(R.string.cancel));
                    dialogFragment.show(getSupportFragmentManager(), "NAME_DIALOG");
                    break;
                }
                case 6: {
                    // Developer test rule with many segments
                    long homeId = ApplicationContext.getInstance().getSmartHomeContext().home.id;
                    // Builds 8 armed-state trigger conditions and 36 disarm actions in one rule.
                    SecurityModule security = new SecurityModule();
                    Rule rule = new Rule();
                    rule.active = true;
                    rule.setName("Segmented rule");
                    for (int i = 0; i < 8; ++i) {
                        Condition armed = security.conditionFactory.isArmed();
                        armed.trigger = true;
                        rule.add(armed);
                    }
                    for (int i = 0; i < 36; ++i) {
                        rule.addAction(security.actionFactory.disarm());
                    }
                    // The rule is sent straight to RulesController, and the screen finishes
                    // without setResult, unlike the dialog-based paths.
                    RulesController.getInstance().create(homeId, rule);
                    finish();
                    break;
                }
                case 7: {
                    // Developer test rule with a mixed set of conditions and actions
                    long homeId = ApplicationContext.getInstance().getSmartHomeContext().home.id;
                    SecurityModule security = new SecurityModule();
                    Rule rule = new Rule();
                    rule.setName("Segmented Rule 01");
                    rule.active = true;
                    // Three armed triggers plus a non-trigger DISARMED state check, then 10
                    // actions: one PRE_WALKOUT state change, 2 arm actions in each of 4 passes,
                    // and one final arm.
                    Condition isArmed = security.conditionFactory.isArmed();
                    isArmed.trigger = true;
                    rule.add(isArmed);
                    isArmed = security.conditionFactory.isArmed();
                    isArmed.trigger = true;
                    rule.add(isArmed);
                    isArmed = security.conditionFactory.isArmed();
                    isArmed.trigger = true;
                    rule.add(isArmed);
                    rule.add(security.conditionFactory.isState(SecurityState.DISARMED));
                    rule.addAction(security.actionFactory.setState(SecurityState.PRE_WALKOUT));
                    for (int i = 0; i < 4; ++i) {
                        rule.addAction(security.actionFactory.arm());
                        rule.addAction(security.actionFactory.arm());
                    }
                    rule.addAction(security.actionFactory.arm());
                    RulesController.getInstance().create(homeId, rule);
                    finish();
                    break;
                }
            }
        }
    }

    private final class CreateRuleStrategy implements NameDialogFragment.Callback {
        @Override
        public final void onNameEntered(String name) {
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(CreateRuleActivity.this, "Please enter a name", Toast.LENGTH_LONG).show();
                return;
            }
            // Length is counted in UTF-8 bytes, not characters. 56 copies of é (2 bytes each) make
            // 112 bytes and are rejected, while 111 ASCII letters pass.
            if (name.getBytes(StandardCharsets.UTF_8).length > 111) {
                Toast.makeText(CreateRuleActivity.this, "Name too large", Toast.LENGTH_LONG).show();
                return;
            }
            Rule rule = new Rule();
            rule.active = true;
            rule.setName(name);
            Intent intent = new Intent(CreateRuleActivity.this, RuleActivity.class);
            intent.putExtra(Extras.EXTRA_RULE, rule);
            // The new rule starts active and is passed to the editor; request 1 brings the edited
            // rule back to onActivityResult.
            startActivityForResult(intent, 1);
        }

        @Override
        public final void onNameChanged(EditText editText, Editable editable) {
            // Trims one char from the end and re-encodes after each removal, until the UTF-8 size
            // is at most 111 bytes. For example, pasting 115 ASCII letters removes 4 chars.
            int end = editable.length();
            boolean dirty = false;
            byte[] bytes = editable.subSequence(0, end).toString().getBytes(StandardCharsets.UTF_8);

            while (bytes.length > 111) {
                editable.delete(end - 1, end);
                --end;
                bytes = editable.subSequence(0, end).toString().getBytes(StandardCharsets.UTF_8);
                dirty = true;
            }
            if (dirty) {
                Toast.makeText(CreateRuleActivity.this, R.string.text_limit_reached, Toast.LENGTH_LONG).show();
                // Writing the trimmed text back shows the shortened name in the field. It runs
                // only when something was removed, so normal typing is not reset.
                editText.setText(editable);
            }
        }
    }

    /**
     * Ensure data doesn't exceed capacity.
     */
    private final class CreateTimerStrategy implements NameDialogFragment.Callback {
        /**
         * Evaluated when the strategy is created in the click handler: 108 minus the larger byte
         * size of the localized on and off strings, using the platform default charset. If those
         * strings were On and Off (2 and 3 bytes), the limit would be 105.
         */
        final int MAXIMUM_NAME_BYTES = 108 - Math.max(
                getString(R.string.on).getBytes().length,
                getString(R.string.off).getBytes().length);

        @Override
        public final void onNameEntered(String name) {
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(CreateRuleActivity.this, "Please enter a name", Toast.LENGTH_LONG).show();
                return;
            }
            // Same byte check as the rule strategy, but against MAXIMUM_NAME_BYTES.
            if (name.getBytes(StandardCharsets.UTF_8).length > MAXIMUM_NAME_BYTES) {
                Toast.makeText(CreateRuleActivity.this, "Name too large", Toast.LENGTH_LONG).show();
                return;
            }
            // This is the activity's own launch intent, not a copy, so the name, home id and new
            // target class stay on it. onBackPressed and onSaveInstanceState later see these
            // changes.
            Intent intent = getIntent();
            intent.putExtra(Extras.EXTRA_HOME_ID,
                    ApplicationContext.getInstance().getSmartHomeContext().home.id);
            intent.putExtra(Extras.EXTRA_NAME, name);
            intent.putExtra(Extras.EXTRA_HOME_ID,
                    ApplicationContext.getInstance().getSmartHomeContext().home.id);

            intent.setClass(CreateRuleActivity.this, PrimaryTimeTypeActivity.class);
            intent.putExtras(getIntent().getExtras());
            // Request 3 returns the wizard's result intent unchanged through onActivityResult.
            startActivityForResult(intent, 3);
        }

        @Override
        public final void onNameChanged(EditText editText, Editable editable) {
            int end = editable.length();
            boolean dirty = false;
            byte[] bytes = editable.subSequence(0, end).toString().getBytes(StandardCharsets.UTF_8);
            // Same trimming as the rule strategy, bounded by MAXIMUM_NAME_BYTES instead of 111.
            while (bytes.length > MAXIMUM_NAME_BYTES) {
                editable.delete(end - 1, end);
                --end;
                bytes = editable.subSequence(0, end).toString().getBytes(StandardCharsets.UTF_8);
                dirty = true;
            }
            if (dirty) {
                Toast.makeText(CreateRuleActivity.this, R.string.text_limit_reached, Toast.LENGTH_LONG).show();
                editText.setText(editable);
            }
        }
    }
}
