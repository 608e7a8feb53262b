/*
 * Shows a swipe-to-refresh list of observable help items, each row drawn by a view that observes
 * its item. newInstance puts the item list into the arguments. onAttach builds the adapter and
 * takes the host as refresh listener if the host implements it. onCreate then loads the argument
 * items into that adapter, so onAttach must run first, which the fragment lifecycle ensures. The
 * refresh listener is attached in onViewCreated and cleared in onDestroyView, so it is set only
 * while a view exists.
 */
package com.veltanix.smarthome.ics2000.features.security.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.commons.fragments.SwipeRefreshListFragment;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Serializable;
import java.util.List;

public class SecurityHelpFragment extends SwipeRefreshListFragment {

    /**
     * Null when the host does not implement OnRefreshListener; the list is then passed a null
     * listener.
     */
    private SwipeRefreshLayout.OnRefreshListener callback;
    private HelpAdapter helpAdapter;

    /**
     * The list is cast to Serializable, so callers must pass a List implementation that is
     * Serializable, such as ArrayList, or the cast throws.
     */
    public static SecurityHelpFragment newInstance(List<SimpleObservable> items) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) items);
        SecurityHelpFragment fragment = new SecurityHelpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SwipeRefreshLayout.OnRefreshListener) {
            callback = (SwipeRefreshLayout.OnRefreshListener) context;
        }
        // Created here rather than in onCreate because it needs the context, and onCreate uses it
        // right away.
        helpAdapter = new HelpAdapter(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        helpAdapter = null;
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            List<SimpleObservable> items = (List<SimpleObservable>) args.getSerializable(Extras.EXTRA_OBJECTS);
            // Replaces the items and notifies the list; with no arguments the adapter keeps a null
            // list and shows zero rows.
            helpAdapter.update(items);
        }
        setListAdapter(helpAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnRefreshListener(callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        setOnRefreshListener(null);
    }

    /**
     * Before onAttach or after onDetach the adapter is null, so the items are dropped and only an
     * error is logged.
     */
    public void update(List<SimpleObservable> items) {
        if (helpAdapter == null) {
            Log.e("Not attached to a context yet!");
        } else {
            helpAdapter.update(items);
        }
    }

    //-------------------------------------------------------------------------
    // Inner Data Adapter
    //-------------------------------------------------------------------------

    private static class HelpAdapter extends BaseAdapter {

        Context context;

        /**
         * Null until the first update; getCount treats null as empty.
         */
        List<SimpleObservable> items;

        HelpAdapter(Context context) {
            this.context = context;
        }

        public void update(List<SimpleObservable> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public SimpleObservable getItem(int position) {
            // Throws on a null list, but the list view only asks for positions below getCount,
            // which is 0 in that case.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still observes the item it showed last, stored in its tag, so it is
            // unhooked first; otherwise changes to that old item would redraw this row.
            if (convertView == null) {
                convertView = new ItemView(context);
            }
            else {
                SimpleObservable oldItem = (SimpleObservable) convertView.getTag();
                oldItem.removeObserver(convertView);
            }
            SimpleObservable item = getItem(position);

            // The row subscribes to its current item and keeps it in the tag so the next recycle
            // can unsubscribe it.
            item.addObserver(convertView);
            convertView.setTag(item);

            return convertView;
        }
    }
}
