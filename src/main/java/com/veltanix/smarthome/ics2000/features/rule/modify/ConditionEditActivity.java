package com.veltanix.smarthome.ics2000.features.rule.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ToolBarActivity;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.ics2000.features.rule.ConditionType;
import com.veltanix.smarthome.ics2000.features.rule.Conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Swaps a trigger or condition for another one of the same device, for example "door opened" for
 * "door closed". The options are every type the device can give in the same role (trigger or
 * condition); the one picked goes back as the "condition" extra.
 */
public class ConditionEditActivity extends ToolBarActivity {

    private final List<ICondition> options = new ArrayList<>();
    private final List<ConditionType> types = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICondition condition = (ICondition) getIntent().getSerializableExtra("condition");
        collectOptions(condition);

        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new Adapter(this));
        ((ViewGroup) findViewById(R.id.content)).addView(listView);
        if (savedInstanceState == null) {
            listView.setItemChecked(options.indexOf(condition), true);
        }
    }

    /**
     * Timers and time frames have no device, so they are offered only as they are.
     */
    private void collectOptions(ICondition condition) {
        if (!(condition instanceof Condition)) {
            options.add(condition);
            types.add(ConditionType.of(condition));
            return;
        }
        Condition original = (Condition) condition;
        for (ConditionType type : ConditionType.values()) {
            Condition option = Conditions.getFactory(type).createCondition(original.getEntity());
            // A type that gives a condition of the other role, or one already offered, is skipped.
            if (option != null && option.isTrigger() == original.isTrigger()
                    && ConditionType.of(option) == type && !options.contains(option)) {
                options.add(option);
                types.add(type);
            }
        }
        if (!options.contains(original)) {
            options.add(0, original);
            types.add(0, ConditionType.of(original));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            Intent intent = new Intent();
            intent.putExtra("condition", options.get(listView.getCheckedItemPosition()));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class Adapter extends BaseAdapter {

        private Context context;

        Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public ICondition getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConditionEditView view = (ConditionEditView) convertView;
            if (view == null) {
                view = (ConditionEditView) LayoutInflater.from(context).inflate(R.layout.view_condition_edit, parent, false);
            }
            ConditionType type = types.get(position);
            view.setText(type == null ? getString(R.string.unknown) : getString(type.getName()));
            return view;
        }
    }
}
