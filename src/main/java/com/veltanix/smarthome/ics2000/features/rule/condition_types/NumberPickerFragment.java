package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.utils.ViewUtils;

/**
 * Shows a number picker with a unit label. The range, start value and unit come from the
 * arguments; missing values fall back to 0, 100, 0 and "%".
 */
public class NumberPickerFragment extends DebuggableFragment {

    private NumberPicker numberPicker;

    /**
     * Returns a new instance of the NumberPickerFragment.
     *
     * @param minimumValue  - the minimum value that can be selected using the number picker
     * @param maximumValue  - the maximum value that can be selected using the number picker
     * @param currentValue  - the current value that should be selected by the number picker
     * @param unit          - the unit which will be displayed next to the number picker
     * @return new instance
     */
    public static NumberPickerFragment newInstance(int minimumValue, int maximumValue, int currentValue, String unit) {
        final Bundle args = new Bundle();
        args.putInt("minimum_value", minimumValue);
        args.putInt("maximum_value", maximumValue);
        args.putInt("current_value", currentValue);
        args.putString("unit", unit);

        final NumberPickerFragment fragment = new NumberPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The picker exists only after onViewCreated, so state saved before that keeps no value
        // and the argument value is used again on restore.
        if (numberPicker != null) {
            outState.putInt("current_value", numberPicker.getValue());
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_number_picker, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberPicker = view.findViewById(R.id.number_picker);
        // Min and max are set before the value, because the picker clamps the value into the range
        // that is current when it is set.
        numberPicker.setMinValue(getMinValue());
        numberPicker.setMaxValue(getMaxValue());
        numberPicker.setValue(getCurrentValue(savedInstanceState));

        // Hides the selection divider lines drawn above and below the selected value.
        ViewUtils.setDividerColor(numberPicker, Color.TRANSPARENT);

        final TextView unit = view.findViewById(R.id.unit);
        unit.setText(getUnit());
    }

    /**
     * Returns the number picker value.
     *
     * @return int - current value, or -1 if there is no number picker yet
     */
    public int getValue() {
        // -1 can also lie inside a range that allows negatives, so it does not always mean there
        // is no picker.
        if (numberPicker == null) {
            return -1;
        }

        return numberPicker.getValue();
    }

    /**
     * Returns the minimum value from the argument bundle.
     *
     * @return int - the minimum value
     */
    private int getMinValue() {
        final Bundle arguments = getArguments();

        if (arguments == null) {
            return 0;
        }

        return arguments.getInt("minimum_value", 0);
    }

    /**
     * Returns the maximum value from the argument bundle.
     *
     * @return int - the maximum value
     */
    private int getMaxValue() {
        final Bundle arguments = getArguments();

        if (arguments == null) {
            return 100;
        }

        return arguments.getInt("maximum_value", 100);
    }

    /**
     * Returns the current value from the saved state, or else from the argument bundle.
     *
     * @return int - the current value
     */
    private int getCurrentValue(final Bundle savedInstanceState) {
        // A saved state takes priority over the arguments, so a restored screen shows the value
        // the user last chose rather than the start value.
        final Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();

        if (arguments == null) {
            return 0;
        }

        return arguments.getInt("current_value", 0);
    }

    /**
     * Returns the unit from the argument bundle.
     *
     * @return String - the unit
     */
    private String getUnit() {
        final Bundle arguments = getArguments();

        if (arguments == null) {
            return "%";
        }

        return arguments.getString("unit", "%");
    }
}
