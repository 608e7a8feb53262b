/*
 * Creates an area on the gateway, stores it locally and places it in the home's default zone. The
 * area first gets a temporary id from the home, which the gateway's acknowledgement replaces with
 * the real one. The area, one member row per contained entity and the home are then saved. When a
 * default zone exists, a second message updates that zone to include the area, and its rejection
 * undoes the area creation. The skipAcknowledge flag reaches both sends through the same options.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.SendOptions;

public class CreateArea implements Command {

    private Area area;
    private GatewayClient client;
    /**
     * False unless the three-argument constructor sets it; it only feeds SendOptions.
     */
    private boolean skipAcknowledge = false;

    public CreateArea(Area area, GatewayClient client){
        this(area, client, false);
    }

    public CreateArea(Area area, GatewayClient client, boolean skipAcknowledge){
        this.area = area;
        this.client = client;
        this.skipAcknowledge = skipAcknowledge;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();

        // The temporary id lets the create message be built before the gateway has assigned one.
        long temporaryId = smartHomeContext.getHome().getTemporaryId();
        area.setId(temporaryId);

        SendOptions options = SendOptions.createDefaultOptions();
        options.setSkipAcknowledge(skipAcknowledge);

        MessageFactory messageFactory = new MessageFactory(gateway);
        Message message = messageFactory.create(area);
        message.setVersion(home.getVersions());
        Message response = client.send(message, options);
        if (response.isAcknowledge()) {
            // From here the gateway's id replaces the temporary one, so every stored row uses it.
            long id = response.getEntityId();
            area.setId(id);
            area.update(response.getVersions());
            home.add(area);
            home.update(response.getVersions());
            Database dataBase = ApplicationContext.getInstance().getDatabase();
            dataBase.getAreaTable().createArea(home.getId(), area);

            // Link devices to this new area
            for (Entity entity : area.getEntities()) {
                dataBase.getMemberTable().create(home.getId(), entity, area);
            }

            dataBase.getHomeTable().update(home);
            HomeDataController dataController = new HomeDataController(dataBase, home.getId());
            // Without a default zone, the area is left outside any zone and the command ends
            // successfully once the home is saved.
            Zone defaultZone = dataController.getDefaultZone();
            if(defaultZone != null){
                defaultZone.addArea(area);
                Message zonePositionMessage = new MessageFactory(gateway).update(defaultZone);
                // The zone message takes the frame number after the create response's, such as 8
                // after 7. It also takes the versions that response returned, which the home was
                // just advanced to.
                zonePositionMessage.setFrameNumber(response.getFrameNumber() + 1);
                zonePositionMessage.setVersion(response.getVersions());
                Message zonePositionResponse = client.send(zonePositionMessage, options);
                if(zonePositionResponse.isAcknowledge()){
                    defaultZone.update(zonePositionResponse.getVersions());
                    home.update(zonePositionResponse.getVersions());
                    // The organization row linking area and zone is written only after the gateway
                    // accepts the zone change.
                    dataBase.getOrganizationTable().create(home.getId(), area, defaultZone);
                    dataBase.getZoneTable().update(home.getId(), defaultZone);
                    dataBase.getHomeTable().update(home);
                }else{
                    // If the zone update is rejected, the area is removed again from the zone, the
                    // gateway, the home and the database before the error is thrown; member rows
                    // are left in place.
                    defaultZone.removeArea(area);
                    new DeleteEntity(area).execute();
                    smartHomeContext.getDatabase().getDB().getAreaTable().delete(home.getId(), area.getId());
                    smartHomeContext.getDatabase().getDB().getHomeTable().update(home);
                    throw new GeneralTaskException(zonePositionResponse.getErrorCode());
                }
            }
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
