/*
 * Declares the lookup of a home's entities by numeric home id.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import com.veltanix.smarthome.commons.models.Entity;

import java.util.List;

public interface EntityRepository {

    List<Entity> getEntities(final long homeId);
}
