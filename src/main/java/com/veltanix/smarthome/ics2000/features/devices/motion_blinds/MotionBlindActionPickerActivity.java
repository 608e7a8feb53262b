/*
 * Motion blind screen used to choose actions rather than drive the blind. onControlled ignores
 * control changes, the loading spinner is hidden, and after the first layout the top controller
 * starts at 0 and the bottom one at 100. CreateController builds an action-picker controller for
 * each blind and keeps it in the top or bottom field according to isTop. Pressing back returns the
 * chosen actions in the launching intent with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.utils.Extras;

public class MotionBlindActionPickerActivity extends MotionBlindBaseActivity {

    MotionBlindControllerActionPicker bottomActionPicker;
    MotionBlindControllerActionPicker topActionPicker;

    /**
     * The home id comes from the current smart home context, so a home must already be loaded when
     * this is called.
     */
    public static Intent newIntent(Context context, MotionBlind entity, Area area) {
        Intent intent = new Intent(context, MotionBlindActionPickerActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance()
                .getSmartHomeContext().getHome().getId());
        intent.putExtra(Extras.EXTRA_ENTITY_ID, entity.getId());
        intent.putExtra(Extras.EXTRA_AREA, area);
        return intent;
    }

    @Override
    public void onControlled(MotionBlindControllerBase motionBlindController) {

    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result, so the caller gets back its original
        // extras along with the chosen actions.
        Intent intent = getIntent();
        // A picker is null when no blind of that kind was created, and its extra is then left out.
        if(bottomActionPicker != null)
            intent.putExtra(Extras.EXTRA_BLIND_BOTTOM_ACTION, bottomActionPicker.getAction());
        if(topActionPicker != null)
            intent.putExtra(Extras.EXTRA_BLIND_TOP_ACTION, topActionPicker.getAction());
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // does not receive it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingSpinner.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFirstLayoutComplete() {
        super.onFirstLayoutComplete();
        // Only the top controller may be missing; the bottom controller is expected to exist at
        // this point.
        if(topController != null)
            topController.setProgress(0);
        bottomController.setProgress(100);
    }

    @Override
    protected MotionBlindControllerBase CreateController(View leftIcon, View rightIcon, AngleBarViews viewBundle, MotionBlind motionBlind, MotionBlindControlListener listener, MotionBlindButton motionBlindButton, MotionBlindButtonListener buttonListener, DrawBlindView drawBlindView, DrawSlatsView drawSlatsView) {
        // Each top blind overwrites topActionPicker, and any other blind overwrites
        // bottomActionPicker, so with duplicates the last one created is the one that is kept.
        if(motionBlind.isTop())
            return topActionPicker = new MotionBlindControllerActionPicker
                (leftIcon, rightIcon, viewBundle, motionBlind, listener, motionBlindButton, buttonListener, drawBlindView, drawSlatsView);

        return bottomActionPicker = new MotionBlindControllerActionPicker
                    (leftIcon, rightIcon, viewBundle, motionBlind, listener, motionBlindButton, buttonListener, drawBlindView, drawSlatsView);
    }
}
