/*
 * Draws a battery icon whose fill is a ClipDrawable, clipped to the charge level and tinted by it.
 * The drawable comes from the view's image, or from device_battery when no image is set, and is
 * fetched after inflation or on the first update. updateBatteryLevel clamps the level to a minimum
 * visible fill and maps it to a clip level. The tint is taken from the unclamped value.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.ViewUtils;

public class BatteryView extends AppCompatImageView {

    private static final int WIDTH_BATTERY_BAR_DP = 20;
    private static final int MINIMUM_BATTERY_BAR_WIDTH_PIXELS = 5;
    private ClipDrawable batteryLifeDrawable;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initBatteryLifeDrawable();
    }

    private void initBatteryLifeDrawable() {
        // Layer 0 of the image must be a ClipDrawable or the cast throws. An image that is not a
        // LayerDrawable leaves the field null.
        if (this.getDrawable() == null) {
            setImageResource(R.drawable.device_battery);
        }

        Drawable drawable = getDrawable();
        if (drawable instanceof LayerDrawable) {
            batteryLifeDrawable = (ClipDrawable) ((LayerDrawable) drawable).getDrawable(0);
        } else {
            Log.e("LayerDrawable expected with on layer 0 a ClipDrawable!");
        }
    }

    public void updateBatteryLevel(Float batteryLevel) {
        // A null level is drawn full but tinted grey. A level below the minimum is raised to it,
        // so an empty battery still shows a sliver.
        float visibleLevel = batteryLevel == null ? 1f : batteryLevel;
        if (visibleLevel < getMinimumVisibleBatteryPercentage()) {
            visibleLevel = getMinimumVisibleBatteryPercentage();
        }
        int batteryValue = getBatteryLevel(visibleLevel);
        if (batteryLifeDrawable == null) {
            initBatteryLifeDrawable();
        }
        batteryLifeDrawable.setLevel(batteryValue);
        @ColorInt int color = getBatteryColorTint(batteryLevel);
        // mutate() gives this view its own drawable state, so the tint does not spill onto other
        // views using the same resource.
        DrawableCompat.setTint(batteryLifeDrawable.mutate(), color);
    }

    private float getMinimumVisibleBatteryPercentage() {
        // This is the fraction of the bar that 5 pixels cover. For example, if getPixels returns
        // 60 for 20 dp, the result is 5/60 ≈ 0.083.
        return (float) MINIMUM_BATTERY_BAR_WIDTH_PIXELS / ViewUtils.getPixels(WIDTH_BATTERY_BAR_DP, getContext());
    }

    @ColorInt
    private int getBatteryColorTint(Float batteryLevel) {
        if (batteryLevel == null || batteryLevel <= 0) {
            return ContextCompat.getColor(getContext(), R.color.GreyDark_25);
        } else if (batteryLevel <= 0.15f) {
            return ContextCompat.getColor(getContext(), R.color.RedCinnabarDark);
        } else if (batteryLevel <= 0.35f) {
            return ContextCompat.getColor(getContext(), R.color.OrangeFireBush);
        } else {
            return ContextCompat.getColor(getContext(), R.color.GreenMalachite);
        }
    }

    private int getBatteryLevel(float battery) {
        // Maps 0..1 into ClipDrawable's 0..10000 range with an offset: 1.0 gives 20/30*10000 +
        // 1333.33 = 8000, 0.5 gives 4666, and 0 gives 1333.
        return (int) (battery * WIDTH_BATTERY_BAR_DP / 30.0f * 10000.0f + 1333.3334f);
    }
}
