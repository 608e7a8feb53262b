/*
 * Shows a TimeSelectionView for one Time and writes the user's offset and random changes into that
 * same Time. newInstance stores the Time in the arguments, and onCreate reads it back from saved
 * state or arguments. onCreateView decides which controls appear, and onStart and onStop bind and
 * unbind the view. Each change calls notifyDataChanged so the bound view and any other observers
 * of the instance refresh.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.dialogs.TimePickerFragment;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.TimeSelectionView;

/**
 * Edits a Time in place; offset and random changes are written straight into the shared model.
 */
public class TimeFragment extends DebuggableFragment implements TimeSelectionView.ViewListener {
    public static final String TAG = "TIME";

    // -----------------------------------------------------------------------------------------------------------------
    // Attributes
    // -----------------------------------------------------------------------------------------------------------------
    private TimeSelectionView view;
    /**
     * The same instance is bound to the view between onStart and onStop and cleared in onDestroy.
     */
    private Time time;


    // -----------------------------------------------------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------------------------------------------------

    public static TimeFragment newInstance(Time time) {

        // A null time falls back to the current fixed time, so the arguments always hold one.
        if (time == null) {
            time = FixedTime.now();
        }
        // Notifies before serialising, so listeners of the passed instance see it first.
        time.notifyDataChanged();

        // Arguments survive recreation of the fragment by the framework, unlike constructor
        // parameters.
        Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_TIME, time);

        TimeFragment fragment = new TimeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Fragment life
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the instanceof checks there see the restored time.
        this.time = this.getTime(savedInstanceState);
    }

    private Time getTime(Bundle savedInstanceState) {
        Time result = null;

        // Saved state wins over arguments so edits survive recreation.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (args == null) {
            // Without arguments the current fixed time is used; a bundle without the key yields
            // null.
            result = FixedTime.now();
        } else {
            // Holds whichever Time subclass was stored, so a Sunrise, Sunset or FixedTime keeps
            // its type through the round trip.
            result = (Time) args.getSerializable(Extras.EXTRA_TIME);
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the edited instance, so the offset and random changes made here are what onCreate
        // restores.
        outState.putSerializable(Extras.EXTRA_TIME, this.time);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a TimeSelectionView, otherwise the cast throws
        // ClassCastException.
        this.view = (TimeSelectionView) inflater.inflate(R.layout.time_selection_view, container, false);

        // offset controls only apply to sunrise and sunset
        if (this.time instanceof Sunrise || this.time instanceof Sunset) {
            // Offset controls appear only for solar times, never for a fixed time.
            this.view.showOffsetViews();
        }

        // The fragment receives the view's time, offset and random callbacks below.
        this.view.setViewListener(this);
        return this.view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keep the view attached only while visible.
        this.view.bindModel(this.time);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds the same instance that was bound in onStart, so time must not be replaced
        // between the two.
        this.view.unbindModel(this.time);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is cleared so the destroyed view is not retained.
        this.view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared last, after onDestroyView has already released the view that used it.
        this.time = null;
    }

    @Override
    public void onTimePressed() {
        // The picker is offered only for a fixed time; solar times are not picked this way.
        if (time instanceof FixedTime) {

            DialogFragment dialogFragment = new TimePickerFragment();
            Context context = getContext();

            // The dialog is shown only when the host is a FragmentActivity; otherwise nothing
            // happens.
            if (context instanceof FragmentActivity) {

                // Shown through the activity's support fragment manager, not this fragment's child
                // manager, under the tag "timePicker".
                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "timePicker");
            }
        }
    }

    /**
     * Maps the control value to seconds: 180 gives 0, 200 gives 200*60 - 10800 = 1200 seconds (20
     * minutes later), and 0 gives -10800 seconds (three hours earlier).
     */
    @Override
    public void onOffsetValueChanged(int value) {
        // value is in minutes shifted by +180; the offset is set in seconds
        this.time.setOffset(value * 60 - 180 * 60);
        // Listeners are notified after each change so the bound view refreshes.
        time.notifyDataChanged();
    }

    /**
     * This value is not shifted, so 15 gives 900 seconds and 0 gives 0.
     */
    @Override
    public void onRandomValueChanged(int value) {
        // value is in minutes; the random offset is set in seconds
        this.time.setRandomOffset(value * 60);
        // Same notification as for the offset, so the bound view shows the new random value.
        time.notifyDataChanged();
    }


}
