/*
 * Adds a room to the home through the gateway and, when a zone is given, also links it into that
 * zone. call() gives the area a temporary id and sends a create message. On acknowledgement it
 * takes the gateway's id and versions, adds the area to the zone and the home, and stores both
 * rows. With a zone, a second message updates that zone. If the gateway refuses it, the membership
 * is undone, the area is deleted at the gateway and locally, and that error code is returned.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.DeleteEntity;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

public class CreateArea extends QueuedTask<Void, Area> {

	private Area area;
	/**
	 * May be null; then only the area is created and no zone message is sent.
	 */
	private Zone zone;
	private int progress;

	public CreateArea(Activity context, Zone zone, Area area) {
		super(context);
		this.area = area;
		this.zone = zone;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
		progressDialog.setTitle(R.string.adding_room);
		progressDialog.setMessage(getContext().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		setDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected Integer call() throws Exception {
		SmartHomeContext controller = getController();

		Home home = controller.getHome();
		Gateway gateway = controller.getGateway();

		// The temporary id identifies the area only in the outgoing create message; it is replaced
		// by the id the gateway acknowledges.
		long id = controller.getHome().getTemporaryId();
		area.setId(id);

		// Send, wait, receive
		progress++;
		Message create = new MessageFactory(gateway).create(area);
        // The message carries the home's current version set, and the acknowledgement's versions
        // are applied to area and home below.
        create.setVersion(home.getVersions());
		Message ack = controller.getGatewayControl().send(create);
		// On refusal nothing has changed locally apart from the temporary id, so the gateway's
		// error code is returned unchanged.
		if (!ack.isAcknowledge()) {
			return ack.getErrorCode();
		}

		// Create
		progress++;
		area.setId(ack.getEntityId());
		area.update(ack.getVersions());
		// The area joins the zone here, before the zone update below is built from it.
		if (zone != null) {
			zone.addArea(area);
        }
		home.add(area);
		home.update(ack.getVersions());

		// Commit
		progress++;
		// Written after home.update, so the stored home row holds the versions from the create
		// acknowledgement.
		controller.getDatabase().getDB().getAreaTable().createArea(home.getId(), area);
		controller.getDatabase().getDB().getHomeTable().update(home);

		// Send, wait, receive
		progress++;
		if (zone != null) {
			Message update = new MessageFactory(gateway).update(zone);
			// The zone message follows the create message's frame, e.g. an acknowledgement with
			// frame 7 makes this frame 8.
			update.setFrameNumber(ack.getFrameNumber() + 1);
            update.setVersion(ack.getVersions());
			Message addToZoneAck = getController().getGatewayControl().send(update);

			// Update
			// Commit / revert: a refused zone update deletes the area at the gateway as well
			if (!addToZoneAck.isAcknowledge()) {
				// The area is taken out of the in-memory zone first, then deleted at the gateway,
				// then its local row is removed and the home row rewritten.
				zone.removeArea(area);
				new DeleteEntity(area).execute();
				controller.getDatabase().getDB().getAreaTable().delete(home.getId(), area.getId());
				controller.getDatabase().getDB().getHomeTable().update(home);
				return addToZoneAck.getErrorCode();
			} else {
				zone.update(addToZoneAck.getVersions());
				home.update(addToZoneAck.getVersions());
				// On success the area-zone link goes into the organization table, then the zone
				// and home rows are rewritten with the versions from the zone acknowledgement.
				controller.getDatabase().getDB().getOrganizationTable().create(home.getId(), area, zone);
				controller.getDatabase().getDB().getZoneTable().update(home.getId(), zone);
				controller.getDatabase().getDB().getHomeTable().update(home);
			}
		}

		// Reached both with no zone and after an acknowledged zone update.
		return 200;
	}

	@Override
	protected void rollback() {
	}

	@Override
	protected void onError(Integer errorCode) {
		if (errorCode == 52) { // Max entity count reached
			Dialogs.createAlertDialog(R.string.unable_to_add_room, R.string.rooms_maximum_reached, context).show();
		} else {
			// Every other code, including gateway codes returned by call(), is left to the base
			// class handling.
			super.onError(errorCode);
		}
	}
}
