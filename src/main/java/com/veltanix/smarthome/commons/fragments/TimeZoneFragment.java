/*
 * List fragment that lists time zones through a TimeZoneAdapter and hands the tapped one, as a
 * java.util.TimeZone, to a host that implements FragmentListener. The adapter is made in onCreate
 * and kept in a field so clicks can look up rows; the listener lives from attach to detach.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.veltanix.smarthome.commons.adapters.TimeZoneAdapter;

import java.util.TimeZone;

public class TimeZoneFragment extends DebuggableListFragment {

    public interface FragmentListener {

        void onTimeZoneSelected(TimeZone timeZone);
    }

    //------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------

    public static final String TAG = "TIME_ZONE_FRAGMENT";

    /**
     * Same instance given to the list, so positions from clicks index into it.
     */
    private TimeZoneAdapter adapter;
    private FragmentListener fragmentListener;

    //------------------------------------------------------------
    // Construction
    //------------------------------------------------------------

    public static TimeZoneFragment newInstance() {
        return new TimeZoneFragment();
    }

    //------------------------------------------------------------
    // Fragment life
    //------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            this.fragmentListener = (FragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize adapter
        this.adapter = new TimeZoneAdapter(this.getContext());
        setListAdapter(this.adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.fragmentListener = null;
    }

    //------------------------------------------------------------
    // ListFragment
    //------------------------------------------------------------

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The row's id is resolved afresh with TimeZone.getTimeZone, which returns GMT for an id
        // it does not recognise rather than failing.
        TimeZone timeZone = TimeZone.getTimeZone(this.adapter.getItem(position).getId());
        // With no host listener, or after detach, the selection is dropped.
        if (this.fragmentListener != null) {
            this.fragmentListener.onTimeZoneSelected(timeZone);
        }
    }
}
