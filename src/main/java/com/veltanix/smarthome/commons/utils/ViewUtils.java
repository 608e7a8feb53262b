/*
 * Converts between density-independent units and pixels and provides geometry helpers for touch
 * handling: hit tests against a view's rectangle or inscribed circle, and clamping or projecting a
 * point onto those shapes. Positions come from getX and getY, so points must be in the parent's
 * coordinate space. It also rounds image corners, measures the widest adapter item, toggles
 * fullscreen system UI and recolors a NumberPicker divider through reflection.
 */
package com.veltanix.smarthome.commons.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * Drawable levels run from 0 to 10000; at this level a ClipDrawable shows all of its content.
     */
    public static final int CLIP_DRAWABLE_MAX_LEVEL = 10000;

    public static float getDPI(final float size, final Context context) {
        return getDPI(size, context.getResources().getDisplayMetrics());
    }

    public static float getDPI(final float size, final DisplayMetrics displayMetrics) {
        // Scales by densityDpi relative to the 160 dpi baseline; for example, size 10 on a 480 dpi
        // screen gives 10 * 480 / 160 = 30.
        return size * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Get the pixels corresponding to a certain DIP size.
     */
    public static int getPixels(final float dpi, final Context context) {
        // The float result is truncated, not rounded, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts a Scalable Pixels measurement (SP) to pixels.
     * 
     * @param sp
     *            The size in SP.
     * @param context
     *            An application context.
     * @return The size in pixels for the given context.
     */
    public static int spToPixels(final int sp, final Context context) {
        // scaledDensity includes the user's font scale, and the product is truncated toward zero.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Converts a pixel measurement to Scalable Pixels (SP).
     * 
     * @param pix
     *            The size in pix.
     * @param context
     *            An application context.
     * @return The size in SP for the given context.
     */
    public static int pixelsToSp(final int pix, final Context context) {
        return (int) (pix / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static void roundCorners(final ImageView imageView, final float dpi) {
        final Drawable drawable = imageView.getDrawable();
        // The drawable must be a BitmapDrawable; any other type fails this cast.
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        final RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        roundedDrawable.setCornerRadius(getPixels(dpi, imageView.getContext()));
        imageView.setImageDrawable(roundedDrawable);
    }

    /**
     * Returns the size in pixels of the widest view in the adapter.
     */
    public static int getWidestView(final Context context, final Adapter adapter) {
        int maxWidth = 0;
        // The throwaway parent lets adapters inflate item views with layout params, as they would
        // inside a real list.
        final FrameLayout fakeParent = new FrameLayout(context);
        View v = null;
        final int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            // The previous item view is passed back as the view to recycle, so an adapter that
            // reuses it creates only one view; an empty adapter returns 0.
            v = adapter.getView(i, v, fakeParent);
            // Unspecified mode lets each item report its natural width without a limit.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            final int itemWidth = v.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Make the activity fullscreen, hides status bar and actionbar
     */
    @SuppressWarnings("deprecation")
    public static void hideSystemUi(final Activity activity) {
        // LAYOUT_STABLE and LAYOUT_FULLSCREEN let content extend behind the status bar while the
        // insets reported to the layout stay constant as the bar hides and shows.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        final ActionBar actionbar = activity.getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
    }

    @SuppressWarnings("deprecation")
    public static void showSystemUi(final Activity activity) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears the fullscreen flags that hideSystemUi
        // set.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        final ActionBar actionbar = activity.getActionBar();
        if (actionbar != null) {
            actionbar.show();
        }
    }

    public static boolean isPointWithinRectangularView(final View rectangularView, final float x, final float y) {
        final int left = (int) rectangularView.getX();
        final int right = left + rectangularView.getWidth();
        final int top = (int) rectangularView.getY();
        final int bottom = top + rectangularView.getHeight();
        final Rect rect = new Rect(left, top, right, bottom);
        // Rect.contains includes the left and top edges but excludes the right and bottom; the
        // float point is truncated first.
        return rect.contains((int) x, (int) y);
    }

    public static boolean isPointWithinCircularView(final View circularView, final float x, final float y) {
        // Only the width is used, for both the radius and the center offset, so the view is
        // treated as a circle inscribed in a square of that width; at x=100, y=50 with width 40,
        // the center is (120, 70) and the radius 20, so point (130, 70), at distance 10, is
        // inside.
        final float radius = circularView.getWidth() / 2f;
        final float totalOffset = radius;
        final float pickOffsetX = circularView.getX() + totalOffset;
        final float pickOffsetY = circularView.getY() + totalOffset;
        return isPointWithinCircle(x, y, pickOffsetX, pickOffsetY, radius);
    }

    private static boolean isPointWithinCircle(final float pointX, final float pointY, final float circleX, final float circleY, final float radius) {
        // A point exactly on the boundary counts as inside.
        return distanceBetween(pointX, pointY, circleX, circleY) <= radius;
    }

    public static float distanceBetween(final float pointX, final float pointY, final float circleX, final float circleY) {
        final float dx = circleX - pointX;
        final float dy = circleY - pointY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns a point projected onto the nearest location on the edge of the parent view.
     */
    public static float[] clipPointToRectangularView(final View rectangularView, final float x, final float y) {
        final int left = (int) rectangularView.getX();
        final int right = left + rectangularView.getWidth();
        final int top = (int) rectangularView.getY();
        final int bottom = top + rectangularView.getHeight();
        return clipPointToBounds(new Rect(left, top, right, bottom), x, y);
    }

    public static float[] clipPointToBounds(final Rect bounds, float x, float y) {
        // Clamping includes the right and bottom edges, so a clamped point can land on edges that
        // isPointWithinRectangularView treats as outside; a point already inside is returned
        // unchanged.
        if (x < bounds.left) {
            x = bounds.left;
        } else if (x > bounds.right) {
            x = bounds.right;
        }

        if (y < bounds.top) {
            y = bounds.top;
        } else if (y > bounds.bottom) {
            y = bounds.bottom;
        }
        return new float[] { x, y };
    }

    public static float[] clipPointToCircularView(final View circularView, final float x, final float y) {
        if (isPointWithinCircularView(circularView, x, y)) {
            // Don't project point when inside view
            return new float[] { x, y };
        } else { // Get projected point
            final float radius = circularView.getWidth() / 2f;
            final float cx = circularView.getX() + radius;
            final float cy = circularView.getY() + radius;
            // Angle of the ray from the center through the touch point; the returned point lies on
            // the circle along that ray.
            final double radAngle = getAngle(cx, cy, x, y);
            return getPointOnCircularView(circularView, radAngle);
        }
    }

    /**
     * Returns the angle in radians between 2 points.
     */
    public static double getAngle(final float px, final float py, final float px2, final float py2) {
        final float dx = px2 - px;
        final float dy = py2 - py;
        // atan2 returns a value from -pi to pi measured from the positive x axis; because screen y
        // grows downward, positive angles turn clockwise.
        return Math.atan2(dy, dx);
    }

    private static float[] getPointOnCircularView(final View circularView, final double angle) {
        final float radius = circularView.getWidth() / 2f;
        final float cx = circularView.getX() + radius;
        final float cy = circularView.getY() + radius;
        final float xOnCircle = cx + (float) (Math.cos(angle) * radius);
        final float yOnCircle = cy + (float) (Math.sin(angle) * radius);
        return new float[] { xOnCircle, yOnCircle };
    }

    public static void setDividerColor(final NumberPicker picker, final int color) {
        // Looks up the private field named mSelectionDivider by reflection; if NumberPicker has no
        // such field, the loop finds nothing and the picker is left unchanged.
        final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (final Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    final ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first matching field whether or not setting it succeeded; failures
                // are only printed.
                break;
            }
        }
    }

}
