/*
 * Vertical, temperature-only version of the colour picker: dragging along a strip selects a mired
 * temperature from 600 at the top to 0 at the bottom, with no timer. Touches on the root view go
 * through onTouch, which moves the cursor thumb, recolours the preview swatch and calls
 * ColorControlCallback.onTemperatureColorTouched with a timer value of 0. Both the preview colour
 * and the cursor start from the arguments inside a one-shot pre-draw listener, once layout sizes
 * are known; saved instance state is not read. The hit-testing and clipping helpers use the
 * strip's rectangle and the cursor's circle directly.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.veltanix.smarthome.commons.utils.color.ColorTemperature;
import com.veltanix.smarthome.commons.utils.color.Colors;

public class ColorPickerTemperatureFragment extends DebuggableFragment implements View.OnTouchListener {

    /**
     * These keys use the same strings as ColorPickerFragment, but they are private here.
     */
    private static final String EXTRA_PREVIEW_COLOR_ARGB = "PREVIEW_COLOR_ARGB";
    private static final String EXTRA_CURSOR_POSITION_TEMPERATURE = "CURSOR_POSITION_TEMPERATURE";

    /**
     * A single state, so pickState is either this value or null.
     */
    enum State {
        PICKING_TEMPERATURE_COLOR
    }

    private ImageView colorPreviewView;
    private ImageView colorTemperatureView;
    private ImageView cursor;
    private TextView selectedColorTextView;

    private ColorControlCallback callback;
    private State cursorState;
    private State pickState;

    public static ColorPickerTemperatureFragment newInstance() {
        return new ColorPickerTemperatureFragment();
    }

    public static ColorPickerTemperatureFragment newInstanceWithColorPreview(int previewColorArgb) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_PREVIEW_COLOR_ARGB, previewColorArgb);

        ColorPickerTemperatureFragment fragment = new ColorPickerTemperatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ColorPickerTemperatureFragment newInstanceWithCursor(float cursorPositionTemperature) {
        Bundle args = new Bundle();
        args.putFloat(EXTRA_CURSOR_POSITION_TEMPERATURE, cursorPositionTemperature);

        ColorPickerTemperatureFragment fragment = new ColorPickerTemperatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ColorControlCallback) {
            callback = (ColorControlCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.color_picker_thumb);
        cursor = new ImageView(getContext());
        cursor.setImageDrawable(drawable);
        cursor.setVisibility(View.INVISIBLE);

        ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.color_temperature_picker_fragment, container, false);
        layoutView.addView(cursor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layoutView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorPreviewView = view.findViewById(R.id.color_preview);
        colorTemperatureView = view.findViewById(R.id.temperature_color_picker);

        selectedColorTextView = view.findViewById(R.id.selected_color);
        selectedColorTextView.setTextColor(Color.TRANSPARENT);

        ViewUtils.roundCorners(colorTemperatureView, 5f);

        view.setOnTouchListener(this);
        // Runs once after layout, because the cursor position depends on the strip's measured
        // height. Returning false skips that frame so the cursor first appears already in place.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                initPreviewColor();
                initCursorPosition();
                return false;
            }
        });
    }

    private void initPreviewColor() {
        final Bundle argument = getArguments();
        if (argument != null && argument.containsKey(EXTRA_PREVIEW_COLOR_ARGB)) {
            int previewColorArgb = argument.getInt(EXTRA_PREVIEW_COLOR_ARGB);
            updatePreviewColor(previewColorArgb);
        }
    }

    private void initCursorPosition() {
        final Bundle argument = getArguments();
        if (argument != null && argument.containsKey(EXTRA_CURSOR_POSITION_TEMPERATURE)) {
            float cursorPositionTemperature = argument.getFloat(EXTRA_CURSOR_POSITION_TEMPERATURE);

            final float MAX_TEMPERATURE_MIRED = 600;
            // Inverts the scale so that high mireds sit near the top; for example, 150 mireds on a
            // 400 px strip gives 1 - 0.25 = 0.75, which is 300 px below the top.
            float positionY = colorTemperatureView.getY() + (1 - (cursorPositionTemperature / MAX_TEMPERATURE_MIRED)) * colorTemperatureView.getHeight();
            int temperatureColor = ColorTemperature.fromMiredTemperature(cursorPositionTemperature).toArgb();

            updatePreviewColor(temperatureColor);
            updateCursor(colorTemperatureView.getX() + (colorTemperatureView.getWidth() / 2f), positionY);

            cursorState = State.PICKING_TEMPERATURE_COLOR;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // A DOWN on the strip starts a drag. A DOWN on the placed cursor resumes one, so the thumb
        // can be grabbed where it overhangs the strip. Anything else leaves pickState null for the
        // rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isPointWithinTemperatureColorPicker(x, y)) {
                pickState = cursorState = State.PICKING_TEMPERATURE_COLOR;
            } else if (cursorState != null && isPointWithinCursor(x, y)) {
                pickState = cursorState;
            }
        }

        if (pickState == State.PICKING_TEMPERATURE_COLOR) {
            float[] clippedColorPickerPoint = clipToTemperatureColorPicker(x, y);
            float clippedY = clippedColorPickerPoint[1];

            final float MIN_TEMPERATURE_MIRED = 0;
            final float MAX_TEMPERATURE_MIRED = 600;
            // The top edge gives 600 mireds and the bottom edge gives 0; for example, a clipped y
            // 100 px below the top of a 400 px strip gives (1 - 0.25) * 600 = 450.
            final float temperature =
                    MIN_TEMPERATURE_MIRED + (1 - (clippedY - colorTemperatureView.getY()) / colorTemperatureView.getHeight()) * (MAX_TEMPERATURE_MIRED - MIN_TEMPERATURE_MIRED);
            ColorTemperature cuctomTemperature = ColorTemperature.fromMiredTemperature(temperature);

            updatePreviewColor(cuctomTemperature.toArgb());
            // After updateCursor subtracts half the width, this leaves the cursor's left edge on
            // the strip's left edge, at the clipped y.
            updateCursor(colorTemperatureView.getX() + (cursor.getWidth() / 2f), clippedY);
            callback.onTemperatureColorTouched(temperature, 0);
        }

        // Cleared after the UP event is processed, so the release position is still reported.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pickState = null;
        }

        return true;
    }

    /**
     * Treats the cursor as a circle whose diameter is its width; a hidden cursor never matches.
     */
    private boolean isPointWithinCursor(float x, float y) {
        if (cursor.getVisibility() == View.VISIBLE) {
            float centerX = cursor.getWidth() / 2f;
            float centerY = centerX; // centerY = centerX, because width and height of cursor should be the same
            float circleRadius = centerX;

            return isPointWithinCircle(x, y,
                    cursor.getX() + centerX, cursor.getY() + centerY,
                    circleRadius);
        } else {
            return false;
        }
    }

    private boolean isPointWithinCircle(float x, float y, float circleCenterX, float circleCenterY,
                                        float circleRadius) {
        return distanceBetween(x, y, circleCenterX, circleCenterY) <= circleRadius;
    }

    private float distanceBetween(float x1, float y1, float x2, float y2) {
        float xd = x2 - x1;
        float yd = y2 - y1;
        return (float) Math.sqrt(xd * xd + yd * yd);
    }

    private boolean isPointWithinTemperatureColorPicker(float x, float y) {
        // Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges.
        Rect rect = new Rect((int) colorTemperatureView.getX(),
                (int) colorTemperatureView.getY(),
                (int) colorTemperatureView.getX() + colorTemperatureView.getWidth(),
                (int) colorTemperatureView.getY() + colorTemperatureView.getHeight());
        return rect.contains((int) x, (int) y);
    }

    /**
     * Clamps each axis independently and includes the right and bottom edges; for example, a y 20
     * px above the strip becomes rect.top, which maps to 600 mireds.
     */
    private float[] clipToTemperatureColorPicker(float x, float y) {
        float clippedX = x;
        float clippedY = y;
        Rect rect = new Rect((int) colorTemperatureView.getX(),
                (int) colorTemperatureView.getY(),
                (int) colorTemperatureView.getX() + colorTemperatureView.getWidth(),
                (int) colorTemperatureView.getY() + colorTemperatureView.getHeight());

        if (x < rect.left) {
            clippedX = rect.left;
        } else if (x > rect.right) {
            clippedX = rect.right;
        }

        if (y < rect.top) {
            clippedY = rect.top;
        } else if (y > rect.bottom) {
            clippedY = rect.bottom;
        }

        return new float[]{clippedX, clippedY};
    }

    private void updateCursor(float x, float y) {
        cursor.setVisibility(View.VISIBLE);
        // Centres the thumb on the given point, using the cursor's current measured size.
        cursor.setX(x - (cursor.getWidth() / 2f));
        cursor.setY(y - (cursor.getHeight() / 2f));
    }

    private void updatePreviewColor(int previewColorArgb) {
        colorPreviewView.setBackgroundColor(previewColorArgb);

        // Black text on bright colours and white otherwise; the label stays transparent until a
        // colour is first set.
        if (Colors.isBrightColor(previewColorArgb)) {
            selectedColorTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
        } else {
            selectedColorTextView.setTextColor(Color.WHITE);
        }
    }
}
