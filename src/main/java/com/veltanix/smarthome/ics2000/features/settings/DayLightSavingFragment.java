/*
 * Shows a slider of daylight-saving offset steps with an hour:minute label above it. The start
 * step comes from the arguments, or from saved state after recreation. Each change updates the
 * field and the label at once. The host's ViewListener is told only when a touch ends, so the host
 * sees released positions and not every step of a drag.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;

import java.util.Locale;

public class DayLightSavingFragment extends DebuggableFragment implements SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "DAYLIGHT_SAVING_FRAGMENT";

    /**
     * Current slider step; it feeds the label and is passed to the listener.
     */
    private int progress;

    /**
     * Null when the host does not implement ViewListener, and then positions are not reported.
     */
    private ViewListener listener;
    private SeekBar seekBar;
    private TextView label;


    public static DayLightSavingFragment newInstance(int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.EXTRA_VALUE, progress);
        DayLightSavingFragment fragment = new DayLightSavingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ViewListener) {
            listener = (ViewListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Saved state wins over the arguments; it holds the slider position at save time under the
        // same key.
        if (savedState == null) {
            savedState = getArguments();
        }

        if (savedState != null) {
            progress = savedState.getInt(Extras.EXTRA_VALUE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(Extras.EXTRA_VALUE, seekBar.getProgress());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.day_light_saving_view, parent, false);

        label = rootView.findViewById(R.id.value);

        seekBar = rootView.findViewById(R.id.offset_seek_bar);
        // Set before the listener is attached, so this first value does not call
        // onProgressChanged. onResume draws the label instead.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    //--------------------------------------------------------------------------------------------------------------------
    // EVENTS
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        updateView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            // Reports the step count; the host multiplies it by its own step size.
            listener.onProgressChanged(progress);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    // HELPER METHODS / INNER TASKS
    //--------------------------------------------------------------------------------------------------------------------

    private void updateView() {
        // Each step is 1800 units for Time.toHours and Time.toMinutes, so step 3 passes 5400.
        // Locale.US keeps the two-digit hh:mm format in ASCII digits.
        int offset = progress * 1800;
        int hours = Time.toHours(offset);
        int minutes = Time.toMinutes(offset);
        label.setText(String.format(Locale.US, "%02d:%02d", hours, minutes));
    }

    //--------------------------------------------------------------------------------------------------------------------
    // DEFINITIONS
    //--------------------------------------------------------------------------------------------------------------------

    public interface ViewListener {

        /**
         * Receives the slider step when a touch is released.
         */
        void onProgressChanged(int progress);
    }
}
