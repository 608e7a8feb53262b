/*
 * Loads the entities of one home from the app database, taken from the context once at
 * construction.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;

import java.util.List;

public class EntityDatabase implements EntityRepository {

    private Database database;

    public EntityDatabase(final ApplicationContext context) {
        this.database = context.getDatabase();
    }

    @Override
    public List<Entity> getEntities(final long homeId) {
        // Each call builds a fresh controller bound to the given home and returns its device list.
        HomeDataController homeDataController = new HomeDataController(database, homeId);
        return homeDataController.getDevices();
    }
}
