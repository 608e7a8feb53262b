/*
 * Horizontal scroller of temperature labels from 10 to 35 in steps of 1: 26 TextViews in one
 * LinearLayout, with the chosen label drawn red. When a touch ends, the listener snaps the scroll
 * to the nearest label, moves the highlight, parses that label into currentValue and tells the
 * HeatingChangeListener. setTemperature does the same from code through post, but it never
 * notifies the listener. selectedView starts as the label equal to 20, the initial currentValue,
 * and both paths recolour it.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.utils.Dimensions;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;

public class HeatingSwitchView extends HorizontalScrollView {

    private static final int FONT_SIZE = 20;
    TextView selectedView;
    int nItems = 0;
    HeatingChangeListener listener;
    Context context;

    // take this temperature and build up from there
    final float lowBound = 10,
            highBound = 35,
            increment = 1;
    float currentValue = 20;
    /**
     * Capacity (35 - 10) + 1 = 26, one entry per label.
     */
    ArrayList<TextView> tempViewList = new ArrayList<TextView>(
            (int) (highBound - lowBound) + 1);
    int selectedColor = Color.RED,
            defaultColor = Color.BLACK;

    boolean enabled = true;


    public HeatingSwitchView(Context context) {
        super(context);
        init(context);
    }

    public HeatingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeatingSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        // this will setup the views
        this.context = context;

        // Steps of 1 from 10 are exact in float, so the loop ends after 35 and the f ==
        // currentValue test in nextView matches 20.
        for (float f = lowBound; f <= highBound; f += increment) {
            TextView newView = nextView(f);
            newView.setBackgroundColor(Color.TRANSPARENT);
            linearLayout.addView(newView);
            nItems++;
            // save this temp view
            tempViewList.add(newView);
        }
        // The first and last labels get extra outer padding, 50 dp on the left and 55 dp on the
        // right, which makes them wider than the rest; the snapping math therefore measures item
        // 1.
        tempViewList.get(0).setPadding(Dimensions.toPixels(context, 50),
                Dimensions.toPixels(context, 10), Dimensions.getSpaces(context, 10),
                Dimensions.getSpaces(context, 10));
        tempViewList.get(nItems - 1).setPadding(Dimensions.toPixels(context, 10),
                Dimensions.getSpaces(context, 10), Dimensions.toPixels(context, 55),
                Dimensions.getSpaces(context, 10));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        addView(linearLayout);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Only a finished touch snaps; other events return false so the scroll view drags
                // normally. Returning true on release keeps the event from the scroll view, so no
                // fling follows the snap.
                if (arg1.getAction() == MotionEvent.ACTION_UP
                        || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
                    // index of the item nearest to the scroll position
                    int activeFeature = (getScrollX() + (tempViewList.get(1)
                            .getMeasuredWidth() / nItems))
                            / tempViewList.get(1).getMeasuredWidth();
                    // The index above adds a width/nItems bias before dividing: with 100 px
                    // labels, scrollX 250 gives (250 + 3) / 100 = 2, the label 12, and a base
                    // target of 200 px.
                    int scrollTo = tempViewList.get(1)
                            .getMeasuredWidth() * activeFeature;

                    int paddingset = Dimensions
                            .toPixels(HeatingSwitchView.this.getContext(), 10);

                    // Index 0 pulls back by 55 dp instead of adding 10 dp; an index past the last
                    // label is clamped to it and pushed 55 dp further.
                    if (activeFeature == 0)
                        paddingset = Dimensions.toPixels(
                                HeatingSwitchView.this.getContext(), 55)
                                * -1;

                    if (activeFeature >= nItems) {
                        activeFeature = nItems - 1;
                        paddingset = Dimensions.toPixels(
                                HeatingSwitchView.this.getContext(), 55) * 1;
                    }

                    scrollTo += paddingset;

                    smoothScrollTo(scrollTo, 0);
                    // The old highlight is reset before it moves. currentValue is then parsed from
                    // the new label text, so it is a whole number from 10 to 35.
                    selectedView.setTextColor(defaultColor);
                    selectedView = tempViewList.get(activeFeature);
                    selectedView.setTextColor(selectedColor);
                    // update the current value
                    currentValue = Float.parseFloat(selectedView.getText()
                            .toString());
                    if (listener != null)
                        listener.onHeatingValueChanged(currentValue);
                    return true;
                }
                return false;
            }
        });

        setBackgroundColor(Color.TRANSPARENT);
    }

    private TextView nextView(float f) {
        TextView tv = new TextView(context);
        tv.setText(String.format("%.0f", f));
        tv.setTextSize(Dimensions.toPixels(context, FONT_SIZE));
        tv.setPadding(Dimensions.getSpaces(context, 10) / 2,
                Dimensions.getSpaces(context, 10),
                Dimensions.getSpaces(context, 10) / 2,
                Dimensions.getSpaces(context, 10));

        // set color and view if this is the selected value
        if (f == currentValue) {
            tv.setTextColor(selectedColor);
            selectedView = tv;
        }
        return tv;
    }

    // return the current value
    public float getValue() {
        return currentValue;
    }

    // set temp to @param newValue
    public void setTemperature(final float newValue) {
        // refresh view
        post(new Runnable() {

            @Override
            public void run() {
                // scrollTo returns early when disabled, so enabled is forced true for this one
                // call and restored afterwards, letting code set a value on a disabled control.
                boolean enabled = HeatingSwitchView.this.enabled;
                HeatingSwitchView.this.enabled = true;
                scrollTo(newValue);
                HeatingSwitchView.this.enabled = enabled;
            }
        });
    }

    // internal
    private void scrollTo(float newValue) {
        // check bounds
        if (newValue < lowBound) {
            Log.d("scrollTo: value is invalid, setting to low bound " + newValue);
            newValue = lowBound;
        }
        if (highBound < newValue) {
            Log.d("scrollTo: value is invalid, setting to high bound " + newValue);
            newValue = highBound;
        }
        if (!enabled)
            return;
        int tvWidth, activeFeature, scrollTo;
        tvWidth = selectedView.getMeasuredWidth();
        // The index truncates: 22.7 gives (22.7 - 10) / 1 = 12, the label 22, so currentValue
        // becomes 22.0. The target is 11 label widths, with the width measured on the current
        // selectedView.
        activeFeature = (int) ((newValue - lowBound) / increment);
        scrollTo = tvWidth * (activeFeature - 1);
        Log.d("scrollTo: newValue: " + newValue + " featureWidth: " + tvWidth
                + " activeFeature: " + (activeFeature - 1) + " scrollTo: " + scrollTo);
        smoothScrollTo(scrollTo, 0);
        selectedView.setTextColor(defaultColor);
        selectedView = tempViewList.get(activeFeature);
        selectedView.setTextColor(selectedColor);
        currentValue = Float.parseFloat(selectedView.getText().toString());
    }

    public void setListener(HeatingChangeListener listener) {
        this.listener = listener;
    }

    public interface HeatingChangeListener {
        void onHeatingValueChanged(float newValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept in a field because scrollTo reads this flag rather than isEnabled().
        this.enabled = enabled;
    }
}
