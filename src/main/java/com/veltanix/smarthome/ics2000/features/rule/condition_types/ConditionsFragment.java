package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.fragments.ListMultipleChoiceFragment;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rule.ConditionView;
import com.veltanix.smarthome.ics2000.features.rule.ConditionViewModel;
import com.veltanix.smarthome.ics2000.features.rule.ConditionViewModelFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the given conditions by device; any combination of them can be checked.
 */
public class ConditionsFragment extends ListMultipleChoiceFragment {

    private List<ConditionViewModel> viewModels;

    public static ConditionsFragment newInstance(List<ICondition> conditions) {
        Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_CONDITIONS, (Serializable) conditions);

        ConditionsFragment fragment = new ConditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        List<ICondition> conditions = (List<ICondition>) getArguments().getSerializable(Extras.EXTRA_CONDITIONS);
        ConditionViewModelFactory factory = new ConditionViewModelFactory(getContext());
        viewModels = new ArrayList<>();
        for (ICondition condition : conditions) {
            ConditionViewModel viewModel = factory.createConditionViewModel(condition);
            viewModel.notifyDataChanged();
            viewModels.add(viewModel);
        }
        setListAdapter(new Adapter(getContext(), viewModels));
    }

    /**
     * The checked conditions, in list order.
     */
    public List<ICondition> getSelectedConditions() {
        List<ICondition> selected = new ArrayList<>();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        for (int i = 0; i < viewModels.size(); i++) {
            if (checked.get(i)) {
                selected.add(viewModels.get(i).getCondition());
            }
        }
        return selected;
    }

    private static class Adapter extends BaseAdapter {

        private Context context;
        private List<ConditionViewModel> items;

        Adapter(Context context, List<ConditionViewModel> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ConditionViewModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new ConditionView(context);
            } else {
                ((ConditionViewModel) convertView.getTag()).removeObserver(convertView);
            }
            ConditionViewModel item = getItem(position);
            item.addObserver(convertView);
            convertView.setTag(item);
            return convertView;
        }
    }
}
