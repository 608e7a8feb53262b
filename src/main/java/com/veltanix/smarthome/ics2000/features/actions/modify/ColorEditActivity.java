/*
 * Lets the user pick a colour or colour temperature for a stored light action and returns the
 * edited action to the caller. The action comes from the saved state or the launching intent, and
 * its entity picks which colour components exist. A picker fragment shows the action's current
 * colour and reports touches back through the colour callbacks. Each touch replaces the held
 * action with one built by the matching component. Done then returns that action.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.ics2000.features.actions.Actions;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorControlCallback;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerFragment;
import com.veltanix.smarthome.views.CustomActionBar;

public class ColorEditActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, ColorControlCallback {

    /**
     * The action being edited. It is replaced on each colour touch, saved across recreation and
     * returned on Done.
     */
    private Action action;
    /**
     * Null when the entity is neither a light nor a light group; RGB touches are then ignored.
     */
    private ColorControlComponent colorControlComponent;
    private ColorTemperatureControlComponent temperatureControlComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // Saved state wins over intent extras, so edits made before a rotation are not lost.
        action = getAction(savedInstanceState);
        Entity entity = action == null ? null : action.getEntity();
        colorControlComponent = getColorControlComponent(entity);
        temperatureControlComponent = getTemperatureControlComponent(entity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ColorPickerFragment colorPickerFragment =
                (ColorPickerFragment) fragmentManager.findFragmentById(R.id.content);
        // After recreation the FragmentManager has already restored the picker into R.id.content,
        // so it is only created on first launch; adding it again would stack a second picker.
        if (colorPickerFragment == null) {
            colorPickerFragment = ColorPickerFragment.newInstanceWithColorPreview(Actions.colorOf(action), false);
            fragmentManager.beginTransaction().add(R.id.content, colorPickerFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the latest edited action, not the one first passed in, so getAction restores the
        // edits.
        outState.putSerializable("action", action);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {
        if (action == null) {
            // With no action there is nothing to return, so the screen closes without setting a
            // result.
            onBackPressed();
        } else {
            // The launching intent is reused as the result, and its "action" extra is overwritten
            // with the edited action.
            Intent extra = getIntent();
            extra.putExtra("action", action);
            setResult(RESULT_OK, extra);
            finish();
        }
    }

    @Override
    public void onRgbColorTouched(float hue, float sat, int progress) {
        if (colorControlComponent != null) {
            // Value is fixed at 1.0, so only hue and saturation from the picker matter and
            // progress is not used. The colour then goes HSV to RGB to Yxy before it is set on the
            // component.
            Hsv hsv = new Hsv(hue, sat, 1.0f);
            action = colorControlComponent.setColor(Colors.convertRgbToYxy(hsv.toRgb()));
        }
    }

    @Override
    public void onTemperatureColorTouched(float temperature, int progress) {
        if (temperatureControlComponent != null) {
            action = temperatureControlComponent.setColor(temperature);
        }
    }

    /**
     * Reads from the saved bundle when there is one, and otherwise from the intent extras. It
     * returns null when neither exists or neither holds "action".
     */
    private Action getAction(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        return savedInstanceState == null ? null : (Action) savedInstanceState.getSerializable("action");
    }

    /**
     * Wraps the entity in the colour component for its type. Null and other entity types give
     * null.
     */
    private ColorControlComponent getColorControlComponent(Entity entity) {
        if (entity instanceof ZigbeeLight) {
            ZigbeeLight light = (ZigbeeLight) entity;
            return new ZigbeeLight.ColorControlComponentImpl(light);
        } else if (entity instanceof ZigbeeLightGroup) {
            ZigbeeLightGroup lightGroup = (ZigbeeLightGroup) entity;
            return new ZigbeeLightGroup.ColorControlComponentImpl(lightGroup);
        }
        return null;
    }

    /**
     * Same dispatch as the colour component, but for colour temperature. It returns null for
     * unsupported or null entities.
     */
    private ColorTemperatureControlComponent getTemperatureControlComponent(Entity entity) {
        if (entity instanceof ZigbeeLight) {
            ZigbeeLight light = (ZigbeeLight) entity;
            return new ZigbeeLight.ColorTemperatureControlComponentImpl(light);
        } else if (entity instanceof ZigbeeLightGroup) {
            ZigbeeLightGroup lightGroup = (ZigbeeLightGroup) entity;
            return new ZigbeeLightGroup.ColorTemperatureControlComponentImpl(lightGroup);
        }
        return null;
    }

    @Override
    public void onWarningPressed() {

    }
}
