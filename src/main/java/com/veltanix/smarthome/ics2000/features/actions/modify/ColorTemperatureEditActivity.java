/*
 * Lets the user pick only a colour temperature for a light action and returns the edited action.
 * The action comes from the saved state or the launching intent. A light or light group entity
 * gets a temperature component, and other entities get none. A temperature picker fragment shows
 * the current colour and reports touches through the colour callback. Each touch replaces the held
 * action with one built by the component, and Done sends it back.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.ics2000.features.actions.Actions;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorControlCallback;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerTemperatureFragment;
import com.veltanix.smarthome.views.CustomActionBar;

public class ColorTemperatureEditActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, ColorControlCallback {

    /**
     * The current action. It is replaced on each temperature touch and is saved and returned.
     */
    private Action action;
    /**
     * Null for entities other than a light or light group, which makes temperature touches do
     * nothing.
     */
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

        action = getAction(savedInstanceState);
        Entity entity = action == null ? null : action.getEntity();
        temperatureControlComponent = getTemperatureControlComponent(entity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ColorPickerTemperatureFragment colorPickerTemperatureFragment =
                (ColorPickerTemperatureFragment) fragmentManager.findFragmentById(R.id.content);
        // The picker is only created on first launch; after recreation the FragmentManager has
        // restored it into R.id.content.
        if (colorPickerTemperatureFragment == null) {
            colorPickerTemperatureFragment = ColorPickerTemperatureFragment.newInstanceWithColorPreview(Actions.colorOf(action));
            fragmentManager.beginTransaction().add(R.id.content, colorPickerTemperatureFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persists the latest edited action so getAction picks it up over the intent extras.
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
        // With no action there is nothing to return, so it backs out without setting a result.
        if (action == null) {
            onBackPressed();
        } else {
            // The launching intent is reused as the result, with "action" overwritten by the
            // edited action.
            Intent extra = getIntent();
            extra.putExtra("action", action);
            setResult(RESULT_OK, extra);
            finish();
        }
    }

    @Override
    public void onTemperatureColorTouched(float temperature, int progress) {
        if (temperatureControlComponent != null) {
            // The component builds a new action from the chosen temperature; progress is not used.
            action = temperatureControlComponent.setColor(temperature);
        }
    }

    /**
     * Reads from the saved bundle first, then the intent extras. It gives null if neither holds
     * "action".
     */
    private Action getAction(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        return savedInstanceState == null ? null : (Action) savedInstanceState.getSerializable("action");
    }

    /**
     * Null or unsupported entities give null.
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
    public void onRgbColorTouched(float hue, float sat, int value) {
        // no-op
    }

    @Override
    public void onWarningPressed() {

    }
}
