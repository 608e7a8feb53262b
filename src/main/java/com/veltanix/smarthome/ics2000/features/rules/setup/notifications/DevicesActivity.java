/*
 * Lets the user pick which device conditions should trigger a notification rule. The conditions
 * arrive as a serializable list of ICondition under EXTRA_CONDITIONS. onCreate converts each one
 * to a ConditionViewModel and shows them in a multiple-choice list fragment. onDonePressed
 * collects the checked rows and starts NotificationActivity for a result, forwarding the home id
 * and title. When that screen returns RESULT_OK for request code 5, this activity hands the result
 * to its own caller and finishes, and the intent extras are saved in the instance state so the
 * list can be rebuilt after recreation.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.appcompat.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.ConditionAdapter;
import com.veltanix.smarthome.commons.fragments.ListMultipleChoiceFragment;
import com.veltanix.smarthome.commons.models.conditions.ConditionConverter;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionView;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionViewModel;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen displays devices for which conditions could be set.
 * This is a part of notification setup for device event(device turned on/off, dimmer changed value, etc.)
 */
public class DevicesActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {
    /**
     * Filled once per onCreate; onDonePressed reads checked rows back from it by position, so its
     * order must match the list view's.
     */
    private ConditionAdapter adapter;
    /**
     * Either the fragment restored under the tag "device_list" or a new
     * ListMultipleChoiceFragment; its list view supplies the checked positions.
     */
    private ListFragment fragment;

    /**
     * If user successfully created a rule - we are returning 'result_ok' to calling activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the one onDonePressed uses, and NotificationActivity sets RESULT_OK
        // only after the rule is created; the data is passed through so this screen's caller sees
        // the success too. Any other result, such as backing out of the notification screen,
        // leaves this list open.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideEditButton();
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        Bundle extras;
        // A fresh start reads the launching intent; after recreation the extras come from the copy
        // that onSaveInstanceState stored under EXTRA_BUNDLE.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            extras = intent.getExtras();
        } else {
            extras = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
        }
        // Without extras there are no conditions to list, so the screen closes at once.
        if (extras == null) {
            Toast.makeText(this, "Missing arguments!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        /* We are converting conditions from model to 'view' model which has extra fields related to UI. */
        ConditionConverter conditionConverter = new ConditionConverter(this);
        @SuppressWarnings("unchecked")
        List<ICondition> list = (List<ICondition>) extras.getSerializable(Extras.EXTRA_CONDITIONS);
        List<ConditionViewModel> listToShow = new ArrayList<>();
        for (ICondition condition : list) {
            listToShow.add(conditionConverter.createConditionViewModel(condition));
        }

        adapter = new ConditionAdapter(DevicesActivity.this) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                /* We need to hide device status in this case. */
                if (view instanceof ConditionView) {
                    ((ConditionView) view).hideDescriptionText();
                }
                return view;
            }
        };
        adapter.update(listToShow);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After a configuration change the FragmentManager has already restored the fragment under
        // this tag, and adding a new one would put a second list in content_container.
        fragment = (ListFragment) supportFragmentManager.findFragmentByTag("device_list");
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new ListMultipleChoiceFragment();
        }
        // The adapter is not kept across recreation, so it is attached to a restored fragment as
        // well as to a new one.
        fragment.setListAdapter(adapter);

        // The fragment is added only when none was restored after recreation.
        if (!restored) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.content_container, fragment, "device_list");
            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the original intent extras, which carry the conditions, home id and title, so
        // onCreate can rebuild the same list.
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public final void onWarningPressed() {
        // nothing to do here
    }

    @Override
    public final void onDonePressed() {
        /* We are generating the notification message based on what user selected. */
        ListView listView = fragment.getListView();
        int checkedItemCount = listView.getCheckedItemCount();

        // At least one and at most eight devices may be chosen; either violation stops here and
        // the user stays on this screen.
        if (checkedItemCount == 0) {
            Toast.makeText(this, R.string.select_at_least_one_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (checkedItemCount > 8) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.maximum_triggers_reached)
                    .setMessage(R.string.rule_notification_devices_limited_to_8)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }

        List<ICondition> conditions = new ArrayList<>();
        // Checked positions map to true and unchecked positions read as false, so the loop below
        // can probe every adapter index.
        SparseBooleanArray selectedDevicesMap = listView.getCheckedItemPositions();

        // Keeps the first checked item, whose title becomes the default message when exactly one
        // device is chosen.
        ConditionViewModel conditionViewModel = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (selectedDevicesMap.get(i)) {
                ConditionViewModel item = adapter.getItem(i);
                if (conditionViewModel == null) {
                    conditionViewModel = item;
                }
                conditions.add(item.condition);
            }
        }

        Intent intent = new Intent(this, NotificationActivity.class);
        Bundle extras = getIntent().getExtras();
        // The home id and title are forwarded only when the intent had extras;
        // NotificationActivity falls back to -1 for a missing home id.
        if (extras != null) {
            intent.putExtra(Extras.EXTRA_HOME_ID, extras.getLong(Extras.EXTRA_HOME_ID));
            intent.putExtra(Extras.EXTRA_TITLE, extras.getString(Extras.EXTRA_TITLE));
        }
        // Example: checking only a row titled "Kitchen lamp" pre-fills the message with "Kitchen
        // lamp"; checking three rows pre-fills it with the multiple_devices string.
        intent.putExtra(Extras.EXTRA_MESSAGE, conditions.isEmpty() ? null : (conditions.size() == 1 ? conditionViewModel.getTitle() : getString(R.string.multiple_devices)));
        // The list is an ArrayList, so the Serializable cast holds and NotificationActivity reads
        // it back under the same key.
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, 5);
    }

    @Override
    public final void onAddPressed() {
        // nothing to do here
    }

    @Override
    public final void onEditPressed() {
        // we don't have edit button here
    }
}
