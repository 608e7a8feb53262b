/*
 * Lets the user pick a motion blind's height or slat angle as an action value, reusing the blind
 * control layout. onCreateView inflates the layout, picks the top or bottom drag button from
 * blind.isTop() and, for angle-only blinds, shows the slat drawing instead of the blind drawing.
 * onViewCreated then builds a MotionBlindControllerActionPicker around those views. The drawers
 * have no height until laid out, so the constructor's value is applied only on the first layout
 * pass that reports a nonzero height. Drag callbacks redraw the drawers, and getMin/getMax give
 * the button its pixel range from the drawer height.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.AngleBarViews;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.DrawBlindView;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.DrawSlatsView;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindButton;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindButtonLimitsProvider;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindButtonListener;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindControlListener;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindControllerActionPicker;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindControllerBase;

import java.util.List;

/**
 * The fragment is handed to MotionBlindButton and to the picker, which call back into it through
 * these interfaces.
 */
public class MotionActionEditFragment extends ActionEditFragment implements
                                       MotionBlindControlListener,
                                       MotionBlindButtonLimitsProvider,
                                       MotionBlindButtonListener
{
    private View                           view;
    private MotionBlindControllerActionPicker motionBlindControllerActionPicker;
    private MotionBlind                        blind;
    private MotionBlindButton              button;
    private DrawBlindView                  blindDrawer;
    private DrawSlatsView                  slatsDrawer;
    /**
     * Value from the constructor, held until the first layout; it is used as an angle for
     * angle-only blinds and as a progress value otherwise.
     */
    private int    initialValue;
    /**
     * Makes onFirstLayoutComplete run once: the layout listener stays attached and fires again on
     * every later layout pass.
     */
    private boolean                        firstLayoutComplete   = false;

    public MotionActionEditFragment(MotionBlind blind, int value) {
        super();
        this.blind = blind;
        this.initialValue = value;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.control_motion_blinds_single_view_no_action_bar,
                                     container,
                                     false);
        blindDrawer = view.findViewById(R.id.blind_drawer);
        slatsDrawer = view.findViewById(R.id.slats_drawer);

        final TextView bottomLabel = view.findViewById(R.id.bottom_label);

        // Top blinds are driven by the top button and all others by the bottom one; either way the
        // button shares bottomLabel and reports to this fragment.
        if (blind.isTop()) {
            this.button = new MotionBlindButton(view.findViewById(R.id.top_button), bottomLabel, this);
        } else {
            this.button = new MotionBlindButton(view.findViewById(R.id.bottom_button), bottomLabel, this);
        }

        // An angle-only blind has no height to set, so only the slat drawing is shown, and the
        // slats drawer's height gates the first layout check instead.
        if (blind.isAngleOnly()) {
            blindDrawer.setVisibility(View.GONE);
            slatsDrawer.setVisibility(View.VISIBLE);
        }

        // Apply the initial value once the drawer has a measured height
        blindDrawer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout()
                            {

                                // For angle-only blinds the blind drawer is GONE and measures
                                // zero, so the slats height is checked; otherwise getMax() returns
                                // the blind drawer height. Zero means the view is not laid out
                                // yet.
                                float measured = blind.isAngleOnly() ? slatsDrawer.getHeight() : getMax();
                                if (measured != 0 && !firstLayoutComplete) {
                                    firstLayoutComplete = true;
                                    onFirstLayoutComplete();
                                }

                            }
                        });
        return view;
    }

    /**
     * Global layout happens after the view is attached, and the fragment lifecycle calls
     * onViewCreated right after onCreateView, so the picker exists when this runs; calling it
     * earlier would find a null picker.
     */
    protected void onFirstLayoutComplete() {
        if (blind.isAngleOnly()) {
            motionBlindControllerActionPicker.setAngle(initialValue);
        } else {
            this.motionBlindControllerActionPicker.setProgress(
                    this.initialValue);
        }
    }

    @Override
    public void onControlled(MotionBlindControllerBase controller)
    {

    }

    /**
     * Uses the button and drawers set in onCreateView, which has always run by now, and passes the
     * fragment itself twice along with them.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        View blindControl = v.findViewById(R.id.blind_control);
        SeekBar slider = v.findViewById(R.id.blind_angle_seekbar);
        View angleLeft = v.findViewById(R.id.angle_left);
        View angleRight = v.findViewById(R.id.angle_right);
        TextView angle = v.findViewById(R.id.angle_label);

        motionBlindControllerActionPicker = new MotionBlindControllerActionPicker(blindControl,
                                                                   null,
                                                                   new AngleBarViews(
                                                                           slider,
                                                                           angleLeft,
                                                                           angleRight,
                                                                           angle),
                                                                   blind,
                                                                   this,
                                                                   button,
                                                                   this,
                                                                   blindDrawer,
                                                                   slatsDrawer);

    }

    @Override
    public void onStartTrackingTouch(
            MotionBlindButton button, float value, int max)
    {

    }

    /**
     * Redraws on every drag step. For blinds with a height, the slat drawing is capped at the
     * button's current position so its drawn height follows the button.
     */
    @Override
    public void onProgressChanged(
            MotionBlindButton button, float value, int max)
    {
        blindDrawer.drawAgain();
        if (slatsDrawer != null && !blind.isAngleOnly()) {
            slatsDrawer.setMaxHeight(button.getPosition());
            slatsDrawer.drawAgain();
        }

    }

    @Override
    public void onStopTrackingTouch(
            MotionBlindButton button, float value, int max)
    {

    }

    @Override
    public float getMin()
    {
        return 0;
    }

    /**
     * Pixel height of the blind drawer, zero before layout; the first-layout check in onCreateView
     * depends on that zero.
     */
    @Override
    public float getMax()
    {
        return blindDrawer.getHeight();
    }

    /**
     * Shifts the range by the button's height: with a drawer 600 px tall and getH() of 40, getMin
     * gives 40.
     */
    @Override
    public float getMin(MotionBlindButton button)
    {
        return getMin() + button.getH();
    }

    /**
     * With the same numbers getMax gives 640, so the button's range is 40 to 640.
     */
    @Override
    public float getMax(MotionBlindButton button)
    {
        return getMax() + button.getH();
    }

    @Override
    public void update(List<Observable> models)
    {

    }
}
