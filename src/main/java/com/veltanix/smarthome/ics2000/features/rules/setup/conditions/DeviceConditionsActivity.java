/*
 * Shows the conditions passed in EXTRA_CONDITIONS as a multiple-choice list and returns the
 * checked ones. Each ICondition becomes a view model through ConditionConverter, and the adapter
 * hides each row's description. The list lives in a ListMultipleChoiceFragment that is found or
 * added under the tag device_list. Done collects the conditions at checked positions and returns
 * them in EXTRA_CONDITIONS with RESULT_OK; with none checked, it only shows a message.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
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

public class DeviceConditionsActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private ConditionAdapter adapter;
    private ListFragment fragment;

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

        // The first launch reads the intent's extras; after recreation, the copy that
        // onSaveInstanceState stored under EXTRA_BUNDLE is used.
        Bundle extras = null;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
        }

        if (extras == null) {
            Toast.makeText(this, "Missing arguments!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ConditionConverter converter = new ConditionConverter(this);
        List<ICondition> conditions = (List<ICondition>) extras.getSerializable(Extras.EXTRA_CONDITIONS);
        List<ConditionViewModel> models = new ArrayList<>();
        for (ICondition condition : conditions) {
            models.add(converter.createConditionViewModel(condition));
        }

        // Rows come from the base adapter; only ConditionView rows have their description hidden,
        // and other views pass through unchanged.
        adapter = new ConditionAdapter(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof ConditionView) {
                    ((ConditionView) view).hideDescriptionText();
                }
                return view;
            }
        };
        adapter.update(models);

        fragment = (ListFragment) getSupportFragmentManager().findFragmentByTag("device_list");
        if (fragment == null) {
            fragment = new ListMultipleChoiceFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added on first creation only; after recreation the restored one is reused.
            transaction.add(R.id.content_container, fragment, "device_list");
            transaction.commit();
        }
        // The adapter is rebuilt on each onCreate, so it is attached even to a restored fragment.
        fragment.setListAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public final void onDonePressed() {
        SparseBooleanArray checkedItems = fragment.getListView().getCheckedItemPositions();

        // An array with no true entry means nothing is checked; it blocks returning an empty result.
        if (checkedItems.indexOfValue(true) < 0) {
            Toast.makeText(this, R.string.select_at_least_one_item, Toast.LENGTH_LONG).show();
            return;
        }

        // Walks adapter positions in order, so the result keeps list order. With rows 0 and 2
        // checked and row 1 unchecked, conditions 0 and 2 are returned; positions missing from the
        // array read as false.
        List<ICondition> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (checkedItems.get(i)) {
                list.add(adapter.getItem(i).condition);
            }
        }

        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) list);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onAddPressed() {

    }

    @Override
    public final void onWarningPressed() {

    }

    /**
     * The edit button is hidden in onCreate, so nothing happens here.
     */
    @Override
    public final void onEditPressed() {

    }
}
