/*
 * Binds the color_picker_fragment layout, a ConstraintLayout holding two picker images, a color
 * preview, a selected-color label, a time label with a slider, and three guidelines. inflate
 * builds the tree from the layout resource and calls bind, which looks up all nine children by id
 * in declaration order and returns a binding only when each one is present. The first missing id
 * stops the search and is reported through a NullPointerException carrying its resource name.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ColorPickerFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView colorPreview;

    /**
     * Guidelines are ConstraintLayout positioning helpers that draw nothing, yet bind still
     * requires all three, so removing one from the layout makes bind throw.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final ImageView rgbColorPicker;

    @NonNull
    public final TextView selectedColor;

    @NonNull
    public final ImageView temperatureColorPicker;

    @NonNull
    public final TextView timeLabel;

    /**
     * The lookup casts to SeekBar, so a view under timer_slider that is not a SeekBar makes bind
     * fail with ClassCastException.
     */
    @NonNull
    public final SeekBar timerSlider;

    private ColorPickerFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView colorPreview, @NonNull Guideline guideline1,
            @NonNull Guideline guideline2, @NonNull Guideline guideline3,
            @NonNull ImageView rgbColorPicker, @NonNull TextView selectedColor,
            @NonNull ImageView temperatureColorPicker, @NonNull TextView timeLabel,
            @NonNull SeekBar timerSlider) {
        this.rootView = rootView;
        this.colorPreview = colorPreview;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.rgbColorPicker = rgbColorPicker;
        this.selectedColor = selectedColor;
        this.temperatureColorPicker = temperatureColorPicker;
        this.timeLabel = timeLabel;
        this.timerSlider = timerSlider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent because addView is called on it; the inflater
     * itself never attaches, so bind receives the ConstraintLayout root.
     */
    @NonNull
    public static ColorPickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.color_picker_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPickerFragmentBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a break reports the view that was missing.
        int id;
        missingId: {
            id = R.id.color_preview;
            ImageView colorPreview = ViewBindings.findChildViewById(rootView, id);
            if (colorPreview == null) {
                break missingId;
            }

            id = R.id.guideline1;
            Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
            if (guideline1 == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.rgb_color_picker;
            ImageView rgbColorPicker = ViewBindings.findChildViewById(rootView, id);
            if (rgbColorPicker == null) {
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

            id = R.id.time_label;
            TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
            if (timeLabel == null) {
                break missingId;
            }

            id = R.id.timer_slider;
            SeekBar timerSlider = ViewBindings.findChildViewById(rootView, id);
            if (timerSlider == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed; the root cast to ConstraintLayout fails
            // with ClassCastException if the layout's top element is another type.
            return new ColorPickerFragmentBinding((ConstraintLayout) rootView, colorPreview,
                    guideline1, guideline2, guideline3, rgbColorPicker, selectedColor,
                    temperatureColorPicker, timeLabel, timerSlider);
        }
        // id is whichever lookup broke, for example R.id.guideline2 if color_preview and
        // guideline1 were found and guideline2 was not; getResourceName yields its
        // package:type/name text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
