/*
 * Read-only lookup of entities by id, with typed variants for devices, areas and groups.
 */
package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.commons.models.devices.Device;

public interface EntityProvider {

    public Entity getEntity(long id);

    public Device getDevice(long id);

    public Area getArea(long id);

    public Group getGroup(long id);
}
