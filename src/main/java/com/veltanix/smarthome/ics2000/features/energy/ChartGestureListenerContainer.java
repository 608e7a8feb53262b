/*
 * Fans chart gestures out so several controllers can react to one chart. Set the container as the
 * chart's gesture listener and add the controllers to it. Each gesture is forwarded with the same
 * event and scale factors it arrived with.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each gesture of the one chart it listens to on to all of its listeners, in the order they
 * were added.
 */
public class ChartGestureListenerContainer implements OnChartGestureListener {

    /**
     * Duplicates are kept, so a listener added twice is called twice per gesture.
     */
    private List<OnChartGestureListener> listeners = new ArrayList<>();

    public void addListener(OnChartGestureListener listener) {
        listeners.add(listener);
    }

    /**
     * A listener that was never added (or null) is ignored.
     */
    public void removeListener(OnChartGestureListener listener) {
        // Removes only the first entry that equals the listener.
        listeners.remove(listener);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        // A listener must not add or remove listeners during a callback, as the for-each iterator
        // would throw ConcurrentModificationException.
        for (OnChartGestureListener listener : listeners) {
            listener.onChartDoubleTapped(me);
        }
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        for (OnChartGestureListener listener : listeners) {
            listener.onChartScale(me, scaleX, scaleY);
        }
    }
}
