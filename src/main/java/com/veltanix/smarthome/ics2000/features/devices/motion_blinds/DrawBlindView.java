/*
 * Custom view that paints a blind as a filled band between two buttons found in its parent by the
 * ids top_button and bottom_button, framed by an outer border. Each constructor registers the new
 * view in the static MotionBlindButton.drawBlindView field, so the most recently built instance is
 * the one stored there. The band's edges come from the buttons' y positions minus half their
 * heights, widened to a minimum thickness. After moving the buttons, callers repaint with
 * drawAgain, and drawBlind(false) leaves only the outlines.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;

public class DrawBlindView extends View {
    private final int BORDER_COLOR = 0xFF000000;
    private final int BORDER_COLOR_CONTRAST = 0xFF000000;
    private final int BLIND_COLOR = 0xFF007FC6;
    private final float STROKE_WIDTH = 4;
    private final float MIN_BLIND_THICKNESS = 4;
    private final int BLIND_COLOR_FADED = 0x80007FC6;
    private int strokeWidthDp;
    private int minBlindThicknessDp;
    private boolean drawBlind = true;

    Rect outerBorderRect = new Rect();
    Rect blindBorderRect = new Rect();
    Rect blindRect = new Rect();
    Paint outerBorderPaint = new Paint();
    Paint blindBorderPaint = new Paint();
    Paint blindPaint = new Paint();

    View topButton;
    View bottomButton;

    public View getTopButton()
    {
        // The lookup runs once and the result is cached; if the parent has no such child, the null
        // is not cached and the search repeats on the next call.
        if(topButton == null)
            topButton = ((View) getParent()).findViewById(R.id.top_button);

        return topButton;
    }

    public View getBottomButton()
    {
        if(bottomButton == null)
            bottomButton = ((View) getParent()).findViewById(R.id.bottom_button);

        return bottomButton;
    }

    /**
     * Returns 0 when the button is missing, so that edge of the band falls back to the top of the
     * view.
     */
    private float getTopPosition()
    {
        View topButton = getTopButton();
        if(topButton == null)
            return 0;

        float topButtonHeightHalf = topButton.getHeight() / 2.0f;
        // For a button at y 200 that is 40 px tall, this gives 200 - 20 = 180.
        return topButton.getY() - topButtonHeightHalf;
    }

    private float getBottomPosition()
    {
        View bottomButton = getBottomButton();
        if(bottomButton == null)
            return 0;

        float bottomButtonHeightHalf = bottomButton.getHeight() / 2.0f;
        return bottomButton.getY() - bottomButtonHeightHalf;
    }

    public void drawAgain()
    {
        invalidate();
    }

    public void drawBlind(boolean drawBlind) {
        this.drawBlind = drawBlind;
    }

    public DrawBlindView(Context context) {
        super(context);
        init();
    }

    public DrawBlindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        // Stores this view in a static field that the buttons read, so only the last view
        // constructed is reachable there.
        MotionBlindButton.drawBlindView = this;

        // Both sizes are given in dp and rounded up to whole pixels; at a density of 2.75, 4 dp
        // becomes ceil(11.0) = 11 px.
        strokeWidthDp = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH, getResources().getDisplayMetrics()));
        minBlindThicknessDp = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_BLIND_THICKNESS, getResources().getDisplayMetrics()));

        Theme theme = Themes.getTheme();

        outerBorderPaint.setColor(BORDER_COLOR_CONTRAST);
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        outerBorderPaint.setStrokeWidth(strokeWidthDp);

        blindBorderPaint.setColor(BORDER_COLOR_CONTRAST);
        blindBorderPaint.setStyle(Paint.Style.STROKE);
        // The band outline uses half the outer stroke width, so it reads as thinner than the
        // frame.
        blindBorderPaint.setStrokeWidth(strokeWidthDp / (float)2.0);

        blindPaint.setColor(BLIND_COLOR);
        blindPaint.setStyle(Paint.Style.FILL);
        blindPaint.setStrokeWidth(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = (int)getTopPosition();
        int bottom = (int)getBottomPosition();

        // Widens a band that is too thin around its centre; with top 100, bottom 102 and a minimum
        // of 11, the centre is 101, top becomes ceil(95.5) = 96 and bottom becomes floor(106.5) =
        // 106.
        if(Math.abs(top - bottom) < minBlindThicknessDp)
        {
            float center = top + (float)Math.abs(top - bottom) / 2.0f;
            top     = (int)Math.ceil (center - (minBlindThicknessDp / (float)2.0));
            bottom  = (int)Math.floor(center + (minBlindThicknessDp / (float)2.0));
        }

        // Update the size and shape of the paintable rectangle.
        getLocalVisibleRect(outerBorderRect);
        blindBorderRect.set(outerBorderRect.left, top, outerBorderRect.right, bottom);
        blindRect.set(outerBorderRect.left, top, outerBorderRect.right, bottom);

        // The fill is painted before both outlines, so the borders always stay visible on top of
        // it.
        if(drawBlind) {
            canvas.drawRect(blindRect, blindPaint);
        }
        canvas.drawRect(blindBorderRect, blindBorderPaint);
        canvas.drawRect(outerBorderRect, outerBorderPaint);
        super.onDraw(canvas);
    }
}
