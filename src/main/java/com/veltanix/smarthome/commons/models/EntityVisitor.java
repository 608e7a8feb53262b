/*
 * Double-dispatch callback with one method per concrete entity kind, called from each entity's
 * accept.
 */
package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.commons.models.devices.Device;

public interface EntityVisitor {
    void visit(Device device);
    void visit(Group group);
    void visit(Rule rule);
    void visit(Scene scene);
    void visit(Zone zone);
    void visit(Area area);
}
