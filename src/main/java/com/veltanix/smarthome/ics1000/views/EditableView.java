/*
 * Contract for device views that can be bound to a Device and put into pairing or edit mode.
 */
package com.veltanix.smarthome.ics1000.views;

import com.veltanix.smarthome.ics1000.models.Device;

public interface EditableView {

    void startPairing();

    void endPairing();

    void checkPairing();

    void setDevice(Device d);

    void startEdit(boolean first);

    void endEdit();

}
