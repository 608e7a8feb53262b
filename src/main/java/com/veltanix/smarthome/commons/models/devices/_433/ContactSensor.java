/*
 * Models an open/closed contact sensor whose state slot 0 holds 1 for opened and 0 for closed. The
 * device type is supplied by the caller and fixed for the object's lifetime, so one class can
 * stand for several sensor types. The private component, registered with the base device and
 * returned by conditions(), builds Condition objects for automations rather than actions, pairing
 * each value with either the EQUAL or the EQUAL_ operator. Pairing offers a single transmitter
 * connect option.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IContactSensor;

import java.util.Collections;
import java.util.List;

public class ContactSensor extends Device implements IContactSensor {

    // Indexes
    public static final int INDEX_OPEN_CLOSE = 0;

    // Values
    public static final Long VALUE_OPENED = 1L;
    public static final Long VALUE_CLOSED = 0L;

    private ContactSensorComponent contactSensorComponent;

    /**
     * Final and set in both constructors; a copy reports the same type as its source.
     */
    private final DeviceType deviceType;

    public ContactSensor(DeviceType deviceType) {
        this.contactSensorComponent = new ContactSensorComponent();
        addComponent(contactSensorComponent);
        this.deviceType = deviceType;
    }

    protected ContactSensor(ContactSensor source) {
        super(source);
        this.contactSensorComponent = new ContactSensorComponent();
        addComponent(contactSensorComponent);
        // Read through getDeviceType(), so a subclass overriding that method decides which type
        // the copy keeps.
        this.deviceType = source.getDeviceType();
    }

    @Override
    public boolean isOpen() {
        // With no recorded value, equals against the constant is false, so isOpen and isClosed can
        // both be false.
        return VALUE_OPENED.equals(getState(INDEX_OPEN_CLOSE));

    }

    public void open() {
        setState(INDEX_OPEN_CLOSE, VALUE_OPENED);
    }

    @Override
    public boolean isClosed() {
        return VALUE_CLOSED.equals(getState(INDEX_OPEN_CLOSE));

    }

    public void close() {
        setState(INDEX_OPEN_CLOSE, VALUE_CLOSED);
    }

    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    public IContactSensorComponent conditions() {
        return contactSensorComponent;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_amst_606_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Only one option is offered, with no clone flow; the prompt asks the user to open the
        // door or window so the sensor sends its signal.
        ConnectOption connectArc433 = ConnectOptionFactory.createConnectArcTransmitter433();
        connectArc433.setInstruction(R.string.open_the_door_window);
        connectArc433.setMessage(R.string.waiting_for_the_door_window_to_be_opened);
        return Collections.singletonList(connectArc433);
    }

    @Override
    public ContactSensor copy() {
        return new ContactSensor(this);
    }

    private class ContactSensorComponent implements IContactSensorComponent {

        @Override
        public Condition isOpen() {
            // longValue passes the constant as a primitive long to the Condition.
            return new Condition(ContactSensor.this, INDEX_OPEN_CLOSE, RelationalOperator.EQUAL, VALUE_OPENED.longValue());
        }

        @Override
        public Condition isBeingOpened() {
            // Same slot and value as isOpen; the only difference is the EQUAL_ operator.
            return new Condition(ContactSensor.this, INDEX_OPEN_CLOSE, RelationalOperator.EQUAL_, VALUE_OPENED.longValue());
        }

        @Override
        public Condition isClosed() {
            // Mirrors isOpen with the closed value 0.
            return new Condition(ContactSensor.this, INDEX_OPEN_CLOSE, RelationalOperator.EQUAL, VALUE_CLOSED.longValue());
        }

        @Override
        public Condition isBeingClosed() {
            // Same slot and value as isClosed, differing only by the EQUAL_ operator.
            return new Condition(ContactSensor.this, INDEX_OPEN_CLOSE, RelationalOperator.EQUAL_, VALUE_CLOSED.longValue());
        }
    }
}
