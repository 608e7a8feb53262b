/*
 * Shows two grids of Setting items that arrive as serializable lists in the fragment arguments,
 * each grid backed by its own SummaryAdapter. The adapter registers every bound row view as an
 * observer of its Setting and tracks those rows so they can be unregistered when the view is
 * destroyed or the items are replaced. Taps on clickable items go to the hosting context's
 * Callback, or to a no-op when the host does not implement it. updateItems always stores the new
 * lists and refreshes the adapters only while the view exists, and the history button opens
 * EnergyHistoryActivity.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.views.widgets.ExpandableGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnergySummaryFragment extends DebuggableFragment {

    public static final String EXTRA_GRID_ITEMS_1 = "GRID_ITEMS_1";
    public static final String EXTRA_GRID_ITEMS_2 = "GRID_ITEMS_2";

    public static final String TAG = "SUMMARY_FRAGMENT";

    /**
     * Assigned in onAttach and cleared in onDetach; onViewCreated hands the current value to both
     * adapters.
     */
    private Callback callback;

    private SummaryAdapter adapter1;
    private SummaryAdapter adapter2;

    private List<Setting> items1;
    private List<Setting> items2;

    public void onAttach(Context context) {
        super.onAttach(context);

        // Falling back to EmptyCallback means the adapters get a non-null callback even when the
        // host does not listen for item presses.
        if (context instanceof Callback) {
            callback = (Callback) context;
        } else {
            callback = new EmptyCallback();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * The lists are stored with putSerializable, which is why the parameters are ArrayList rather
     * than List.
     */
    public static EnergySummaryFragment newInstance(ArrayList<Setting> items1, ArrayList<Setting> items2) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GRID_ITEMS_1, items1);
        args.putSerializable(EXTRA_GRID_ITEMS_2, items2);

        EnergySummaryFragment fragment = new EnergySummaryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These unchecked casts need the arguments written by newInstance; a fragment created
        // without arguments gets null from getArguments() and fails here.
        items1 = (List<Setting>) getArguments().getSerializable(EXTRA_GRID_ITEMS_1);
        items2 = (List<Setting>) getArguments().getSerializable(EXTRA_GRID_ITEMS_2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.energy_summary_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // New adapters are built each time a view is created, using whatever lists are stored at
        // that moment, including ones passed to updateItems before the view existed.
        adapter1 = new SummaryAdapter(getContext());
        adapter1.setItems(items1);
        adapter1.setCallback(callback);

        ExpandableGridView grid1 = view.findViewById(R.id.grid1);
        grid1.setExpanded(true);
        grid1.setAdapter(adapter1);

        adapter2 = new SummaryAdapter(getContext());
        adapter2.setItems(items2);
        adapter2.setCallback(callback);

        ExpandableGridView grid2 = view.findViewById(R.id.grid2);
        grid2.setExpanded(true);
        grid2.setAdapter(adapter2);

        View historyButton = view.findViewById(R.id.history_button);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToHistoryActivity();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the rows removes each row view from its Setting's observers so the destroyed
        // layout is not updated later; nulling the adapters makes updateItems only store lists
        // until the next view.
        if (adapter1 != null) {
            adapter1.releaseRows();
            adapter1 = null;
        }
        if (adapter2 != null) {
            adapter2.releaseRows();
            adapter2 = null;
        }
    }

    /**
     * The lists are always stored for onViewCreated; once the view exists the adapters are also
     * refreshed in place.
     */
    public void updateItems(ArrayList<Setting> gridItems1, ArrayList<Setting> gridItems2) {
        this.items1 = gridItems1;
        if (adapter1 != null) {
            adapter1.setItems(gridItems1);
            adapter1.notifyDataSetChanged();
        }

        this.items2 = gridItems2;
        if (adapter2 != null) {
            adapter2.setItems(gridItems2);
            adapter2.notifyDataSetChanged();
        }
    }

    private void navigateToHistoryActivity() {
        Intent intent = new Intent(getContext(), EnergyHistoryActivity.class);
        startActivity(intent);
    }

    public interface Callback {
        void onItemPressed(Setting setting);
    }

    private static class EmptyCallback implements Callback {
        @Override
        public void onItemPressed(Setting setting) {
            // NO-OP
        }
    }

    /**
     * Holds the bound row views in rows so that each one can later be removed as an observer of
     * the Setting stored in its tag.
     */
    private static class SummaryAdapter extends BaseAdapter {

        /**
         * The empty default makes getCount return 0 until setItems is called.
         */
        private List<Setting> items = Collections.emptyList();
        private Context context;
        private Callback callback = new EmptyCallback();
        private final List<View> rows = new ArrayList<>();

        public SummaryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Every view in rows carries the Setting it observes as its tag; clearing the tag lets
         * getView treat the view as unbound if it is reused.
         */
        private void releaseRows() {
            for (View row : rows) {
                ((Setting) row.getTag()).removeObserver(row);
                row.setTag(null);
            }
            rows.clear();
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void setItems(List<Setting> items) {
            // Rows are released before the list is swapped, so no row keeps observing a Setting
            // from the old list.
            releaseRows();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Setting getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are only stable while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fresh and released rows have no tag, so only rows still observing unregister from
            // their previous Setting.
            if (convertView == null) {
                convertView = new SummaryItemView(context);
            } else if (convertView.getTag() != null) {
                ((Setting) convertView.getTag()).removeObserver(convertView);
                // The row leaves the list here and is added back below, so a reused view appears
                // in rows only once.
                rows.remove(convertView);
            }

            final Setting item = getItem(position);
            // The view subscribes to the Setting at this position, and the tag records that
            // Setting so it can be unsubscribed on reuse or release.
            item.addObserver(convertView);
            convertView.setTag(item);
            rows.add(convertView);

            // The listener captures this position's Setting and checks isClickable at tap time, so
            // a Setting that has become unclickable does not reach the callback.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isClickable()) {
                        callback.onItemPressed(item);
                    }
                }
            });

            return convertView;
        }
    }
}
