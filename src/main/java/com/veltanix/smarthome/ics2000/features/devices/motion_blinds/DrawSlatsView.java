/*
 * Custom view that draws 16 horizontal slats whose visible height and shade follow a tilt angle.
 * setAngleEuler turns degrees into radians for setAngle, and setMaxHeight sets a lower clipping
 * limit; each of these triggers a redraw. onDraw picks the drawing style from the MODE constant,
 * which is 1, so the front-facing drawing is used. In that style each slat's height scales with
 * the cosine of the angle, and its colour blends from the dark to the base colour by the absolute
 * value of that cosine.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;

public class DrawSlatsView extends View {
    private final int BORDER_COLOR = 0xFF000000;
    private final int BORDER_COLOR_CONTRAST = 0xFF000000;
    private final float STROKE_WIDTH = 4;
    private final int COLOR = 0xFF007FC6;
    private final int DARK_COLOR = 0xFF004066;
    private final int SLAT_COUNT = 16;
    private final double MINIMUM_SLAT_HEIGHT_PERCENTAGE = 0.01;

    Rect outerBorderRect = new Rect();
    Rect slatBorderRect = new Rect();
    Rect slatRect = new Rect();
    Paint outerBorderPaint = new Paint();
    Paint slatBorderPaint = new Paint();
    Paint slatPaint = new Paint();
    /**
     * Tilt in radians; 0 means the slats face the viewer fully.
     */
    double angle = 0.0;
    private int strokeWidthDp;

    private final int MODE = 1;
    double lightX = 1.0;
    double lightY = 0.0;
    ArgbEvaluator colorInterpolator = new ArgbEvaluator();
    /**
     * Float.MAX_VALUE leaves the slats unclipped until setMaxHeight is called.
     */
    float maxHeight = Float.MAX_VALUE;

    public void drawAgain()
    {
        invalidate();
    }

    public DrawSlatsView(Context context) {
        super(context);
        init();
    }

    public DrawSlatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokeWidthDp = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH, getResources().getDisplayMetrics()));

        slatPaint.setColor(COLOR);
        slatPaint.setStyle(Paint.Style.FILL);
        slatPaint.setStrokeWidth(strokeWidthDp);

        Theme theme = Themes.getTheme();

        outerBorderPaint.setColor(BORDER_COLOR_CONTRAST);
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        outerBorderPaint.setStrokeWidth(strokeWidthDp);

        slatBorderPaint.setColor(BORDER_COLOR_CONTRAST);
        slatBorderPaint.setStyle(Paint.Style.STROKE);
        slatBorderPaint.setStrokeWidth(strokeWidthDp / (float)2.0);
    }

    public void setAngleEuler(double angleEuler)
    {
        // For example, 90 degrees becomes π/2 radians.
        double angle = angleEuler / 180.0 * Math.PI;
        setAngle(angle);
    }

    public void setAngle(double angle)
    {
        this.angle = angle;
        drawAgain();
    }

    public void setMaxHeight(float maxHeight)
    {
        this.maxHeight = maxHeight;
        drawAgain();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(MODE == 0)
            drawRotatingSlats(canvas);
        else if (MODE == 1)
            drawFrontFacingSlats(canvas);

        super.onDraw(canvas);
    }

    private void drawRotatingSlats(Canvas canvas){
        getLocalVisibleRect(outerBorderRect);

        int height = outerBorderRect.top            - outerBorderRect.bottom;
        int width  = outerBorderRect.right          - outerBorderRect.left;
        int absHeight = Math.abs(height);
        int absWidth = Math.abs(width);
        // Each slat is drawn as a line segment whose length is the row height, capped at the view
        // width.
        int slatHeight = Math.min(absHeight / SLAT_COUNT, absWidth);
        int centerY = absHeight / 2;
        int centerX = absWidth / 2;
        int offsetX = centerX - slatHeight / 2;

        for(int i = 0; i < SLAT_COUNT; i++) {
            // Centres the slats around centerY; i = 0 gives -7.5 and i = 15 gives 7.5 row heights.
            float offsetYIndex = i - (SLAT_COUNT / 2.0f) + 0.5f;
            float offsetY = slatHeight * offsetYIndex;

            float x1 = offsetX;
            float y1 = centerY + offsetY;

            float x2 = x1 + slatHeight;
            float y2 = y1;

            float cx = x1 + slatHeight * 0.5f;
            float cy = y1;

            // Adding π/2 rotates the horizontal segment so that an angle of 0 draws it vertically.
            double a = angle + Math.PI / 2;

            // Rotate
            double cosa = Math.cos(a);
            double sina = Math.sin(a);
            x1 -= cx;
            y1 -= cy;
            // Standard 2D rotation of the segment's end point about its midpoint (cx, cy).
            double rx = (x1 * cosa - y1 * sina) + cx;
            double ry = (x1 * sina + y1 * cosa) + cy;
            x1 = (float)rx;
            y1 = (float)ry;

            x2 -= cx;
            y2 -= cy;
            rx = (x2 * cosa - y2 * sina) + cx;
            ry = (x2 * sina + y2 * cosa) + cy;
            x2 = (float)rx;
            y2 = (float)ry;

            canvas.drawLine(x1, y1, x2, y2, slatPaint);
        }
    }

    private void drawFrontFacingSlats(Canvas canvas){
        getLocalVisibleRect(outerBorderRect);

        int height = outerBorderRect.top            - outerBorderRect.bottom;
        int width  = outerBorderRect.right          - outerBorderRect.left;
        int absHeight = Math.abs(height);
        int absWidth = Math.abs(width);
        // Integer division; a 320 px tall view gives 20 px rows centred at 10, 30, ... 310, and
        // any remainder pixels are left at the bottom.
        int slatHeight = absHeight / SLAT_COUNT;
        int centerY = absHeight / 2;
        int centerX = absWidth / 2;
        int offsetX = 0;

        for(int i = 0; i < SLAT_COUNT; i++) {
            float offsetYIndex = i + 0.5f - (SLAT_COUNT / 2.0f);
            float offsetY = slatHeight * offsetYIndex;

            float x1 = offsetX;
            float y1 = centerY + offsetY;

            float x2 = x1 + absWidth;

            double cy = y1;

            double d = Math.cos(angle);
            double n = Math.sin(angle);

            // With the light along x (1, 0), this is |cos angle|; 0° gives 1, which selects COLOR,
            // and 90° gives 0, which selects DARK_COLOR.
            double dotPower = Math.abs(lightX * d + lightY * -n);
            int color = (Integer)colorInterpolator.evaluate((float)dotPower, DARK_COLOR, COLOR);

            slatPaint.setColor(color);

            // With 20 px rows and a 60° tilt, the half height is 5, so the slat is 10 px tall.
            double halfHeightFacing = 0.5 * slatHeight * d;
            double minimumSlatHeight = MINIMUM_SLAT_HEIGHT_PERCENTAGE * slatHeight;
            // Keeps a sliver of 1% of the row height near edge-on angles, with its sign preserved;
            // the height stays zero only when halfHeightFacing is exactly zero, because signum
            // returns 0.
            if(Math.abs(halfHeightFacing) < minimumSlatHeight)
                halfHeightFacing = Math.signum(halfHeightFacing) * minimumSlatHeight;

            double top = cy - halfHeightFacing;
            double bottom = cy + halfHeightFacing;

            // Swap if we have a negative rectangle.
            if(top > bottom){
                double tmp = bottom;
                bottom = top;
                top = tmp;
            }

            // Clip to button.
            double maxSlatHeight = maxHeight - slatHeight - strokeWidthDp;
            if(top > maxSlatHeight)
                continue;
            else {
                bottom = Math.min(bottom, maxSlatHeight);
            }

            slatRect.set((int)x1, (int)top, (int)x2, (int)bottom);
            slatBorderRect.set((int)x1, (int)top, (int)x2, (int)bottom);
            canvas.drawRect(slatRect, slatPaint);
            canvas.drawRect(slatBorderRect, slatBorderPaint);
            // The frame is repainted after each slat so that it stays above them; if every slat is
            // skipped, the frame is not drawn at all.
            canvas.drawRect(outerBorderRect, outerBorderPaint);
        }
    }
}
