package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * The type Color temperature picker fragment binding.
 */
public final class ColorTemperaturePickerFragmentBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts it to ConstraintLayout, so changing the layout root
     * type breaks binding with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The Color preview.
     */
    @NonNull
    public final ImageView colorPreview;

    /**
     * The Selected color.
     */
    @NonNull
    public final TextView selectedColor;

    /**
     * The Temperature color picker.
     */
    @NonNull
    public final ImageView temperatureColorPicker;

    /**
     * Private so instances come only from bind, which has already checked every view is present.
     */
    private ColorTemperaturePickerFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView colorPreview, @NonNull TextView selectedColor,
            @NonNull ImageView temperatureColorPicker) {
        this.rootView = rootView;
        this.colorPreview = colorPreview;
        this.selectedColor = selectedColor;
        this.temperatureColorPicker = temperatureColorPicker;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate color temperature picker fragment binding.
     *
     * @param inflater the layout inflater
     * @return the color temperature picker fragment binding
     */
    @NonNull
    public static ColorTemperaturePickerFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate color temperature picker fragment binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the color temperature picker fragment binding
     */
    @NonNull
    public static ColorTemperaturePickerFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, then attached by hand, so the returned root is the layout root
        // rather than the parent.
        View root = inflater.inflate(R.layout.color_temperature_picker_fragment, parent, false);
        if (attachToParent) {
            // Parent is nullable, but passing null with attachToParent true throws a
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind color temperature picker fragment binding.
     *
     * @param rootView the view
     * @return the color temperature picker fragment binding
     */
    @NonNull
    public static ColorTemperaturePickerFragmentBinding bind(@NonNull View rootView) {
        // Holds the last id looked up, so the error after the block names the first view that was
        // not found.
        int id;
        // Any missing view breaks out to the shared error path; reaching the return means all
        // three views were found.
        missingId: {
            id = R.id.color_preview;
            ImageView colorPreview = ViewBindings.findChildViewById(rootView, id);
            if (colorPreview == null) {
                break missingId;
            }

            id = R.id.selected_color;
            TextView selectedColor = ViewBindings.findChildViewById(rootView, id);
            if (selectedColor == null) {
                break missingId;
            }

            id = R.id.temperature_color_picker;
            ImageView temperatureColorPicker = ViewBindings.findChildViewById(rootView, id);
            if (temperatureColorPicker == null) {
                break missingId;
            }

            // Cast fails if bind is given a view whose type is not ConstraintLayout.
            return new ColorTemperaturePickerFragmentBinding((ConstraintLayout) rootView,
                    colorPreview, selectedColor, temperatureColorPicker);
        }
        // Resource name of the missing id, used only to make the failure message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
