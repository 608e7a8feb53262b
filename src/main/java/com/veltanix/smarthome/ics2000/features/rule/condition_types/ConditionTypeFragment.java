/*
 * Shows condition types as a list whose items are ConditionTypeViewModels observed by their row
 * views. The adapter is made once, on first attach, and its content is then replaced through
 * update. A row click calls click on the item at that position. The controller key in the
 * arguments lets subclasses match a controller to the fragment whose arguments built it.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists condition types; a click runs the action of the pressed type. Subclasses feed it through
 * update, usually from their controller's LiveData.
 */
public class ConditionTypeFragment extends DebuggableListFragment {

    private static final String CONTROLLER_KEY = "controllerKey";

    private Adapter adapter;

    /**
     * Gives new arguments a key of their own, so that a subclass's static controller, built from
     * one fragment's arguments, is told apart from that of a fragment with other arguments.
     */
    protected static void putControllerKey(Bundle args) {
        // A new random UUID on each call, so even fragments with otherwise equal arguments get
        // different keys; call it once while building the arguments, since the key stays in them.
        args.putString(CONTROLLER_KEY, UUID.randomUUID().toString());
    }

    /** The key of this fragment's arguments, or null. */
    protected String getControllerKey() {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(CONTROLLER_KEY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, because subclasses may deliver items from their onAttach already.
        if (adapter == null) {
            adapter = new Adapter(context);
            setListAdapter(adapter);
        }
    }

    public void update(List<ConditionTypeViewModel> viewModels) {
        // The adapter exists only after onAttach, so update must not be called before the fragment
        // is attached.
        adapter.update(viewModels);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Runs the action of the pressed item.
        adapter.getItem(position).click();
    }

    private static class Adapter extends BaseAdapter {

        private Context context;
        private List<ConditionTypeViewModel> items = new ArrayList<>();

        Adapter(Context context) {
            this.context = context;
        }

        void update(List<ConditionTypeViewModel> items) {
            // The given list is kept, not copied, so later edits to it show after the next notify.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ConditionTypeViewModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it does not follow an item that moves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still observes its previous item, which is dropped first.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.condition_type_item, parent, false);
            } else {
                ((ConditionTypeViewModel) convertView.getTag()).removeObserver(convertView);
            }
            ConditionTypeViewModel item = getItem(position);
            // The tag records which item the row observes, so the next reuse of this row can
            // detach it.
            item.addObserver(convertView);
            convertView.setTag(item);
            return convertView;
        }
    }
}
