/*
 * Lets the user choose a light colour from either a circular hue/saturation wheel or a horizontal
 * colour-temperature strip, with an optional timer slider, and reports each choice to the host
 * activity through ColorControlCallback. Every touch on the root view goes through onTouch.
 * ACTION_DOWN decides which picker, if any, the gesture drives. Each event in that gesture is then
 * turned into hue and saturation or a mired temperature, which moves the cursor thumb, recolours
 * the preview swatch and fires the callback. The starting cursor position is computed from the
 * arguments in a one-shot pre-draw listener, because it needs laid-out view sizes. The preview
 * colour is restored from saved state or arguments in onActivityCreated.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.veltanix.smarthome.commons.utils.color.ColorTemperature;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Rgb;

import java.util.Locale;

public class ColorPickerFragment extends DebuggableFragment implements View.OnTouchListener {

    /**
     * Public keys for the arguments Bundle; EXTRA_PREVIEW_COLOR_ARGB is also the key under which
     * onSaveInstanceState stores the current swatch colour.
     */
    public static final String EXTRA_PREVIEW_COLOR_ARGB = "PREVIEW_COLOR_ARGB";
    public static final String EXTRA_CURSOR_POSITION_ARGB = "CURSOR_POSITION_ARGB";
    private static final String EXTRA_CURSOR_POSITION_TEMPERATURE = "CURSOR_POSITION_TEMPERATURE";
    /**
     * Held on the class rather than in the arguments, so the value from the most recent
     * newInstanceWithColorPreview call is what every later onViewCreated reads.
     */
    private static boolean showTimerSlider;

    /**
     * Progress counts tenths of a second for the label, but the raw progress value is what the
     * callbacks receive.
     */
    private SeekBar timerBar;
    private TextView timerLabel;

    enum State {
        PICKING_RGB_COLOR,
        PICKING_TEMPERATURE_COLOR
    }

    private ImageView colorPreviewView;
    private ImageView colorRgbView;
    private ImageView colorTemperatureView;
    private ImageView cursor;
    private TextView selectedColorTextView;

    private ColorControlCallback callback;
    /**
     * cursorState is the picker the visible cursor currently sits on (null until the first
     * placement). pickState is the picker the current gesture drags, and it is reset to null on
     * ACTION_UP.
     */
    private State cursorState;
    private State pickState;

    public static ColorPickerFragment newInstance() {
        return new ColorPickerFragment();
    }

    /**
     * Also fixes whether the timer slider is shown, through the static showTimerSlider.
     */
    public static ColorPickerFragment newInstanceWithColorPreview(int previewColorArgb, boolean showTimer) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_PREVIEW_COLOR_ARGB, previewColorArgb);
        showTimerSlider = showTimer;

        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The int overload places the cursor on the RGB wheel and the float overload places it on the
     * temperature strip, in mireds.
     */
    public static ColorPickerFragment newInstanceWithCursor(int cursorPositionArgb) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_CURSOR_POSITION_ARGB, cursorPositionArgb);

        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ColorPickerFragment newInstanceWithCursor(float cursorPositionTemperature) {
        Bundle args = new Bundle();
        args.putFloat(EXTRA_CURSOR_POSITION_TEMPERATURE, cursorPositionTemperature);

        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is only set when the host activity implements ColorControlCallback.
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
        // The cursor thumb is created in code and added to the inflated root, so setX/setY
        // position it in the root's coordinates, which are the same coordinates onTouch receives.
        // It stays invisible until updateCursor first places it.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.color_picker_thumb);
        cursor = new ImageView(getContext());
        cursor.setImageDrawable(drawable);
        cursor.setVisibility(View.INVISIBLE);

        ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.color_picker_fragment, container, false);
        layoutView.addView(cursor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layoutView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorPreviewView = view.findViewById(R.id.color_preview);
        colorTemperatureView = view.findViewById(R.id.temperature_color_picker);
        colorRgbView = view.findViewById(R.id.rgb_color_picker);
        timerBar = view.findViewById(R.id.timer_slider);
        timerLabel = view.findViewById(R.id.time_label);
        if(showTimerSlider) {
            timerBar.setVisibility(View.VISIBLE);
            timerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 25 is shown as "2.5 s".
                    timerLabel.setText(String.format(Locale.US, "%.1f s", progress / 10.0));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Re-sends the current cursor colour with the new timer value once the user
                    // releases the slider. Hue and saturation come from the cursor's centre.
                    if(cursorState == State.PICKING_RGB_COLOR) {
                        callback.onRgbColorTouched(getHue(cursor.getX() + cursor.getWidth() / 2f, cursor.getY() + cursor.getHeight() / 2f),
                                getSaturation(cursor.getX() + cursor.getWidth() / 2f, cursor.getY() + cursor.getHeight() / 2f),
                                seekBar.getProgress());
                    } else if(cursorState == State.PICKING_TEMPERATURE_COLOR) {
                        final float MIN_TEMPERATURE_MIRED = 0;
                        final float MAX_TEMPERATURE_MIRED = 600;
                        float clippedCursorX = ViewUtils.clipPointToRectangularView(colorTemperatureView, cursor.getX() + cursor.getWidth() / 2f, cursor.getY() + cursor.getHeight() / 2f)[0];
                        // Maps the cursor centre's x across the strip width to 0..600 mireds; for
                        // example, a strip 300 px wide with the centre 150 px from its left edge
                        // gives 300 mireds.
                        float temperature = (clippedCursorX - colorTemperatureView.getX()) / colorTemperatureView.getWidth() * (MAX_TEMPERATURE_MIRED - MIN_TEMPERATURE_MIRED) + MIN_TEMPERATURE_MIRED;
                        callback.onTemperatureColorTouched(temperature, seekBar.getProgress());
                    }
                }
            });
            timerLabel.setVisibility(View.VISIBLE);
        } else {
            timerBar.setVisibility(View.GONE);
            timerLabel.setVisibility(View.GONE);
        }

        selectedColorTextView = view.findViewById(R.id.selected_color);
        selectedColorTextView.setTextColor(Color.TRANSPARENT);

        ViewUtils.roundCorners(colorTemperatureView, 5f);

        view.setOnTouchListener(this);
        // The cursor position depends on getX/getWidth of the pickers, which are only valid after
        // layout. The listener removes itself so it runs once, and returning false skips that
        // frame so the next one is drawn with the cursor in place.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                initCursorPosition();
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPreviewColor(savedInstanceState);
    }

    private void initPreviewColor(Bundle savedInstanceState) {
        final Bundle argument;
        // Saved state takes priority over the arguments, so a colour picked before recreation wins
        // over the one the fragment was created with.
        if (savedInstanceState != null) {
            argument = savedInstanceState;
        } else {
            argument = getArguments();
        }

        if (argument != null && argument.containsKey(EXTRA_PREVIEW_COLOR_ARGB)) {
            int previewColorArgb = argument.getInt(EXTRA_PREVIEW_COLOR_ARGB);
            updatePreviewColor(previewColorArgb);
        }
    }

    private void initCursorPosition() {
        Bundle argument = getArguments();
        if (argument != null) {
            // The temperature key is checked first, so it decides the placement if both keys are
            // present.
            if (argument.containsKey(EXTRA_CURSOR_POSITION_TEMPERATURE)) {
                float cursorPositionTemperature = argument.getFloat(EXTRA_CURSOR_POSITION_TEMPERATURE);

                final float MAX_TEMPERATURE_MIRED = 600;
                // Same 0..600 mired scale as onTouch, reversed; for example, 300 mireds on a 300
                // px strip puts the cursor 150 px from its left edge, at the strip's vertical
                // centre.
                float positionX = colorTemperatureView.getX() + (cursorPositionTemperature / MAX_TEMPERATURE_MIRED * colorTemperatureView.getWidth());
                int temperatureColor = ColorTemperature.fromMiredTemperature(cursorPositionTemperature).toArgb();

                updatePreviewColor(temperatureColor);
                updateCursor(positionX, colorTemperatureView.getY() + (colorTemperatureView.getHeight() / 2f));

                cursorState = State.PICKING_TEMPERATURE_COLOR;
            } else if (argument.containsKey(EXTRA_CURSOR_POSITION_ARGB)) {
                int cursorPositionArgb = argument.getInt(EXTRA_CURSOR_POSITION_ARGB);

                // Polar placement: hue is the angle and saturation is the fraction of the radius.
                // For example, on a 200 px wheel, hue 90 with saturation 0.5 lands 50 px below the
                // centre, since screen y grows downward.
                Hsv hsv = new Rgb(cursorPositionArgb).toHsv();
                double angle = Math.toRadians(hsv.getHue());

                float centerX = colorRgbView.getWidth() / 2f;
                float centerY = centerX; // centerY = centerX, because width and height of rgb color picker should be the same

                float radius = centerX;
                float cursorX = (float) (colorRgbView.getX() + centerX + hsv.getSaturation() * radius * Math.cos(angle));
                float cursorY = (float) (colorRgbView.getY() + centerY + hsv.getSaturation() * radius * Math.sin(angle));

                updatePreviewColor(cursorPositionArgb);
                updateCursor(cursorX, cursorY);
                cursorState = State.PICKING_RGB_COLOR;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only stored when the background is a ColorDrawable, which is what setBackgroundColor in
        // updatePreviewColor installs.
        Drawable background = colorPreviewView.getBackground();
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            outState.putSerializable(EXTRA_PREVIEW_COLOR_ARGB, color);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // On ACTION_DOWN the wheel takes priority, then the strip, then the visible cursor itself,
        // so the cursor can be grabbed where it overhangs a picker edge. A touch anywhere else
        // leaves pickState null, and the rest of that gesture is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ViewUtils.isPointWithinCircularView(colorRgbView, x, y)) {
                pickState = cursorState = State.PICKING_RGB_COLOR;
            } else if(ViewUtils.isPointWithinRectangularView(colorTemperatureView, x, y)) {
                pickState = cursorState = State.PICKING_TEMPERATURE_COLOR;
            } else if (cursorState  != null && cursor.getVisibility() == View.VISIBLE) {
                if(ViewUtils.isPointWithinCircularView(cursor, x, y)) {
                    pickState = cursorState;
                }
            }
        }

        // This branch runs for every event in the gesture, including DOWN and UP. Hue and
        // saturation come from the raw point, and saturation is capped at 1, while the cursor is
        // clipped onto the wheel, so dragging outside keeps the edge colour. Value is always 1.
        if (pickState == State.PICKING_RGB_COLOR) {
            float hue = getHue(x, y);
            float saturation = getSaturation(x, y);
            float[] clippedColorPickerPoint = ViewUtils.clipPointToCircularView(colorRgbView, x, y);
            Rgb selectedColor = new Hsv(hue, saturation, 1).toRgb();

            updatePreviewColor(selectedColor.toArgb());
            updateCursor(clippedColorPickerPoint[0], clippedColorPickerPoint[1]);
            // Fires on every move event, passing the timer progress even when the slider is
            // hidden.
            callback.onRgbColorTouched(hue, saturation, timerBar.getProgress());
        } else if (pickState == State.PICKING_TEMPERATURE_COLOR) {
            float[] clippedColorPickerPoint = ViewUtils.clipPointToRectangularView(colorTemperatureView, x, y);
            float clippedX = clippedColorPickerPoint[0];

            final float MIN_TEMPERATURE_MIRED = 0;
            final float MAX_TEMPERATURE_MIRED = 600;
            final float temperature =
                    ((clippedX - colorTemperatureView.getX()) / colorTemperatureView.getWidth()) * (MAX_TEMPERATURE_MIRED - MIN_TEMPERATURE_MIRED) + MIN_TEMPERATURE_MIRED;
            ColorTemperature cuctomTemperature = ColorTemperature.fromMiredTemperature(temperature);

            updatePreviewColor(cuctomTemperature.toArgb());
            // The cursor is centred half a cursor height below the strip's top edge.
            updateCursor(clippedX, colorTemperatureView.getY() + (cursor.getHeight() / 2f));
            callback.onTemperatureColorTouched(temperature, timerBar.getProgress());
        }

        // pickState is cleared only after the UP event has been handled, so the release point is
        // also reported.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pickState = null;
        }

        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Takes the angle from the wheel centre to the point in degrees and lifts values at or below 0
     * into range; for example, -90 becomes 270 and 0 becomes 360.
     */
    private float getHue(float x, float y) {
        float centerX = colorRgbView.getWidth() / 2f;
        float centerY = centerX; // centerY = centerX, because width and height of rgb color picker should be the same

        float distancePointFromViewCenterInRadians = (float) ViewUtils.getAngle(colorRgbView.getX() + centerX, colorRgbView.getY() + centerY, x, y);
        float distancePointFromViewCenterInDegrees = (float) Math.toDegrees(distancePointFromViewCenterInRadians);

        if (distancePointFromViewCenterInDegrees > 0.0f) {
            return distancePointFromViewCenterInDegrees;
        } else {
            return 360f + distancePointFromViewCenterInDegrees;
        }
    }

    /**
     * Saturation is the distance from the centre divided by the radius; for example, a point 50 px
     * from the centre of a 200 px wheel gives 0.5, and anything beyond the rim gives 1.
     */
    private float getSaturation(float x, float y) {
        float centerX = colorRgbView.getWidth() / 2f;
        float centerY = centerX; // centerY = centerX, because width and height of rgb color picker should be the same
        float circleRadius = centerX;

        float distancePointFromViewCenter = ViewUtils.distanceBetween(x, y, colorRgbView.getX() + centerX, colorRgbView.getY() + centerY);
        float saturation = distancePointFromViewCenter / circleRadius;

        if (saturation > 1) {
            saturation = 1;
        }

        return saturation;
    }

    private void updateCursor(float x, float y) {
        cursor.setVisibility(View.VISIBLE);
        // Offsets by half the cursor size so the thumb is centred on the point; before the cursor
        // is laid out its size is 0, so no offset is applied.
        cursor.setX(x - (cursor.getWidth() / 2f));
        cursor.setY(y - (cursor.getHeight() / 2f));
    }

    private void updatePreviewColor(int previewColorArgb) {
        colorPreviewView.setBackgroundColor(previewColorArgb);

        // Picks black text on bright colours and white otherwise; the text starts transparent, so
        // it stays hidden until the first colour is set.
        if (Colors.isBrightColor(previewColorArgb)) {
            selectedColorTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
        } else {
            selectedColorTextView.setTextColor(Color.WHITE);
        }
    }
}
