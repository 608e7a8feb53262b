/*
 * Decodes a zone and its version stamps from a message. On execute it moves both the zone and the
 * current home to those versions and then writes them to the database. Each area of the zone is
 * written to the organization table before the zone row and the home row are updated. The home
 * comes from the application context, not from the homeId given to the constructor.
 */
package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Command that persists a {@link Zone}.
 */
public class UpdateZone extends UpdateEntity {
    
    private Version versions;
    private Zone zone;

    public UpdateZone(long homeId, Message data) {
        super(homeId);
        Gson gson = init();
        // The versions come from the message itself rather than from the JSON payload parsed
        // below.
        this.versions = data.getVersions();
        this.zone = gson.fromJson(data.getDataAsJson(), Zone.class);
    }
    
    @Override
    public Zone getEntity() {
        return this.zone;
    }
    

    @Override
    public void execute() throws Exception {
        super.execute();
        
        Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
        
        // The zone and the home take the same version object before any write, so the rows written
        // below carry the new versions.
        zone.update(versions);
        home.update(versions);
        
        Database db = ApplicationContext.getInstance().getDatabase();
        // Writes one organization row per area, linking it to this zone under the context home's
        // id. An empty area list writes nothing here.
        for(Area area: zone.getAreas()) {
            db.getOrganizationTable().update(home.getId(), area, zone);
        }
        db.getZoneTable().update(home.getId(), zone);
        db.getHomeTable().update(home);
    }
    
    private Gson init() {
        HomeDataController dbc = getDatabaseController();
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Zone.class, new Zone.Adapter(dbc))
                .create();
    }
}
