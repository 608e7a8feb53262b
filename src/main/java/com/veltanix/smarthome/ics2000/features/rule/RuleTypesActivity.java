/*
 * Lets the user choose how to start a new rule from a sectioned list, launches the matching flow,
 * and hands its outcome back to the activity that started this one. Taps go through CreateRule,
 * which opens a name dialog, starts the notification wizard, or in developer mode builds and saves
 * a sample rule directly. While a name dialog is open, the activity forwards the dialog's events
 * to the strategy object stored in callback. That strategy checks the name's UTF-8 size and starts
 * either the rule editor or the timer wizard. onActivityResult finishes on success and passes data
 * upward for the rule editor and the timer wizard.
 */
package com.veltanix.smarthome.ics2000.features.rule;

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
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.SectionAdapter;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.ics2000.features.rules.setup.notifications.TriggerActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.timers.PrimaryTimeTypeActivity;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.io.Serializable;
import java.util.Collections;

public class RuleTypesActivity extends TraceableActivity implements NameDialogFragment.Callback
{
    /**
     * Request code for the rule editor; the literals 3 and 5 used below identify the timer and
     * notification wizards.
     */
    private static final int REQUEST_CREATE_RULE = 1;

    /**
     * The strategy for the name dialog being shown. It is null before any dialog is opened and
     * after onDestroy, and name events are dropped while it is null.
     */
    private NameDialogFragment.Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_list_view);

        String[] wizardItems = new String[]{
                getString(R.string.timer_wizard),
                getString(R.string.notification_wizard)
        };

        String[] expertItems = new String[]{
                getString(R.string.rule)
        };

        // Shown only when Debugging.isDeveloper() is true; these entries lead to the sample-rule
        // cases of CreateRule.
        String[] samples = new String[]{
                getString(R.string.segmentation),
                "Rule 01 test"
        };

        SectionAdapter sectionAdapter = new SectionAdapter();

        int wizardsItemResource = R.layout.simple_spinner_dropdown_item;

        sectionAdapter.addSection(
                new SectionHeaderView(this).setTitle(R.string.easy),
                new ArrayAdapter<String>(this, wizardsItemResource, wizardItems)
        );

        sectionAdapter.addSection(
                new SectionHeaderView(this).setTitle(R.string.advanced),
                new ArrayAdapter<String>(this, wizardsItemResource, expertItems)
        );

        if (Debugging.isDeveloper())
        {
            sectionAdapter.addSection(
                    new SectionHeaderView(this).setTitle(R.string.samples),
                    new ArrayAdapter<String>(this, wizardsItemResource, samples)
            );
        }

        final TextView title = findViewById(R.id.screen_title);
        title.setText(getTitle());
        ListView list = findViewById(R.id.list);
        list.setAdapter(sectionAdapter);
        // Item positions index the combined list the section adapter exposes, so adding, removing
        // or reordering sections or items changes which case in CreateRule fires.
        list.setOnItemClickListener(
                new CreateRule()
        );

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ImageButton actionButton = findViewById(R.id.action_button);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        actionButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onBackPressed()
    {
        // Notifies previous activity that the wizard has been cancelled
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    private void startPushNotificationWizard()
    {
        Intent intent = new Intent(this, TriggerActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
        // With request code 5, onActivityResult finishes this screen when the notification wizard
        // returns RESULT_OK, without setting a result of its own.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled wizard, leaves this screen open so
        // the user can choose again.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CREATE_RULE:
                {
                    // Expects the returned intent to be non-null and to carry the rule under
                    // EXTRA_RULE. The rule is repackaged as a one-element list under EXTRA_RULES
                    // on the same intent before that intent is passed upward.
                    Rule rule = (Rule) data.getSerializableExtra(Extras.EXTRA_RULE);
                    data.putExtra(Extras.EXTRA_RULES, (Serializable) Collections.singletonList(rule));
                    // Notify previous activity that the wizard has been completed
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }

                // Result of the timer wizard started in CreateTimerStrategy; its data is passed on
                // unchanged.
                case 3:
                {
                    // Notify previous activity that the wizard has been completed
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }

                case 5:
                {
                    // Finishing without setResult leaves Android's default RESULT_CANCELED for the
                    // caller.
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the launch extras in the saved state under EXTRA_BUNDLE. CreateTimerStrategy adds
        // the home id and name to that same launch intent, so those appear here once a timer name
        // has been accepted.
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public void onNameEntered(String name)
    {
        // Reads the field once, so the null check and the call use the same strategy.
        NameDialogFragment.Callback callback = this.callback;
        if (callback != null)
        {
            callback.onNameEntered(name);
        }
    }

    @Override
    public void onNameChanged(EditText editText, Editable editable)
    {
        NameDialogFragment.Callback callback = this.callback;
        if (callback != null)
        {
            callback.onNameChanged(editText, editable);
        }
    }

    /**
     * Builds a large developer sample from one SecurityModule: eight armed conditions, each marked
     * as a trigger, and 4 * 9 = 36 disarm actions.
     */
    private Rule createSegmentedRule()
    {
        SecurityModule securityModule = new SecurityModule();
        final Rule rule = new Rule();
        rule.setActive(true);
        rule.setName("Segmented rule");

        for (int i = 0; i < 8; i++)
        {
            rule.add(securityModule.conditions().isArmed().setTrigger(true));
        }

        for (int i = 0; i < 4 * 9; i++)
        {
            rule.addAction(securityModule.actions().disarm());
        }

        return rule;
    }

    /**
     * Builds a smaller sample with four conditions (three armed triggers and one disarmed-state
     * check) and ten actions: one set-state to PRE_WALKOUT, two arms in each of four loop passes,
     * and one final arm.
     */
    private Rule createSegmentedRule2()
    {
        SecurityModule securityModule = new SecurityModule();
        final Rule rule = new Rule();
        rule.setName("Segmented Rule 01");
        rule.setActive(true);
        rule.add(securityModule.conditions().isArmed().setTrigger(true));
        rule.add(securityModule.conditions().isArmed().setTrigger(true));
        rule.add(securityModule.conditions().isArmed().setTrigger(true));
        rule.add(securityModule.conditions().isState(SecurityState.DISARMED));

        rule.addAction(securityModule.actions().setState(SecurityState.PRE_WALKOUT));

        for (int i = 0; i < 4; i++)
        {
            rule.addAction(securityModule.actions().arm());
            rule.addAction(securityModule.actions().arm());
        }
        rule.addAction(securityModule.actions().arm());

        return rule;
    }

    private class CreateRule implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Only positions 1, 2, 4, 6 and 7 do anything; a tap on any other position is ignored.
            switch (position)
            {
                case 1:
                {
                    // The strategy is stored before the dialog is shown, because this activity's
                    // onNameEntered and onNameChanged forward to whichever strategy is current.
                    callback = new CreateTimerStrategy();
                    NameDialogFragment.newInstance(
                            getString(R.string.add_timer),
                            getString(R.string.name),
                            "",
                            getString(R.string.next),
                            getString(R.string.cancel)
                    ).show(getSupportFragmentManager(), "NAME_DIALOG");
                    break;
                }

                case 2:
                {
                    startPushNotificationWizard();
                    break;
                }


                case 4:
                {
                    callback = new CreateRuleStrategy();
                    NameDialogFragment.newInstance(
                            getString(R.string.add_rule),
                            getString(R.string.name),
                            "",
                            getString(R.string.add),
                            getString(R.string.cancel)
                    ).show(getSupportFragmentManager(), "NAME_DIALOG");
                    break;
                }

                case 6:
                {
                    // Sample rules go straight to RulesController for the current home. The screen
                    // then finishes without setting a result, so the caller sees RESULT_CANCELED.
                    long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
                    Rule rule = createSegmentedRule();
                    RulesController.getInstance().create(homeId, rule);
                    finish();
                    break;
                }

                case 7:
                {
                    long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
                    Rule rule = createSegmentedRule2();
                    RulesController.getInstance().create(homeId, rule);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Accepts a plain rule name of at most 111 UTF-8 bytes and, when it fits, opens RuleActivity
     * with a new active rule of that name.
     */
    private class CreateRuleStrategy implements NameDialogFragment.Callback
    {
        @Override
        public void onNameEntered(String name)
        {
            if (TextUtils.isEmpty(name))
            {
                Toast.makeText(RuleTypesActivity.this, "Please enter a name", Toast.LENGTH_LONG).show();
            } else if (name.getBytes(StandardCharsets.UTF_8).length > 111)
            {
                Toast.makeText(RuleTypesActivity.this, "Name too large", Toast.LENGTH_LONG).show();
            } else
            {
                Rule rule = new Rule();
                rule.setActive(true);
                rule.setName(name);
                Intent intent = new Intent(RuleTypesActivity.this, RuleActivity.class);
                intent.putExtra(Extras.EXTRA_RULE, rule);
                // The edited rule comes back through onActivityResult under REQUEST_CREATE_RULE.
                startActivityForResult(intent, REQUEST_CREATE_RULE);
            }
        }

        @Override
        public void onNameChanged(EditText editText, Editable editable)
        {
            int endIndex = editable.length();
            boolean hasResults = false;

            // Removes one character from the end at a time until the text fits, re-encoding the
            // remaining prefix on each pass. Example: 110 ASCII letters followed by one two-byte
            // character make 112 bytes; one deletion leaves 110 bytes and ends the loop.
            while (editable.subSequence(0, endIndex).toString().getBytes(StandardCharsets.UTF_8).length > 111)
            {
                editable.delete(endIndex - 1, endIndex);
                endIndex--;
                hasResults = true;
            }
            if (hasResults)
            {
                Toast.makeText(RuleTypesActivity.this, R.string.text_limit_reached, Toast.LENGTH_LONG).show();
                // The trimmed text is written back only when something was removed, so there is no
                // toast or rewrite on keystrokes within the limit.
                editText.setText(editable);
            }
        }
    }

    private class CreateTimerStrategy implements NameDialogFragment.Callback
    {
        /**
         * Computed when the strategy is created, which happens on a list tap after onCreate, so
         * getString is usable. It subtracts the longer byte length of the on and off strings from
         * 108; if those encode to 2 and 3 bytes, the limit is 105. getBytes() here uses the
         * platform default charset, while the checks below use UTF-8.
         */
        final int MAXIMUM_NAME_BYTES
                = 108 - Math.max(getString(R.string.on).getBytes().length, getString(R.string.off).getBytes().length);

        @Override
        public void onNameEntered(String name)
        {
            if (TextUtils.isEmpty(name))
            {
                Toast.makeText(RuleTypesActivity.this, "Please enter a name", Toast.LENGTH_LONG).show();
            } else if (name.getBytes(StandardCharsets.UTF_8).length > MAXIMUM_NAME_BYTES)
            {
                Toast.makeText(RuleTypesActivity.this, "Name too large", Toast.LENGTH_LONG).show();
            } else
            {
                // This is the activity's own launch intent, changed in place and redirected to
                // PrimaryTimeTypeActivity. Later getIntent() calls, as in onBackPressed and
                // onSaveInstanceState, therefore see the added home id and name.
                Intent intent = getIntent();
                intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
                intent.putExtra(Extras.EXTRA_NAME, name);

                intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
                intent.setClass(RuleTypesActivity.this, PrimaryTimeTypeActivity.class);
                intent.putExtras(getIntent().getExtras());
                // Request code 3: on RESULT_OK, onActivityResult passes the wizard's data upward
                // and finishes.
                startActivityForResult(intent, 3);
            }
        }

        @Override
        public void onNameChanged(EditText editText, Editable editable)
        {
            int endIndex = editable.length();
            boolean hasResults = false;

            // Same trimming as in CreateRuleStrategy, but against MAXIMUM_NAME_BYTES instead of
            // 111.
            while (editable.subSequence(0, endIndex).toString().getBytes(StandardCharsets.UTF_8).length > MAXIMUM_NAME_BYTES)
            {
                editable.delete(endIndex - 1, endIndex);
                endIndex--;
                hasResults = true;
            }
            if (hasResults)
            {
                Toast.makeText(RuleTypesActivity.this, R.string.text_limit_reached, Toast.LENGTH_LONG).show();
                editText.setText(editable);
            }
        }
    }

}
