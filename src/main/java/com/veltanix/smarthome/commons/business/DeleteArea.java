/*
 * Deletes each given area from the gateway and the local database, first detaching it from its
 * zone. For each area, execute can reject areas that the home still uses or that are not empty. It
 * then removes the area from the zone as stored in the database and pushes that zone through
 * UpdateZone. DeleteEntity then removes the area on the gateway, and only after that is the area
 * row deleted. Areas are handled in order, and an exception stops the loop with earlier areas
 * already deleted.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;

import java.util.Arrays;
import java.util.Collection;

/**
 * Command which deletes an area and its zone association.
 * <p/>
 * Non-empty Areas cannot be removed unless the usages check is skipped.
 */
public class DeleteArea implements Command {
    private Collection<Area> areas;
    /**
     * When true, the check at the top of the loop is bypassed, so areas the home uses and
     * non-empty areas are both deleted; the same flag is handed to DeleteEntity.
     */
    private boolean skipUsagesCheck;

    public DeleteArea(Area... areas) {
        this(Arrays.asList(areas));
    }

    public DeleteArea(Collection<Area> areas) {
        this(areas, false);
    }

    public DeleteArea(Collection<Area> areas, boolean skipUsagesCheck) {
        this.areas = areas;
        this.skipUsagesCheck = skipUsagesCheck;
    }

    @Override
    public void execute() throws Exception {
        Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController controller = new HomeDataController(database, home.getId());

        for (Area area : areas) {
            if (!skipUsagesCheck && (home.uses(area) || !area.isEmpty())) {
                throw new GeneralTaskException(53);
            }
            // The zone is reloaded from the database by id, not taken from the area, so the zone
            // update starts from the stored membership; an area with no zone skips the zone step
            // entirely.
            Zone zone = area.getZone() == null ? null : controller.getZone(area.getZone().getId());
            if ((zone != null) && zone.containsArea(area)) {
                zone.removeArea(area);
                new UpdateZone(zone).execute();
            }

            // The zone is updated before the area itself is deleted. Passing the same flag means
            // DeleteEntity does not re-run the usage check when it was skipped above.
            new DeleteEntity(skipUsagesCheck, area).execute();
            database.getAreaTable().delete(home.getId(), area.getId());
        }
    }
}
