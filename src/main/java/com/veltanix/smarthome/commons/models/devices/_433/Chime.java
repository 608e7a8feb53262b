/*
 * Models a chime that can only be rung: ring() writes 1 into state slot 0 and isRang() checks for
 * that value. The private ChimeComponent, registered with the base device and returned by
 * actions(), builds ring actions against the same slot. Connecting offers a direct connect and a
 * clone option with chime-specific instruction and waiting text.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.IChimeComponent;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.Arrays;
import java.util.List;

public class Chime extends Device {

    public static final int INDEX_RING = 0;

    public static final Long VALUE_RING = 1L;

    private ChimeComponent chimeComponent;

    public Chime() {
        chimeComponent = new ChimeComponent();
        addComponent(chimeComponent);
    }

    protected Chime(Chime source) {
        super(source);
        // The copy gets its own component so that its ring actions target the copy, not the
        // source.
        chimeComponent = new ChimeComponent();
        addComponent(chimeComponent);
    }

    public void ring() {
        setState(INDEX_RING, VALUE_RING);
    }

    public boolean isRang() {
        // A null or absent state compares unequal to the constant and reads as not rung.
        return VALUE_RING.equals(getState(INDEX_RING));
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.CHIME;
    }

    public IChimeComponent actions() {
        return chimeComponent;
    }

    @Override
    public String getConnectTitle() {
        // There is no Context parameter here, so the title comes from the application-wide
        // ApplicationContext singleton.
        return ApplicationContext.getInstance().getString(R.string.clone_device);
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_chime_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption connectArc = ConnectOptionFactory.createConnectArc433();
        ConnectOption clone = ConnectOptionFactory.createCloneArc433();
        clone.setInstruction(R.string.connect_chime_instruction);
        clone.setMessage(R.string.waiting_for_button_press);
        return Arrays.asList(connectArc, clone);
    }

    @Override
    public Chime copy() {
        return new Chime(this);
    }

    @Override
    public boolean isControllable() {
        // Reported as controllable unconditionally, whatever the device state.
        return true;
    }

    private class ChimeComponent implements IChimeComponent {

        @Override
        public Action ring() {
            // Every ring action carries the same value; the component offers no action that resets
            // the slot.
            return new Action(Chime.this, INDEX_RING, VALUE_RING);
        }
    }
}
