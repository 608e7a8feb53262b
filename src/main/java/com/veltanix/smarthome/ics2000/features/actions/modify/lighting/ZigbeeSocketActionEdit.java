/*
 * Holds the action chosen for a Zigbee socket in an action editor: the socket's turn-on action,
 * its turn-off action, or none. isOn and isOff compare the inherited current action with those two
 * using equals, and the click and uncheck handlers replace it through setAction, where null clears
 * it.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ZigbeeSocketActionEdit extends ActionEditViewModel {

    private String name;

    private final IAction on;
    private final IAction off;

    public ZigbeeSocketActionEdit(final ZigbeeSocket socket, final IAction action) {
        this.name = socket.getName();
        this.on = socket.actions().turnOn();
        this.off = socket.actions().turnOff();
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public boolean isOn() {
        return on.equals(action);
    }

    public boolean isOff() {
        return off.equals(action);
    }

    public void onOnClicked() {
        setAction(on);
    }

    public void onOffClicked() {
        setAction(off);
    }

    void onUncheck() {
        setAction(null);
    }

    /**
     * A click on the row clears the action in the same way as unchecking it.
     */
    void onClick() {
        onUncheck();
    }
}
