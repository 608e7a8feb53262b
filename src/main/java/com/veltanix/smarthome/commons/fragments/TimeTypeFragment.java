/*
 * List fragment offering three kinds of time, fixed time, sunrise and sunset, and reporting the
 * picked one as a Time object to its host. The host receives the choice only if it implements
 * FragmentListener; the reference is taken on attach and dropped on detach.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;

public class TimeTypeFragment extends DebuggableListFragment {

    public interface FragmentListener {

        void onTimeTypeSelected(Time time);
    }

    //------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------

    public static final String TAG = "TIME_TYPE";

    /**
     * Held only between onAttach and onDetach; null when the host does not implement the listener.
     */
    private FragmentListener fragmentListener;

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
        String[] data = {getString(R.string.fixed_time), getString(R.string.sunrise), getString(R.string.sunset)};

        // Row order must match the switch in onListItemClick: position 0 is fixed time, 1 sunrise,
        // 2 sunset.
        setListAdapter(new ArrayAdapter<>(getContext(), R.layout.list_item, R.id.name, data));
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

        Time time;
        switch (position) {
            case 1:
                time = new Sunrise();
                break;
            case 2:
                time = new Sunset();
                break;
            case 0:
            // Position 0 and any unexpected position fall back to a fixed time built by
            // FixedTime.now().
            default:
                time = FixedTime.now();
                break;
        }

        // Clicks in a host without the listener, or after detach, build the Time but deliver it
        // nowhere.
        if (this.fragmentListener != null) {
            this.fragmentListener.onTimeTypeSelected(time);
        }
    }
}
